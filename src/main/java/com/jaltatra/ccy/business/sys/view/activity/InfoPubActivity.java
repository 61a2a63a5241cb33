/*
 * Lets the user write a broadcast and publish it, either as text only or with pictures, depending
 * on the "stype" extra ("text" or "image"). The adapter's pathList is the shared list of picture
 * paths. onCreate fills it from the "imgPaths" extra, onActivityResult adds picked photos or
 * replaces it after deletions, and publicCollMsg reads it to build the upload. Publishing and
 * leaving each go through a ConfirmDialog first. The HTTP listener closes the screen with
 * RESULT_OK only when the request reports success.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.InfoPublicRequest;
import com.jaltatra.ccy.business.sys.view.adapter.InfoPubGridViewAdapter;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.jaltatra.ccy.core.widget.gallery.Bimp;
import com.jaltatra.ccy.core.widget.gallery.PicSelPagerActivity;
import com.jaltatra.ccy.core.widget.gallery.PickPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广播 发布
 */
public class InfoPubActivity extends Activity {

	/**
	 * Kept so the anonymous listeners below can reach the activity without writing
	 * InfoPubActivity.this.
	 */
	private Activity act = this;// 当前活动
	private static final int ACT_GET_PHOTO = 1;// 获取图片
	private static final int ACT_TAKE_PHOTO = 2;// 拍照
	private static final int ACT_DEL_PHOTO = 3;// 删除图片

	private EditText etContent;// 文字内容
	private GridView gvImage;// 选择图片
	private InfoPubGridViewAdapter gvAdapter;// 图片的Adapter
	/**
	 * Any value other than "text" or "image" leaves the grid visible but with no adapter, so
	 * nothing can be picked and gvAdapter stays null.
	 */
	private String stype;// 区分是文字广播还是图片广播
	InputMethodManager imm;// 输入法管理
 
