/*
 * Lets the user pick students of one class, with classes in the left list and that class's
 * students in the right, and returns the choice to the caller. initParams loads the classes, picks
 * the first one when none is chosen, and loads its students. Choosing another class refills
 * stuinfos in place and clears the checks. Row 0 of the right list acts as "select all" and is
 * kept in step with the other rows. The confirm button returns names, ids and classid, with ids
 * "0" when row 0 is checked.
 */
package com.jaltatra.ccy.business.contacts.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.adapter.ListClassSelAdapter;
import com.jaltatra.ccy.business.contacts.view.adapter.ListStudentSelAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表(两栏)
 */
public class ContactSelListActivity extends BaseActivity implements View.OnClickListener {

	ListView mLvClass;
	ListView mLvStudent;
	ListClassSelAdapter mLeftAdapter;
	ListStudentSelAdapter mRightAdapter;
	ContactDao contactDao = new ContactDao();
	UserDao userDao = new UserDao();
	ClassDao classDao = new ClassDao();
	StudentDao studentDao = new StudentDao();
	RelationDao relationDao = new RelationDao();
	List<ContactInfo> infos;
	List<ContactInfo> stuinfos;
	String classid;
	String className;
	@Override
	protected void initParams() {
		
		infos = contactDao.getContactsWithClass(false);
		// With no class chosen yet, the first class becomes the default, using its nickname when
		// the name is empty; onCreate checks that same row in the left list.
		if(StringUtil.isEmpty(classid) && infos != null && infos.size()>0) {
			classid = infos.get(0).getId();
			className = infos.get(0).getName();
			if(StringUtil.isEmpty(className)) {
				className = infos.get(0).getNickname();
			}
		}
		if(StringUtil.isNotEmpty(classid)) {
			stuinfos = contactDao.getContactsWithStu(classid, true);
		}
		
		// Null query results become empty lists, so the adapters and the later clear and addAll
		// calls never get null.
		if(infos == null) infos = new ArrayList<ContactInfo>();
		if(stuinfos == null) stuinfos = new ArrayList<ContactInfo>();
		
		mLeftAdapter = new ListClassSelAdapter(this, infos);
		mRightAdapter = new ListStudentSelAdapter(this, stuinfos);
	}

	@Override
	protected void setLayout() {

		setContentView(R.layout.activity_contacts_sel_list);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLvClass.setAdapter(mLeftAdapter);
		// Highlights the default class chosen in initParams as the selected left row.
		mLvClass.setItemChecked(0, true);
		mLvStudent.setAdapter(mRightAdapter);
		
		
		mLvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is the select-all row. Its new check state either clears every choice
				// or checks every row, row 0 included.
				if(arg2 == 0){
					if(!((Checkable)arg1).isChecked()){
						mLvStudent.clearChoices();
						mRightAdapter.notifyDataSetChanged();
					}else{
						for(int i = 0;i<mRightAdapter.getCount();i++) {
								mLvStudent.setItemChecked(i, true);
						}
					}
				}else{
					// Unchecking any student removes the select-all mark. Checking one restores it
					// once every student is checked: with 4 rows, three checked students give a
					// count of 3, equal to 4 - 1.
					if(!((Checkable)arg1).isChecked()){
						mLvStudent.setItemChecked(0, false);
					}else{
						if(mLvStudent.getCheckedItemCount() == mRightAdapter.getCount()-1){
							mLvStudent.setItemChecked(0, true);
						}
					}
				}
			}
			
		});
		
		mLvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				classid = mLeftAdapter.getItem(arg2).getId();
				className = mLeftAdapter.getItem(arg2).getName();
				className = mLeftAdapter.getItem(arg2).getName();
				if(StringUtil.isEmpty(className)) {
					className = mLeftAdapter.getItem(arg2).getNickname();
				}
				
				if(StringUtil.isNotEmpty(classid)) {
					List<ContactInfo> temps = contactDao.getContactsWithStu(classid, true);
					// The same list object is cleared and refilled, not replaced. Old checks are
					// then cleared, because the positions now refer to other students.
					stuinfos.clear();
					if(temps != null) {
						stuinfos.addAll(temps);
					}
					mLvStudent.clearChoices();
					mRightAdapter.notifyDataSetChanged();
				}
				
				
			}
		});
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_other).setOnClickListener(this);
		findViewById(R.id.btn_other).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_other)).setText(R.string.normal_define);
		((TextView)findViewById(R.id.title_txt)).setText(R.string.ccy_contact_sel);
	}

	@Override
	protected void findViews() {
		mLvClass = (ListView)findViewById(R.id.lv_left);
		mLvStudent = (ListView)findViewById(R.id.lv_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_other:
			String msg="";
			String ids="";
			// position 0 is the "select all" row
			if(!mLvStudent.isItemChecked(0)){
				// Positions index stuinfos directly. The array can also hold unchecked positions
				// mapped to false, so only true entries count. Every name and id gets a trailing
				// comma, and with nothing checked both strings stay empty.
				SparseBooleanArray poss = mLvStudent.getCheckedItemPositions();
				for(int i=0;i<poss.size();i++) {
					int key = poss.keyAt(i);
					if(poss.get(key)) {
						msg+=stuinfos.get(key).getName() + ",";
						ids+=stuinfos.get(key).getId()+",";
					}
				}
				Intent intent = new Intent();
				intent.putExtra("names", msg);
				intent.putExtra("ids", ids);
				intent.putExtra("classid", classid);
				setResult(RESULT_OK, intent);
			}else{
				Intent intent = new Intent();
				intent.putExtra("names", className +"全部");
				// With select-all checked, no single ids are listed. "0" plus the class id stands
				// for the whole class, and the name is the class name followed by "全部".
				intent.putExtra("ids", "0");
				intent.putExtra("classid", classid);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
}
