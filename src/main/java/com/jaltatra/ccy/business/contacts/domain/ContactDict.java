/*
 * Groups the code values used in contact records as string constants, one nested class per kind of
 * code: delete flag, role, teacher subject, parent relation, sex, contact type and avatar
 * visibility. Each Javadoc gives the code and its Chinese label in "code|label" form. Codes are
 * strings, not numbers, so callers compare them with equals. Two static helpers turn a sex code or
 * a role code into the Chinese word shown to the user.
 */
package com.jaltatra.ccy.business.contacts.domain;

/**
 * Holds only constants and static helpers and keeps no state.
 */
public class ContactDict
{
	/**
	 * 逻辑删除
	 */
	public static final class DeleteFlag
	{
		/**
		 * 0|删除
		 */
		public static final String FLAG_DEL = "0";
		/**
		 * 1|正常
		 */
		public static final String FLAG_NOR = "1";
	}
	/**
	 * 用户类型
	 */
	public static final class RoleType
	{
		/**
		 * 1|家长用户
		 */
		public static final String TYPE_FAMILY = "1";
		
		/**
		 * 2|老师用户
		 */
		public static final String TYPE_TEACHER = "2";
	}
	/**
	 * 老师类型
	 */
	public static final class TeacherType
	{
		/**
		 * 1|数学老师
		 */
		public static final String TYPE_MATHS = "1";
		
		/**
		 * 2|语文老师
		 */
		public static final String TYPE_LANGUAGE = "2";
		
		/**
		 * 3|英语老师
		 */
		public static final String TYPE_ENGLISH = "3";
		
		/**
		 * 4|物理老师
		 */
		public static final String TYPE_PHYSICS = "4";
		
		/**
		 * 5|化学老师
		 */
		public static final String TYPE_CHEMISTRY = "5";
		
		/**
		 * 6|生物老师
		 */
		public static final String TYPE_BIOLOGY = "6";
		
		/**
		 * 7|政治老师
		 */
		public static final String TYPE_POLITICAL = "7";
		
		/**
		 * 8|体育老师
		 */
		public static final String TYPE_SPORTS = "8";
	}
	
	/**
	 * 家长角色
	 */
	public static final class ParentType
	{
		/**
		 * 1|妈妈
		 */
		public static final String TYPE_MOTHER = "1";
		
		/**
		 * 2|爸爸
		 */
		public static final String TYPE_FATHER = "2";
		
		/**
		 * 3|爷爷
		 */
		public static final String TYPE_GRANDPA = "3";
		
		/**
		 * 4|奶奶
		 */
		public static final String TYPE_GRANDMA = "4";
		
		/**
		 * 5|外公
		 */
		public static final String TYPE_MATERNAL_GRANDPA = "5";
		
		/**
		 * 6|外婆
		 */
		public static final String TYPE_MATERNAL_GRANDMA = "6";
	}
	
	/**
	 * 性别标识
	 */
	public static final class SEXType
	{
		/**
		 * 1|男
		 */
		public static final String TYPE_MALE = "1";
		
		/**
		 * 2|女
		 */
		public static final String TYPE_FEMALE = "2";
	}
	
	/**
	 * 联系人类型
	 */
	public static final class ContactType
	{
		/**
		 * 1|班级群
		 */
		public static final String TYPE_CLASS = "1";
		
		/**
		 * 2|人物
		 */
		public static final String TYPE_PERSON = "2";
		
		/**
		 * 3|学生
		 */
		public static final String TYPE_STUDENT = "3";
		
		/**
		 * 4|公共用户
		 */
		public static final String TYPE_PUBLIC = "4";
	}
	
	/**
	 * 是否显示头像标识
	 * 1：显示
	 * 2：隐藏
	 */
	public static final class IsShow
	{
		/**
		 * 1|显示头像
		 */
		public static final String TYPE_SHOW = "1";
		
		/**
		 * 2|隐藏头像
		 */
		public static final String TYPE_HIDE = "2";
	}
	
	
	/**
	 * 性别根据代码获取汉字
	 * @param data
	 * @return
	 */
	public static String getSex(String data)
	{
		// The constant is the receiver of equals, so a null data falls through to the last branch
		// without throwing; for example "1" gives 男, "2" gives 女, and null or "9" gives 保密.
		if (SEXType.TYPE_MALE.equals(data))
			return "男";
		else if (SEXType.TYPE_FEMALE.equals(data))
			return "女";
		else
			return "保密";
	}
	
	/**
	 * 角色根据代码获取汉字
	 * @param data
	 * @return
	 */
	public static String getRole(String data)
	{
		// Maps "1" to 家长 and "2" to 老师; any other value, null included, also gives 家长, so an
		// unknown code reads as a parent.
		if (SEXType.TYPE_MALE.equals(data))
			return "家长";
		else if (SEXType.TYPE_FEMALE.equals(data))
			return "老师";
		else
			return "家长";
	}
}
