/*
 * The general settings screen keeps its choices in SPUtil preferences. Two toggles mirror the
 * boolean push and image-off keys. The font row opens a single-choice dialog that stores the
 * chosen index. The cache row asks for confirmation before calling MineSettingActivity.clearCache.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.activity.MineSettingActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private ToggleButton tbPush ,tbImgshow;
	private RelativeLayout fontset , cacheclean;
	private Activity act = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_sys_setting);
		
		tbPush = (ToggleButton) findViewById(R.id.tb_push);
		tbImgshow = (ToggleButton) findViewById(R.id.tb_imgshow);
		fontset = (RelativeLayout) findViewById(R.id.fontset);
		cacheclean = (RelativeLayout) findViewById(R.id.cacheclean);
		
		// The stored values are applied before the change listeners are attached, so restoring a
		// toggle's state does not fire onCheckedChanged and write the same value back. Both keys
		// default to false when nothing is stored.
		tbPush.setChecked(SPUtil.getBoolean(Constants.SP_BASE_SYS_SETTING_PUSH, false));
		tbImgshow.setChecked(SPUtil.getBoolean(Constants.SP_BASE_SYS_SETTING_IMAGE_OFF, false));
		
		tbPush.setOnCheckedChangeListener(this);
		tbImgshow.setOnCheckedChangeListener(this);
		fontset.setOnClickListener(this);
		cacheclean.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fontset:
			// The dialog stores the position in this array rather than the label: 0 small, 1
			// medium, 2 large, 3 extra large.
			final String[] arr = new String[4];
			arr[0] = "小";
			arr[1] = "中";
			arr[2] = "大";
			arr[3] = "特大";
		
			// The preselected item is the stored index, defaulting to 1 (medium) on first use.
			// Tapping an item saves its index at once and closes the dialog, while Cancel stores
			// nothing.
			new AlertDialog.Builder(act)
			.setTitle("字号选择")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setNegativeButton("取消", null)
			.setSingleChoiceItems(arr, SPUtil.getInt(Constants.SP_BASE_SYS_SETTING_FONT_SIZE, 1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SPUtil.putInt(Constants.SP_BASE_SYS_SETTING_FONT_SIZE, which);
					dialog.dismiss();
				}
			}).show();
			break;
		case R.id.cacheclean:
			// The cache is cleared only from the refreshPriorityUI callback, and cancelPriority
			// deliberately does nothing.
			ConfirmDialog dialog = new ConfirmDialog(act, new ConfirmDialog.PriorityListener() {
				
				@Override
				public void refreshPriorityUI() {
					MineSettingActivity.clearCache();
				}
				
				@Override
				public void cancelPriority() {
					
				}
			});
			dialog.setPromptContext("确定清除缓存？");
			dialog.show();
			break;

		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton cb ,boolean isChecked) {
	switch (cb.getId()) {
		case R.id.tb_push:
			// Each toggle writes its new checked state straight to its key. For image-off, true
			// means the toggle is on.
			if(isChecked){
				SPUtil.putBoolean(Constants.SP_BASE_SYS_SETTING_PUSH, true);
			}else{
				SPUtil.putBoolean(Constants.SP_BASE_SYS_SETTING_PUSH, false);
			}
			break;
		case R.id.tb_imgshow:
			if(isChecked){
				SPUtil.putBoolean(Constants.SP_BASE_SYS_SETTING_IMAGE_OFF, true);
			}else{
				SPUtil.putBoolean(Constants.SP_BASE_SYS_SETTING_IMAGE_OFF, false);
			}
			break;
	
		default:
			break;
		}
	}
	

}
