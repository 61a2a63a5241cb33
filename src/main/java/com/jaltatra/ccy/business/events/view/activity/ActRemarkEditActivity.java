/*
 * Lets the user write a comment on an activity, attach pictures up to
 * PicGridViewAdapter.collMaxPic and submit it. Text-only comments go straight to putUARemarkData
 * with textHandler. With pictures, the files are first uploaded through putUAremarkPic with
 * picHandler, whose success message supplies the image string that the same putUARemarkData call
 * then carries. Pictures arrive from the picker through the static Bimp.selectedPaths and are
 * removed through the preview pager, which returns the remaining path list. The back icon and the
 * back key both ask for confirmation before leaving.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.sys.view.adapter.PicGridViewAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.jaltatra.ccy.core.widget.MenuBottomPopView;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.jaltatra.ccy.core.widget.gallery.Bimp;
import com.jaltatra.ccy.core.widget.gallery.PicSelPagerActivity;
import com.jaltatra.ccy.core.widget.gallery.PickPhotoActivity;

import java.io.File;

import org.json.JSONObject;

/**
 * 评论编辑页面
 */
public class ActRemarkEditActivity extends BaseActivity implements
		View.OnClickListener {
	// 选图、发表、删图标志
	private static final int ACT_GET_PHOTO = 1;
	private static final int ACT_PUB_MSG = 0;
	private static final int ACT_DEL_PHOTO = 3;

	/**
	 * Both this and act hold this activity, set in init.
	 */
	private Context cnt;
	private Activity act;

	private InputMethodManager imm;
	private EditText editET;
	private TextView titleTV;
	private TextView commitTV;
	private ImageView backIV;
	private GridView gvImage;
	private ImageView addPicIV;

	/**
	 * Reply of the picture upload; its "infoImages" value becomes the image string of the comment.
	 */
	private JSONObject picBiz;
	private String actId;
	private String picUrl;

	private PicGridViewAdapter gvAdapter;
	private MenuBottomPopView imagePopMenu;
	private String picPath;

	/**
	 * Second step of a comment with pictures: what 1 means the upload worked and msg.obj must be a
	 * JSONObject; any other what only closes the progress dialog, so the comment is not posted.
	 */
	private Handler picHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1: {
				// 发表数据
				String content = editET.getText().toString();
				UtilMethod.dismissProgressDialog(act);

				picBiz = (JSONObject) msg.obj;
				picUrl = picBiz.optString("infoImages");

				// The comment text is read again here at reply time, so edits made during the
				// upload are the ones sent.
				ActRequest.putUARemarkData(actId, "1", content, picUrl,
						textHandler, cnt);

			}
				break;
			default:
				UtilMethod.dismissProgressDialog(act);
				break;
			}
		}
	};
	/**
	 * Final step for both kinds of comment: on what 1 the result is set before finish so the
	 * caller receives RESULT_OK; other codes only close the dialog and keep the editor open.
	 */
	private Handler textHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				UtilMethod.dismissProgressDialog(act);
				setResult(RESULT_OK);
				finish();
				ToastUtil.showMessage(act, "发表成功");
				break;
			default:
				UtilMethod.dismissProgressDialog(act);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionact_remark_edit);
		init();
	}

	private void init() {
		cnt = this;
		act = this;
		picBiz = new JSONObject();

		// The launching Intent must carry extras with an "actid" string; without extras
		// getExtras() returns null and this line throws.
		actId = getIntent().getExtras().getString("actid");
		gvImage = (GridView) findViewById(R.id.act_remark_pic_gv);
		editET = (EditText) findViewById(R.id.act_remark_edit_et);
		titleTV = (TextView) findViewById(R.id.base_title_tv_123);
		commitTV = (TextView) findViewById(R.id.base_next_tv_123);
		backIV = (ImageView) findViewById(R.id.base_back_iv_123);
		titleTV.setText("活动评论");
		commitTV.setText(getString(R.string.normal_submit));

		commitTV.setOnClickListener(this);
		backIV.setOnClickListener(this);

		// Keeps the soft keyboard hidden when the screen opens.
		act.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		loadPic();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_iv_123:
			showExitInfo();
			break;
		case R.id.base_next_tv_123:
			// The request is sent first, then the keyboard is hidden from the clicked view's
			// window.
			publicCollMsg();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) cnt
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Three cases: empty text shows a prompt and sends nothing; text with no pictures posts at
	 * once; text with pictures uploads the files first. Text of only spaces is not empty and is
	 * sent.
	 */
	public void publicCollMsg() {
		// 上传图片
		String content = editET.getText().toString();
		if ("".equals(content)) {
			Toast.makeText(act, "还是说点什么吧！", Toast.LENGTH_SHORT).show();
		} else if (gvAdapter.pathList.size() <= 0) {
			UtilMethod.showProgressDialog(act);
			ActRequest
					.putUARemarkData(actId, "1", content, "", textHandler, cnt);

		} else if (gvAdapter != null && gvAdapter.pathList.size() > 0) {
			UtilMethod.showProgressDialog(act);
			// All selected paths are turned into File objects and uploaded in one request.
			File[] files = UtilMethod.pathListToFile(gvAdapter.pathList);
			ActRequest.putUAremarkPic(files, picHandler, act);

		}
	}

	private void loadPic() {
		gvAdapter = new PicGridViewAdapter(act, gvImage);
		gvImage.setAdapter(gvAdapter);
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 未达图片上限时去选图，否则预览图片
				if (position >= (gvAdapter.getCount() - 1)
						&& gvAdapter.getCount() < PicGridViewAdapter.collMaxPic) {

					Intent intent = new Intent(cnt, PickPhotoActivity.class);
					intent.putExtra("type", "0");
					startActivityForResult(intent, ACT_GET_PHOTO);
				} else {
					Intent intent = new Intent(act, PicSelPagerActivity.class);
					intent.putStringArrayListExtra("piclist",
							gvAdapter.pathList);
					intent.putExtra("sn", position);
					// The pager gets the current path list and returns the remaining one under
					// ACT_DEL_PHOTO.
					act.startActivityForResult(intent, ACT_DEL_PHOTO);
				}

			}

		});
		gvAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 挑选图片后的处理
		if (requestCode == ACT_GET_PHOTO && resultCode == 1) {

			// Bimp.selectedPaths is static shared state filled by the picker. It is cleared after reading so
			// a later pick does not re-add these paths.
			if (Bimp.selectedPaths.size() > 0) {
				String picturePaths = "";
				// One timestamp for the batch plus the index gives each compressed copy its own
				// name, such as <time>_0 and <time>_1.
				long pickTime = System.currentTimeMillis();
				for (int i = 0; i < Bimp.selectedPaths.size(); i++) {

					String picturePath = UtilMethod.comPressNewPath(
							Bimp.selectedPaths.get(i), pickTime + "_" + i);
					picturePaths = picturePaths + picturePath + ",";
				}

				Bimp.selectedPaths.clear();
				if (!"".equals(picturePaths)) {
					// Joining then trimming the trailing comma, e.g. paths a and b become "a,b,"
					// then "a,b", which the split below turns back into [a, b].
					picturePaths = picturePaths.substring(0,
							picturePaths.length() - 1);
				}
				String[] paths = picturePaths.split(",");
				for (String path : paths) {

					// 不超过图片上限
					if (gvAdapter.pathList.size() < PicGridViewAdapter.collMaxPic) {
						gvAdapter.pathList.add(path);
					}
				}
				gvAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(act, "您还未选择图片", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == ACT_DEL_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			// 删除图片
			gvAdapter.pathList = data.getStringArrayListExtra("piclist");
			gvAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			showExitInfo();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Confirming finishes without setting a result, so the caller sees RESULT_CANCELED; cancelling
	 * does nothing and the editor stays open.
	 */
	private void showExitInfo() {
		ConfirmDialog confirmDialog = new ConfirmDialog(act,
				new ConfirmDialog.PriorityListener() {

					@Override
					public void refreshPriorityUI() {
						finish();
					}

					@Override
					public void cancelPriority() {

					}
				});

		confirmDialog.setPromptContext("退出此次编辑？");
		confirmDialog.show();
	}
}
