/*
 * Reads the share fields from the launching intent, sends all five buttons to one click handler,
 * and rebuilds the text and link on each click. SMS goes out through a compose intent and closes
 * at once; the three app channels go through ShareSdk and close only in its completion callback.
 */
package com.jaltatra.ccy.core.share;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Common;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.umeng.socialize.ShareSdk;

/**
 * 分享面板：把 title、content 与链接分享到微信好友、朋友圈、QQ 或短信。
 * flag 决定 url 参数的含义：1 推荐文章、3 转发文章（url 为文章编号，为空时为邀请下载），
 * 2 获奖结果（准考证号），4 名师页（用户编号），5 活动（完整链接）
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private String title, content, url, flag;

	@Override
	protected void initParams() {
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		flag = getIntent().getStringExtra("flag");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_share);
	}

	@Override
	protected void findViews() {
		// Cancel is among these; onClick tells them apart by id.
		int[] ids = { R.id.tv_wechat, R.id.tv_wxcircle, R.id.tv_qq, R.id.tv_sms, R.id.tv_cancel };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.tv_title)).setText("1".equals(flag) ? "推荐给好友" : "3".equals(flag) ? "转发" : "分享");
	}

	/** 分享出去的链接 */
	String getLink() {
		// Example: flag "3" with url "15" falls through to the info share page with infoId=15, and
		// flag "1" with no url gives the download page.
		if ("5".equals(flag)) {
			return url;
		} else if ("4".equals(flag)) {
			return "http://www.campus-portal.example:8082/ServerBase/base/famousTeacher/famousTeacher.promote.jsp?appUserId=" + url;
		} else if ("2".equals(flag)) {
			return Common.COMMON_PATH + "base/competition/trophy.share.jsp?entyCard=" + url;
		} else if (StringUtil.isNotEmpty(url)) {
			return Common.COMMON_PATH + "base/infopub/info.share.jsp?infoId=" + url;
		}
		return Common.COMMON_PATH + "base/download.jsp";
	}

	@Override
	public void onClick(View v) {
		// Content is used over title unless it is empty, and StringUtil.isEmpty also treats the
		// text "null" as empty.
		String text = (StringUtil.isEmpty(content) ? title : content) + " " + getLink();
		switch (v.getId()) {
		case R.id.tv_sms:
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", text);
			startActivity(sms);
			finish();
			break;
		case R.id.tv_wechat:
		case R.id.tv_wxcircle:
		case R.id.tv_qq:
			// The pressed button's label is passed as the platform argument, so renaming a button
			// changes what ShareSdk receives.
			ShareSdk.share(((TextView) v).getText().toString(), title, content, getLink(), new ShareSdk.Listener() {
				@Override
				public void onComplete(String platform, boolean success) {
					ToastUtils.show(success ? "分享成功" : "分享失败");
					finish();
				}
			});
			break;
		default:
			// Cancel and any other id just close the panel.
			finish();
			break;
		}
	}
}
