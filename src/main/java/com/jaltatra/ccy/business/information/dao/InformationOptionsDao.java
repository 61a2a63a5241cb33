/*
 * Builds the choice lists for filtering information: receivers drawn from the logged-in employee's
 * related students, and four fixed categories. Each list starts with an entry whose value is "0"
 * for the unfiltered choice.
 */
package com.jaltatra.ccy.business.information.dao;

import android.content.Context;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.information.domain.InformationTypeInfo;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: [信息查询条件获取]</p>
 */
public class InformationOptionsDao {

	/**
	 * 获得接收人
	 * @return
	 */
	public List<InformationTypeInfo> getOptionPersons() {
		List<InformationTypeInfo> infos = new ArrayList<InformationTypeInfo>();
		//获得有关系的数据
		RelationDao relationDao = new RelationDao();
		StudentDao studentDao = new StudentDao();
		// Relations are found by the employee id kept in shared preferences, and their child ids
		// are joined with commas; children 4 and 9 give "4,9".
		List<RelationBean> relation = relationDao.queryToListWithUser(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
		String stuids = "";
		if (relation != null) {
			for (RelationBean relationBean : relation) {
				if (StringUtil.isNotEmpty(stuids)) {
					stuids = stuids+",";
				}
				stuids = stuids+relationBean.getChild_id();
			}
		}
		List<StudentBean> students = studentDao.queryToListStudent(stuids);
		// Added first and unconditionally, so the list always has at least this entry.
		infos.add(new InformationTypeInfo("所有接收人", "0"));
		if(students!=null && students.size() > 0) {
			infos.addAll(makeContact(students));
		}
		
		return infos;
	}
	
	/**
	 * 构造内容
	 * @param lists
	 * @return
	 */
	List<InformationTypeInfo> makeContact(List<StudentBean> lists) {
		List<InformationTypeInfo> infos = new ArrayList<InformationTypeInfo>();
		InformationTypeInfo info = null;
		for (StudentBean bean : lists) {
			// The label is the student's name and the value is the student's id.
			info = new InformationTypeInfo(bean.getName(), bean.getId());
			infos.add(info);
		}
		return infos;
	}
	/**
	 * 获得条件
	 * @param context
	 * @return
	 */
	public List<InformationTypeInfo> getOptionTypes(Context context) {
		List<InformationTypeInfo> infos = new ArrayList<InformationTypeInfo>();
		
		InformationTypeInfo info;
		// Values 1 to 3 match the info_cls codes listed in InformationDao's column comments, and 0
		// stands for all types.
		info = new InformationTypeInfo(context.getString(R.string.ccy_information_type_all), "0");
		infos.add(info);
		info = new InformationTypeInfo(context.getString(R.string.ccy_information_type_home), "1");
		infos.add(info);
		info = new InformationTypeInfo(context.getString(R.string.ccy_information_type_school), "2");
		infos.add(info);
		info = new InformationTypeInfo(context.getString(R.string.ccy_information_type_tag), "3");
		infos.add(info);
		
		return infos;
	}
}
