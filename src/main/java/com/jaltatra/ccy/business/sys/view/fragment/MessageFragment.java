/*
 * Shows a header of seven tabs above a container, where each tab swaps in a HostNewsCDFragment
 * built with its own argument string, and a search icon opens MessageSearchActivity. onCreateView
 * inflates the layout, binds the views through initView, creates all seven child fragments once
 * and adds the first one to ll_container. Every later tap goes through the one shared listener.
 * For a tab, the listener first calls tabChange to restyle the headers, then replaces the
 * container's content with that tab's cached fragment. initView must run after view is assigned,
 * because it looks up every child from view.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.activity.MessageSearchActivity;

public class MessageFragment extends Fragment
{

	/**
	 * Root of the inflated layout; initView finds all child views inside it, so it has to be set
	 * before initView is called.
	 */
	private View view;

	ImageView		iv_search;
	private RelativeLayout	rl_all;
	private RelativeLayout	rl_message;
	private RelativeLayout	rl_compos;
	private RelativeLayout	rl_talk;
	private RelativeLayout	rl_read;
	private RelativeLayout	rl_teacher;
	private RelativeLayout	rl_play;
	private TextView	tv_all;
	private TextView	tv_message;
	private TextView	tv_compos;
	private TextView	tv_talk;
	private TextView	tv_read;
	private TextView	tv_teacher;
	private TextView	tv_play;
	/**
	 * Indicator views, one under each tab; tabChange leaves exactly one of them visible when given
	 * a type from 1 to 7.
	 */
	private View		v_all;
	private View		v_message;
	private View		v_compos;
	private View		v_talk;
	private View		v_read;
	private View		v_teacher;
	private View		v_play;
	/**
	 * The child fragments are built once per onCreateView and reused, so going back to a tab puts
	 * the same instance back into the container rather than a new one.
	 */
	private HostNewsCDFragment	allFragment;
	private HostNewsCDFragment	zxFragment;

	private HostNewsCDFragment	zwFragment;

	private HostNewsCDFragment	ydFragment;

	private HostNewsCDFragment	kcFragment;

	private HostNewsCDFragment	teacherFragment;

	private HostNewsCDFragment	playFragment;

	/**
	 * Shared by the first add and by every tab switch; each use begins a fresh transaction,
	 * because a FragmentTransaction can be committed only once.
	 */
	FragmentTransaction         transaction;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.fragment_message,null);

		act = getActivity();

		// Must follow the inflate above, since initView reads its child views from view.
		initView();

		// Each tab's fragment gets a fixed argument string; the teacher tab passes two values
		// joined by a comma in a single string.
		allFragment = HostNewsCDFragment.newInstance("0");

		zxFragment = HostNewsCDFragment.newInstance("2");

		zwFragment = HostNewsCDFragment.newInstance("3");
		
		ydFragment = HostNewsCDFragment.newInstance("19");

		kcFragment = HostNewsCDFragment.newInstance("1");

		teacherFragment = HostNewsCDFragment.newInstance("61,62");

		playFragment = HostNewsCDFragment.newInstance("63");

		// The container starts empty, so the first fragment is added rather than replaced;
		// tabChange is not called here, so the opening header style comes from the layout itself.
		transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.ll_container, allFragment);
		// This first add goes on the back stack, so Back pops it and removes allFragment from the
		// container.
		transaction.addToBackStack(null);
		transaction.commit();

		return view;
	}

	/**
	 * Looks up every tab row, label and indicator, then routes all tab rows and the search icon to
	 * the single listener, which tells them apart by view id.
	 */
	private void initView()
	{
		iv_search = (ImageView)view.findViewById(R.id.iv_search);

		rl_all = (RelativeLayout)view.findViewById(R.id.rl_all);
		rl_message = (RelativeLayout)view.findViewById(R.id.rl_message);
		rl_compos = (RelativeLayout)view.findViewById(R.id.rl_compos);
		rl_talk = (RelativeLayout)view.findViewById(R.id.rl_talk);
		rl_read = (RelativeLayout)view.findViewById(R.id.rl_read);
		rl_teacher = (RelativeLayout)view.findViewById(R.id.rl_teacher);
		rl_play = (RelativeLayout)view.findViewById(R.id.rl_play);

		tv_all = (TextView)view.findViewById(R.id.tv_all);
		tv_message = (TextView)view.findViewById(R.id.tv_message);
		tv_compos = (TextView)view.findViewById(R.id.tv_compos);
		tv_talk = (TextView)view.findViewById(R.id.tv_talk);
		tv_read = (TextView)view.findViewById(R.id.tv_read);
		tv_teacher = (TextView)view.findViewById(R.id.tv_teacher);
		tv_play = (TextView)view.findViewById(R.id.tv_play);

		v_all = view.findViewById(R.id.v_all);
		v_message = view.findViewById(R.id.v_message);
		v_compos = view.findViewById(R.id.v_compos);
		v_talk = view.findViewById(R.id.v_talk);
		v_read = view.findViewById(R.id.v_read);
		v_teacher = view.findViewById(R.id.v_teacher);
		v_play = view.findViewById(R.id.v_play);

		rl_all.setOnClickListener(listener);
		rl_message.setOnClickListener(listener);
		rl_compos.setOnClickListener(listener);
		rl_talk.setOnClickListener(listener);
		rl_read.setOnClickListener(listener);
		rl_teacher.setOnClickListener(listener);
		rl_play.setOnClickListener(listener);

		iv_search.setOnClickListener(listener);
		iv_search.setOnClickListener(listener);

	}

	private Activity	act;

	/**
	 * Each tab case passes its 1-based position to tabChange, then swaps in its cached fragment;
	 * these replaces are not added to the back stack. For example, tapping rl_read calls
	 * tabChange(5) and shows ydFragment, created with "19", while rl_talk, position 4, shows
	 * kcFragment.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.rl_all:
					tabChange(1);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, allFragment);
					transaction.commit();
					break;
				case R.id.rl_message:
					tabChange(2);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, zxFragment);
					transaction.commit();
					break;
				case R.id.rl_compos:
					tabChange(3);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, zwFragment);
					transaction.commit();
					break;
				case R.id.rl_talk:
					tabChange(4);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, kcFragment);
					transaction.commit();
					break;
				case R.id.rl_read:
					tabChange(5);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, ydFragment);
					transaction.commit();
					break;
				case R.id.rl_teacher:
					tabChange(6);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, teacherFragment);
					transaction.commit();
					break;
				case R.id.rl_play:
					tabChange(7);
					transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.ll_container, playFragment);
					transaction.commit();
					break;
				case R.id.iv_search:
					// Opens the search screen on top; the selected tab and the container stay as
					// they are.
					Intent intent = new Intent(getActivity(), MessageSearchActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * 切换选项卡
	 * 
	 */
	private void tabChange(int type)
	{

		// Resets all seven tabs to the unselected colour with hidden indicators, then highlights
		// the one matching type; any value outside 1 to 7 leaves every tab unselected.
		v_all.setVisibility(View.INVISIBLE);
		v_message.setVisibility(View.INVISIBLE);
		v_compos.setVisibility(View.INVISIBLE);
		v_talk.setVisibility(View.INVISIBLE);
		v_read.setVisibility(View.INVISIBLE);
		v_teacher.setVisibility(View.INVISIBLE);
		v_play.setVisibility(View.INVISIBLE);

		tv_all.setTextColor(Color.parseColor("#222222"));
		tv_message.setTextColor(Color.parseColor("#222222"));
		tv_compos.setTextColor(Color.parseColor("#222222"));
		tv_talk.setTextColor(Color.parseColor("#222222"));
		tv_read.setTextColor(Color.parseColor("#222222"));
		tv_teacher.setTextColor(Color.parseColor("#222222"));
		tv_play.setTextColor(Color.parseColor("#222222"));

		// Positions follow the listener's order: 1 all, 2 message, 3 compos, 4 talk, 5 read, 6
		// teacher, 7 play.
		if (type == 1) {
			v_all.setVisibility(View.VISIBLE);
			tv_all.setTextColor(Color.parseColor("#85C441"));
		} else if (type == 2) {
			v_message.setVisibility(View.VISIBLE);
			tv_message.setTextColor(Color.parseColor("#85C441"));
		} else if (type == 3) {
			tv_compos.setTextColor(Color.parseColor("#85C441"));
			v_compos.setVisibility(View.VISIBLE);
		} else if (type == 4) {
			tv_talk.setTextColor(Color.parseColor("#85C441"));
			v_talk.setVisibility(View.VISIBLE);
		} else if (type == 5) {
			tv_read.setTextColor(Color.parseColor("#85C441"));
			v_read.setVisibility(View.VISIBLE);
		} else if (type == 6) {
			tv_teacher.setTextColor(Color.parseColor("#85C441"));
			v_teacher.setVisibility(View.VISIBLE);
		} else if (type == 7) {
			tv_play.setTextColor(Color.parseColor("#85C441"));
			v_play.setVisibility(View.VISIBLE);
		}
	}
}
