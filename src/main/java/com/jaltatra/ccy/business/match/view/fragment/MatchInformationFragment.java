/*
 * Form step of match registration that edits a MatchInfo and hands it to the host activity. Fields
 * are prefilled from info. Zone, school, grade and class are picked in popup activities launched
 * with request codes 5 to 9, and the results land in onActivityResult. On the complete button,
 * prepare validates the input, the values are written back into info, and info goes to the host
 * through callbackFun1 with step 1. info must be set through newInstance or setData, or restored
 * from saved state, before onCreateView runs.
 */
package com.jaltatra.ccy.business.match.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.domain.SchoolInfo;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListPopActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.List;

public class MatchInformationFragment extends Fragment implements
		View.OnClickListener {
	TextView mTvAccount, mTvAddress, mTvDatetime,
			mTvZoom, mTvSchool, mTvGrade, mTvClass;
	EditText mEtName,mEtParentName, mEtParentTel;
	Button mBtnNext;
	MatchInfo info;
	/**
	 * Host callback; onAttach casts the activity to BaseActivity, so any other host throws
	 * ClassCastException.
	 */
	FragmentCallBack fragmentCallBack = null;
	Activity mActivity;
	/**
	 * aZoom and aZoomid are parallel arrays of zone captions and ids. aSchool holds the school
	 * names of the currently chosen zone and is null until a school list has been loaded.
	 */
	String[] aZoom,aZoomid,aSchool, aGrade, aClass;
	SchoolDao dao = new SchoolDao();

	/**
	 * info is stored on a plain field rather than in arguments, which is why onSaveInstanceState
	 * writes it out for recreation.
	 */
	public static MatchInformationFragment newInstance(MatchInfo info) {
		MatchInformationFragment mFragment = new MatchInformationFragment();
		mFragment.info = info;
		return mFragment;
	}

	public void setData(MatchInfo info) {
		this.info = info;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		fragmentCallBack = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_information,
				container, false);
		mTvAccount = (TextView) view.findViewById(R.id.tv_account);
		mTvAddress = (TextView) view.findViewById(R.id.tv_address);
		mTvDatetime = (TextView) view.findViewById(R.id.tv_datetime);
		mTvZoom = (TextView) view.findViewById(R.id.tv_school_zoom);
		mTvSchool = (TextView) view.findViewById(R.id.tv_school_name);
		mTvGrade = (TextView) view.findViewById(R.id.tv_grade);
		mTvClass = (TextView) view.findViewById(R.id.tv_class);
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtParentName = (EditText) view.findViewById(R.id.et_parent_name);
		mEtParentTel = (EditText) view.findViewById(R.id.et_parent_tel);
		mBtnNext = (Button) view.findViewById(R.id.btn_complete);
		mTvZoom.setOnClickListener(this);
		mTvSchool.setOnClickListener(this);
		mTvGrade.setOnClickListener(this);
		mTvClass.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		// When the fragment is recreated the field is empty, so info is taken back from the bundle
		// saved in onSaveInstanceState.
		if (info == null && savedInstanceState != null) {
			info = (MatchInfo) savedInstanceState.getSerializable("info");
		}
		showView();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("info", info);
	}

	void showView() {// 加载控件内容
		// Entries at the same index in aZoom and aZoomid describe the same zone, so the picker can
		// return both caption and id.
		List<SchoolInfo> sis = dao.getZoomList();
		if(sis != null){
			aZoom = new String[sis.size()];
			aZoomid = new String[sis.size()];
		}
		for(int i = 0; i < sis.size(); i++){
			aZoom[i] = sis.get(i).getDicCaption();
			aZoomid[i] = sis.get(i).getDictId();
		}
		
		// Loads the schools of the zone already in info, so the school picker works without
		// reselecting the zone.
		List<SchoolInfo> siss = dao.getSchoolList(info.getZone());
		if(siss != null){
			aSchool = new String[siss.size()];
		}
		for(int i = 0; i < siss.size(); i++){
			aSchool[i] = siss.get(i).getSchoolName();
		}

		aGrade = getResources().getStringArray(R.array.match_grade);
		aClass = getResources().getStringArray(R.array.match_class);

		// The two name fields are filled in a posted Runnable, so they are set on a later
		// message-loop pass rather than during onCreateView.
		mEtName.post(new Runnable() {
			@Override
			public void run() {
				mEtName.setText(info.getName());
				mEtParentName.setText(info.getParents());
			}
		});
		String str = SPUtil.getString(Constants.SP_LOGIN_ACCOUNT);
		mEtParentTel.setText(!StringUtil.isEmpty(info.getPhone()) ? info
				.getPhone() : str);//优先用序列化的，没有再用从sp取的
		mTvZoom.setText(info.getZone());
		mTvSchool.setText(info.getSchool());
		// The school tag is what the click handler compares against the special option string,
		// alongside the zone text.
		mTvSchool.setTag(info.getSchool());
		mTvGrade.setText(info.getGrade());
		mTvClass.setText(info.getCls());
		mTvAccount.setText(String.format(getResources().getString(
				R.string.ccy_match_information_account), info.getCardcode()));
		// Exam address is the exam zone, a literal suffix, then the room, filled into the address
		// format string.
		mTvAddress
				.setText(String.format(getResources().getString(
						R.string.ccy_match_information_address),
						info.getExamzone() + "区" + info.getExamroom()));
		mTvDatetime.setText(String
				.format(getResources().getString(
						R.string.ccy_match_information_datetime),
						GetCompCfg.getCompetime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mActivity.onBackPressed();
			break;
		// info is changed only after every check passes, so a rejected submit leaves the stored
		// values untouched.
		case R.id.btn_complete:
			if (prepare()) {
				Bundle bundle = new Bundle();
				info.setName(mEtName.getText().toString());
				info.setZone(mTvZoom.getText().toString());
				info.setSchool(mTvSchool.getText().toString());
				info.setGrade(mTvGrade.getText().toString());
				info.setCls(mTvClass.getText().toString());
				info.setParents(mEtParentName.getText().toString());
				info.setPhone(mEtParentTel.getText().toString());
				bundle.putSerializable("info", info);
				// Step 1 tells the host which stage finished.
				bundle.putInt("step", 1);
				fragmentCallBack.callbackFun1(bundle);
			}
			break;
		case R.id.tv_school_zoom:
			// Request code 9; passing aZoomid lets the picker return the zone id with the caption.
			Intent i = new Intent(getActivity(), UniversalListPopActvity.class);
			i.putExtra("array", aZoom);
			i.putExtra("arrayid", aZoomid);
			i.putExtra("title", "选择地区" );
			getActivity().startActivityFromFragment(this, i, 9);
			break;
		case R.id.tv_school_name:
			// Without a school list there is nothing to choose from, so the user is asked to pick
			// a zone first.
			if(aSchool == null){
				ToastUtils.show("请先选择区域。");
				break;
			}
			// If the zone text or school tag equals the special option, the school is typed by
			// hand in an editor capped at 20 characters (request 5). Otherwise it is chosen from
			// aSchool (request 8).
			if("其他".equals(mTvZoom.getText().toString()) || "其他".equals(mTvSchool.getTag().toString())){
				Intent i1 = new Intent(getActivity(), UniversalEditPopActvity.class);
				i1.putExtra("title", "填写学校名称");
				i1.putExtra("data",mTvSchool.getText().toString());
				i1.putExtra("length", 20);
				getActivity().startActivityFromFragment(this, i1, 5);
			}else {
				Intent i1 = new Intent(getActivity(), UniversalListPopActvity.class);
				i1.putExtra("array", aSchool);
				i1.putExtra("title", "选择学校" );
				getActivity().startActivityFromFragment(this, i1, 8);
			}
			break;
		case R.id.tv_grade:
			Intent i2 = new Intent(getActivity(), UniversalListPopActvity.class);
			i2.putExtra("array", aGrade);
			i2.putExtra("title", "选择年级" );
			getActivity().startActivityFromFragment(this, i2, 7);
			break;
		case R.id.tv_class:
			Intent i3 = new Intent(getActivity(), UniversalListPopActvity.class);
			i3.putExtra("array", aClass);
			i3.putExtra("title", "选择班级" );
			getActivity().startActivityFromFragment(this, i3, 6);
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted. With every field valid
	 * except a six-character parent name, all earlier checks pass and only the final length
	 * message appears. Both names are limited to 5 by checkStringLength.
	 */
	boolean prepare() {//准备提交,做数据合法性检查
		boolean isPrepared = false;
		if (!RegexUtil.checkNotNull(mEtName.getText().toString())) {
			ToastUtils.show("考生姓名不能为空");
		} else if (!RegexUtil.checkNotNull(mTvZoom.getText().toString())) {
			ToastUtils.show("区不能为空");
		}else if (!RegexUtil.checkNotNull(mTvSchool.getText().toString())) {
			ToastUtils.show("学校不能为空");
		} else if (!RegexUtil.checkNotNull(mTvGrade.getText().toString())) {
			ToastUtils.show("年级不能为空");
		} else if (!RegexUtil.checkNotNull(mTvClass.getText().toString())) {
			ToastUtils.show("班级不能为空");
		} else if (!RegexUtil.checkNotNull(mEtParentName.getText().toString())) {
			ToastUtils.show("家长姓名不能为空");
		}else if (!RegexUtil.checkNotNull(mEtParentTel.getText().toString())) {
			ToastUtils.show("联系电话不能为空");
		}else if (!RegexUtil.checkTelephone(mEtParentTel.getText().toString())) {
			ToastUtils.show("联系电话格式不正确");
		}else if (!(RegexUtil.checkStringLength(mEtParentName.getText().toString(), 5)&&
				RegexUtil.checkStringLength(mEtName.getText().toString(), 5))) {
			ToastUtils.show("姓名不能超过5个字");
		}else {
			isPrepared = true;
		}
		return isPrepared;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 5:
				// Free-text school: the tag is reset to empty so the next click returns to the
				// list picker unless the zone itself is the special option.
				mTvSchool.setText(data.getStringExtra("data"));
				mTvSchool.setTag("");
				break;
			case 6:
				mTvClass.setText(data.getStringExtra("value"));
				mTvClass.setTag(data.getStringExtra("id"));
				break;
			case 7:
				mTvGrade.setText(data.getStringExtra("value"));
				mTvGrade.setTag(data.getStringExtra("id"));
				break;
			case 8:
				// Choosing the special option clears the text, tags the school with it and clicks
				// again; since the tag now matches, the click opens the free-text editor.
				if("其他".equals(data.getStringExtra("value"))){
					mTvSchool.setText("");
					mTvSchool.setTag("其他");
					mTvSchool.performClick();
				}else {
					mTvSchool.setText(data.getStringExtra("value"));
					mTvSchool.setTag(data.getStringExtra("id"));
				}
				break;
			case 9:
				// A new zone invalidates the school, so the school list is reloaded by zone
				// caption, matching how showView looks it up by info.getZone().
				mTvZoom.setText(data.getStringExtra("value"));
				mTvZoom.setTag(data.getStringExtra("id"));

				List<SchoolInfo> siss = dao.getSchoolList(data.getStringExtra("value"));
				if(siss != null){
					aSchool = new String[siss.size()];
				}
				for(int i = 0; i < siss.size(); i++){
					aSchool[i] = siss.get(i).getSchoolName();
				}
				
				// The old school is cleared and the school picker is opened at once for the new
				// zone.
				mTvSchool.setText("");
				mTvSchool.setTag("");
				mTvSchool.performClick();
				break;

			default:
				break;
			}
		}
	}
}
