/*
 * Assembles flat lists of ContactInfo entries from the relation, class, user and student DAOs,
 * each list optionally led by a group header entry. Each public method first reads relation rows
 * and joins the ids they carry into a comma-separated string. It hands that string to the matching
 * DAO and maps the returned beans through one of the makeContact helpers. A header is added only
 * when its group came back non-empty and headTitle is true. The instance holds one of each DAO,
 * created along with the object.
 */
package com.jaltatra.ccy.business.contacts.dao;

import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactDao {
	/**
	 * Group labels, used both as header text and as the group field of each member entry.
	 */
	final String sGroupClass = "班级";
	final String sGroupTeacher = "老师";
	final String sGroupParent = "家长";
	final String sGroupStu = "全部";
	UserDao userDao = new UserDao();
	ClassDao classDao = new ClassDao();
	StudentDao stuDao = new StudentDao();
	RelationDao relationDao = new RelationDao();

	/**
	 * Convenience overload that always includes the header entry.
	 */
	public List<ContactInfo> getContactsWithClass() {
		return getContactsWithClass(true);
	}

	public List<ContactInfo> getContactsWithUser(String classid) {
		return getContactsWithUser(classid, true);
	}

	/**
	 * Lists the classes tied to the employee id stored under SP_LOGIN_EMPLOYEEID. Relations with
	 * class ids 5 and 7 become the string "5,7", which goes to ClassDao in a single call; with no
	 * relations the string stays empty.
	 */
	public List<ContactInfo> getContactsWithClass(boolean headTitle) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		List<RelationBean> relation = relationDao
				.queryToListWithClass(SPUtil
						.getString(Constants.SP_LOGIN_EMPLOYEEID));
		String classids = "";
		if (relation != null) {
			for (RelationBean relationBean : relation) {
				// A comma goes before every id except the first, so no trailing separator appears.
				if (StringUtil.isNotEmpty(classids))
					classids += ",";
				classids += relationBean.getClass_id();
			}
		}
		List<ClassBean> classs = classDao.queryToList(classids);
		ContactInfo classGroup = new ContactInfo(true, sGroupClass);

		if (classs != null && classs.size() > 0) {
			if (headTitle)
				infos.add(classGroup);
			infos.addAll(makeContact(classs));
		}
		return infos;
	}

	/**
	 * Lists the class given by classid, then its teachers, then its parents, each block under its
	 * own optional header.
	 */
	public List<ContactInfo> getContactsWithUser(String classid,
			boolean headTitle) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		List<ClassBean> classs = classDao.queryToList(classid);
		ContactInfo classGroup = new ContactInfo(true, sGroupClass);

		if (classs != null && classs.size() > 0) {
			if (headTitle)
				infos.add(classGroup);
			infos.addAll(makeContact(classs));
		}
		// With a non-empty classid, queryToListWithStu filters by class only, so the empty user id
		// plays no part.
		List<RelationBean> relation = relationDao.queryToListWithStu("",
				classid);
		String userids = "";
		if (relation != null) {
			for (RelationBean relationBean : relation) {
				if (StringUtil.isNotEmpty(userids))
					userids += ",";
				userids += relationBean.getUser_id();
			}
		}
		// Both user queries get the same id list; which of those ids come back as teachers or as
		// parents is decided inside UserDao.
		List<UserBean> teachers = userDao.queryToListTeacher(userids);
		List<UserBean> parents = userDao.queryToListParent(userids);
		// 给好友添加昵称
		if (relation != null) {
			// Copies each relation's nickname onto the first teacher and the first parent with the
			// same id; when a user has several relations, the nickname from the last of them
			// remains.
			for (RelationBean bean : relation) {
				if (parents != null) {
					for (UserBean userBean : parents) {
						if (userBean.getId().equals(bean.getUser_id())) {
							userBean.setNickname(bean.getNickname());
							break;
						}
					}
				}
				if (teachers != null) {
					for (UserBean userBean : teachers) {
						if (userBean.getId().equals(bean.getUser_id())) {
							userBean.setNickname(bean.getNickname());
							break;
						}
					}
				}
			}
		}
		ContactInfo teacherGroup = new ContactInfo(true, sGroupTeacher);

		ContactInfo parentGroup = new ContactInfo(true, sGroupParent);

		if (teachers != null && teachers.size() > 0) {
			if (headTitle)
				infos.add(teacherGroup);
			// Flag 0 tags these entries with the teacher label, flag 1 with the parent label.
			infos.addAll(makeContact(teachers, 0));
		}
		if (parents != null && parents.size() > 0) {
			if (headTitle)
				infos.add(parentGroup);
			infos.addAll(makeContact(parents, 1));
		}
		return infos;
	}

	/**
	 * Lists the students whose ids appear as child_id on the class's relation rows. The header is
	 * built with the three-string constructor, id "0" and the same kind code "3" that each student
	 * entry carries.
	 */
	public List<ContactInfo> getContactsWithStu(String classid, boolean headTitle) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();

		List<RelationBean> relation = relationDao.queryToListWithStu("",
				classid);
		String childIds = "";
		if (relation != null) {
			for (RelationBean relationBean : relation) {
				if (StringUtil.isNotEmpty(childIds))
					childIds += ",";
				// The student lookup is keyed by the children in the class.
				childIds += relationBean.getChild_id();
			}
		}
		List<StudentBean> students = stuDao.queryToListStudent(childIds);
		ContactInfo studentGroup = new ContactInfo(sGroupStu, "0", "3");

		if (students != null && students.size() > 0) {
			if (headTitle)
				infos.add(studentGroup);
			infos.addAll(makeContactStu(students));
		}
		return infos;
	}

	List<ContactInfo> makeContactStu(List<StudentBean> list) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		ContactInfo info;
		for (StudentBean bean : list) {
			info = new ContactInfo(bean.getName(), bean.getId(), "3");
			infos.add(info);

		}
		return infos;
	}

	/**
	 * Any flag other than 0 produces a parent entry. Every user entry carries name, nickname,
	 * mid-size head, id and kind code "2".
	 */
	List<ContactInfo> makeContact(List<UserBean> list, int flag) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		ContactInfo info;
		for (UserBean bean : list) {
			if (flag == 0) {
				info = new ContactInfo(false, bean.getName(),
						bean.getNickname(), bean.getMidHead(), sGroupTeacher,
						bean.getId(), "2");
			} else {
				info = new ContactInfo(false, bean.getName(),
						bean.getNickname(), bean.getMidHead(), sGroupParent,
						bean.getId(), "2");
			}
			infos.add(info);

		}
		return infos;
	}

	/**
	 * Class entries put the school name in the nickname slot and carry kind code "1".
	 */
	List<ContactInfo> makeContact(List<ClassBean> list) {
		List<ContactInfo> infos = new ArrayList<ContactInfo>();
		ContactInfo info;
		for (ClassBean bean : list) {
			info = new ContactInfo(false, bean.getClass_name(),
					bean.getSchool_name(), bean.getHead(), sGroupClass,
					bean.getId(), "1");
			infos.add(info);

		}
		return infos;
	}

}
