/*
 * Shows the page images of one competition paper in an auto-switching image strip, fetched by the
 * "signupid" intent extra. After a confirm dialog, it saves the long-pressed image to external
 * storage. The query response turns each returned path into a JSON object holding a full image URL
 * under "image_path_", attaches the long-press save handler, loads the images, starts switching
 * and sizes the strip to a square as wide as the display. onStart and onStop start and stop the
 * switching. The static imageFile carries the file written by saveBitmap to the media-scan
 * broadcast that follows it.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.widget.ImageSwitchLinearLayout;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionPaperActivity extends BaseActivity {

    /**
     * Directory under the external storage root; saveBitmap creates it on first use.
     */
    private static final String filePath = Environment.getExternalStorageDirectory() + "/ccy";
    private ImageSwitchLinearLayout imageSwitchlayout;
	private Activity act;
	private List<String> list = new ArrayList<String>();
	ConfirmDialog dialog;
	/**
	 * Static and shared with saveBitmap: each save replaces it, and the confirm handler reads it
	 * right after to build the scan broadcast.
	 */
	static File imageFile;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_competition);
		act = this;
		
		String signupid = getIntent().getStringExtra("signupid");
		// The request is sent before setViews runs, and its callback uses imageSwitchlayout, so the
		// response handler relies on setViews having already assigned the view.
		initData(signupid);
		
		setViews();

	}
	
	//查询试卷
	private void initData(String signupid) {
		HostRequest.queryPaper(signupid, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONArray paths = (JSONArray) obj;
				List<JSONObject> pathlist = new ArrayList<JSONObject>();
				for (int i = 0; i < paths.length(); i++) {
					try {
						// The regex matches one backslash and the replacement yields a forward
						// slash, so a returned path like "a\b.jpg" becomes "a/b.jpg" before it is
						// appended to the URL.
						String img = paths.getString(i).replaceAll("\\\\", "\\/");
						JSONObject json = new JSONObject();
						json.put("image_path_", "http://www.paper-host.example:8082/pagerpath/" + img);
						pathlist.add(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Confirming the dialog draws the pressed view v into a JPEG file and then asks
				// the media scanner to index that file.
				imageSwitchlayout.setOnImageLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
							dialog = new ConfirmDialog(act, new ConfirmDialog.PriorityListener() {
								@Override
								public void refreshPriorityUI() {
									/*保存图片到本地*/
									saveBitmap(v, filePath);
									
									/*扫描图片到图库*/
									Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
							        // imageFile must already have been set by the saveBitmap call
							        // just above, so these two steps cannot be swapped.
							        Uri uri = Uri.fromFile(imageFile);
							        intent.setData(uri); 
							        sendBroadcast(intent);
								}
								@Override
								public void cancelPriority() {
								}
							});

							dialog.setPromptContext("是否保存图片？");
							dialog.show();

						// Returning true marks the long press as handled.
						return true;
					}
				});
				imageSwitchlayout.setImages(pathlist, ImageView.ScaleType.CENTER_CROP);
				// onStart's start(5) came before there were images to switch
				imageSwitchlayout.start(5);
				// Using the display width for both width and height makes the strip square.
				imageSwitchlayout.setLayoutParams(new LinearLayout.LayoutParams(
						act.getWindowManager().getDefaultDisplay().getWidth(), 
						act.getWindowManager().getDefaultDisplay().getWidth()));
			}
		}, act);
		
	}
	
	private void setViews() {
		((TextView)findViewById(R.id.title_txt)).setText("查看试卷");
		((TextView)findViewById(R.id.txt_other)).setText("众筹出书");
		((TextView)findViewById(R.id.txt_other)).setTextColor(Color.parseColor("#85C441"));
		
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		findViewById(R.id.layout_other).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, CrowdFundingActivity.class);
				startActivity(intent);
			}
		});
		
		imageSwitchlayout = (ImageSwitchLinearLayout)findViewById(R.id.imageswitch);

	}
	
	//保存图片到本地
	public static void saveBitmap(View v, String saveDir) { 
        // Renders the view at its current size into a bitmap without alpha, so the view must
        // already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        v.draw(canvas);  
        
        File dir = new File(saveDir);  
        if (!dir.exists()) { 
            dir.mkdirs(); 
        } 
        
        // The file name is the current time in milliseconds, so saves only overwrite each other
        // within the same millisecond.
        imageFile = new File(dir, "/" + System.currentTimeMillis() + ".jpg");  
        FileOutputStream outStream = null;  
        try {  
            outStream = new FileOutputStream(imageFile);  
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);  
            outStream.flush();  
            bitmap.recycle(); 
        } catch(IOException e) {  
            e.printStackTrace();  
        }  finally {  
            // The stream is closed whether or not the write succeeded.
            if (outStream != null) {  
                try {  
                    outStream.close(); 
                } catch(IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }  

	@Override
	public void onStart() {
        super.onStart();
		// Switching resumes each time the activity becomes visible and is paired with stop in
		// onStop.
		imageSwitchlayout.start(5);
	}
	
	@Override
	public void onStop() {
        super.onStop();
		imageSwitchlayout.stop();
	}
}