	/**
	 * 点击监听
	 */
	View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_top_back://显示退出提示框
				showExitInfo();
				break;
			case R.id.ibtn_top_add:// 发布
				// Publishing is never sent directly: the dialog's refreshPriorityUI callback runs
				// publicCollMsg, and cancelPriority does nothing.
				ConfirmDialog dialog = new ConfirmDialog(act, new ConfirmDialog.PriorityListener() {
							@Override
							public void refreshPriorityUI() {
								publicCollMsg();
							}

							@Override
							public void cancelPriority() {
								
							}
				});
				dialog.setPromptContext("确定发布此信息吗？");
				dialog.show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_public);
		act.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.ibtn_top_back).setOnClickListener(clicklistener);
		findViewById(R.id.ibtn_top_add).setOnClickListener(clicklistener);

		etContent = (EditText) findViewById(R.id.et_content);
		stype = getIntent().getStringExtra("stype");

		gvImage = (GridView) findViewById(R.id.gv_image);
		// For "text" the grid is hidden and gvAdapter is never created, so code that touches
		// gvAdapter must only run for "image".
		if ("text".equals(stype)) {
			gvImage.setVisibility(View.GONE);
		} else if ("image".equals(stype)) {
			gvImage.setVisibility(View.VISIBLE);
			gvAdapter = new InfoPubGridViewAdapter(act, gvImage);
			gvImage.setAdapter(gvAdapter);
			gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// 点击选择图片
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 点击的是加号，进入获取图片页面
					if (position >= gvAdapter.getCount() - 1
							&& gvAdapter.getCount() < InfoPubGridViewAdapter.collMaxPic) {
						Intent intent = new Intent(act, PickPhotoActivity.class);
						intent.putExtra("type", "0");
						startActivityForResult(intent, ACT_GET_PHOTO);
					} else {
						// 点击的是图片，查看图片
						Intent intent = new Intent(act, PicSelPagerActivity.class);
						intent.putStringArrayListExtra("piclist",
								gvAdapter.pathList);
						intent.putExtra("sn", position);
						// The viewer gets the whole list plus the tapped index in "sn". It comes
						// back as ACT_DEL_PHOTO with the list that remains.
						act.startActivityForResult(intent, ACT_DEL_PHOTO);
					}
				}
			});
			String imgPaths = getIntent().getStringExtra("imgPaths");
			List<String> pathList = new ArrayList<String>();
			// "imgPaths" is read as a comma-joined list, so "a.jpg,b.jpg" gives two grid entries.
			String[] paths = imgPaths.split(",");
			for (String path : paths) {
				pathList.add(path);
			}
			gvAdapter.pathList.addAll(pathList);
			gvAdapter.notifyDataSetChanged();
		}

		etContent.setOnClickListener(clicklistener);
	}

	/**
	 * 公共消息发布
	 */
	public void publicCollMsg() {
		String content = etContent.getText().toString();
		// Only an empty string is rejected. Whitespace-only text passes and is sent.
		if ("".equals(content)) {
			Toast.makeText(act, "还是说点什么吧！", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject biz = new JSONObject();
				biz.put("infoContent", content);// 详细内容
				// Summary and title both reuse the full content, so the server gets the same text
				// three times.
				biz.put("infoAbstract", content);// 摘要
				biz.put("infoType", "2");// 消息类型:2 企业， 3 学院， 4 系部， 5 班级,6 个人
				biz.put("optCode", "1");// 操作代码：1:添加，2：更新，3：删除
				biz.put("infoTitle", content);// 消息标题（可使用消息内容的前面部分字符）
				biz.put("infoStatus", "1");// 消息状态：0：已删除，1：正常
				biz.put("clientType", "2");// 客户端类型：1详情终端，2：精简LITE版终端
				biz.put("infoCls", "41");// 消息类别(复杂)：41：纯文本广播, 42：文本通报, 43：文件通报, 44：图片广播, 45：图文通报
											// , 51：纯文本投票, 52：图文投票
				if ("image".equals(stype)) {
					// 图片广播
					biz.put("infoCls", "44");
					// An image broadcast with no pictures returns silently, with no toast and no
					// request.
					if (gvAdapter == null || gvAdapter.pathList.size() <= 0)
						return;
					// The progress dialog is shown here only for image uploads. The listener
					// dismisses it on both result codes.
					UtilMethod.showProgressDialog(act);
					File[] files = new File[gvAdapter.pathList.size()];
					files = UtilMethod.pathListToFile(gvAdapter.pathList);
					InfoPublicRequest.publicImgInfo(biz, files, httpCompleteListener, act,
									new HttpSetting(false));
				} else {
					// 文字广播
					InfoPublicRequest.publicTextInfo(biz, httpCompleteListener, act,
							new HttpSetting(true));
				}

			} catch (Exception e) {
				// JSON or request errors are only printed. The user gets no message, and the
				// screen stays open.
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 处理返回的数据
	 */
	private HttpCompleteListener httpCompleteListener = new HttpCompleteListener() {
		public void onHttpComplete(int what, Object obj) {
			switch (what) {
			// Codes 0 and 1 are the only ones handled. Any other code leaves the progress dialog
			// on screen and the activity open.
			case 0:
				UtilMethod.dismissProgressDialog(act);
				ToastUtil.showMessage(act, "发表失败");
				break;
			case 1:
				UtilMethod.dismissProgressDialog(act);
				// The result is set before finish() so the calling screen receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
				ToastUtil.showMessage(act, "发表成功");
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PickPhotoActivity signals success with result code 1, not RESULT_OK. The chosen paths
		// are read from the shared Bimp.selectedPaths list, which is cleared after use so the next pick
		// starts empty.
		if (requestCode == ACT_GET_PHOTO && resultCode == 1) {
			if (Bimp.selectedPaths.size() > 0) {
				String picturePaths = "";
				long pickTime = System.currentTimeMillis();
				for (int i = 0; i < Bimp.selectedPaths.size(); i++) {
					// Each picture is compressed to a new path named by the pick time and its index, so a
					// later pick keeps the earlier files. For two picks the joined string is "p0,p1",
					// and it is split again just below.
					String path = UtilMethod.comPressNewPath(Bimp.selectedPaths.get(i), pickTime + "_" + i);
					picturePaths += path + ",";
				}
				Bimp.selectedPaths.clear();
				if (!"".equals(picturePaths))
					picturePaths = picturePaths.substring(0, picturePaths.length() - 1);
				String[] paths = picturePaths.split(",");
				for (String path : paths) {
					// 显示的个数小于最大数
					if (gvAdapter.pathList.size() < InfoPubGridViewAdapter.collMaxPic) {
						gvAdapter.pathList.add(path);
					}
				}
				gvAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(act, "您还未选择图片", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (requestCode == ACT_DEL_PHOTO && resultCode == RESULT_OK) {
			ArrayList<String> piclist = data
					.getStringArrayListExtra("piclist");
			// The list is replaced only when the viewer returns fewer paths, so deletions are
			// applied, while an equal or longer list is ignored.
			if (gvAdapter.pathList.size() > piclist.size()) {
				gvAdapter.pathList.clear();
				gvAdapter.pathList.addAll(piclist);
				gvAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Back is intercepted on every non-UP action and opens the exit prompt instead of closing
		// the screen. Only the UP event reaches the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			showExitInfo();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void showExitInfo() {
		// 显示退出提示框
		ConfirmDialog dialog = new ConfirmDialog(act, new ConfirmDialog.PriorityListener() {
			@Override
			public void refreshPriorityUI() {
				// Confirming the prompt discards the text and pictures without saving them.
				finish();
			}

			@Override
			public void cancelPriority() {
				
			}
		});
		dialog.setPromptContext("退出此次编辑？");
		dialog.show();
	}
}
