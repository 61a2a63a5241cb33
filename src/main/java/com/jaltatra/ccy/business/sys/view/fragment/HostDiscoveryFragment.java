/*
 * Shows the discovery tab: a titled list whose rows are PublicConfigBean entries, filled by a
 * default request and by a sync request keyed on the stored update time. Both response handlers
 * write into the same discoveryList the adapter was built on and then notify the adapter, so the
 * list shows whichever response was handled last. Tapping a row looks up an Intent in HostConstant
 * by the row's config action and starts it, or shows a toast when no Intent is mapped.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.dao.PublicConfigDao;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.business.sys.domain.PublicConfigBean;
import com.jaltatra.ccy.business.sys.request.DiscoveryRequest;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostDiscoveryAdapter;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HostDiscoveryFragment extends Fragment {
	HostConstant constant;
	List<PublicConfigBean> discoveryList;
	ListHostDiscoveryAdapter mAdapter;
	PublicConfigDao configDao = new PublicConfigDao();
	public static HostDiscoveryFragment newInstance() {
		HostDiscoveryFragment fragment = new HostDiscoveryFragment();
		return fragment;
	}

	void setTitle(View v) {
		// 设置标题栏，隐藏两侧按钮
		v.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		((TextView) v.findViewById(R.id.title_txt)).setText(R.string.ccy_host_tab_discovery);
		v.findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
	}
	
	ListView mLvDiscovery ;
	
	void findviews(View v){
		mLvDiscovery=(ListView)v.findViewById(R.id.listview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter and both response handlers share this one list instance, so it is created
		// once and changed in place rather than replaced.
		if(discoveryList==null)
			discoveryList=new ArrayList<PublicConfigBean>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_universal_listview, null);
		// constant is needed by the click listener to map each row's action to an Intent.
		constant = HostConstant.getInstance(this.getActivity());
		findviews(view);	
		setTitle(view);		
		 mAdapter = new ListHostDiscoveryAdapter(this.getActivity(),
				discoveryList);
		 // The adapter is attached before either request starts because both response handlers
		 // call mAdapter.notifyDataSetChanged.
		 mLvDiscovery.setAdapter(mAdapter);
		doloadclient();
		doSync();
		mLvDiscovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
							int position, long id) {
						// A config action with no mapped Intent gives null, which shows the "敬请期待"
						// (coming soon) toast instead of starting anything.
						Intent intent=constant.getDiscoveryIntent().get(mAdapter.getItem(position).getConfig_action());
						if(intent!=null)
							startActivity(intent);
						else
							ToastUtils.show("敬请期待");
					}
				});
		return view;
	}
 
	 void doloadclient(){
	 DiscoveryRequest.getDefDiscovery(new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				List<PublicConfigBean> temp = (List<PublicConfigBean>) obj;
				// Replaces the list contents with the default entries; a null response leaves the
				// list cleared.
				discoveryList.clear();
				if (temp != null) {
					discoveryList.addAll(temp);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, this.getActivity());
	 }
	 
	void doSync() {
		// When the DAO has no stored update record, an empty string is sent in place of a time.
		PublicConfigBean bean=configDao.getUpdateTime();
		 DiscoveryRequest
				.syncDiscovery(bean==null?"":bean.getUpdate_time(), new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						List<PublicConfigBean> temp = (List<PublicConfigBean>) obj;
						// A null sync response leaves the current list untouched.
						if(temp!=null){
							discoveryList.clear();
							if (temp != null) {
								discoveryList.addAll(temp);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				}, this.getActivity());
	}	

}
