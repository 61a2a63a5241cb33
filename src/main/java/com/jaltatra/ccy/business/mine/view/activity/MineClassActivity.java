/*
 * Shows the class menu, where the curriculum and transcripts entries each open
 * UniversalWebActivity and are told apart by an int "type" extra. The back button goes through
 * onBackPressed. The layout rows are looked up and given their click listener in findViews.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 我家所在班级
 */
public class MineClassActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_mine_class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
        mTxtTitle.setText(R.string.ccy_host_mine_myclass);
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * These fields are filled in findViews and are null before it runs.
     */
    LinearLayout mLytDatabase;
    LinearLayout mLytCurriculum;
    LinearLayout mLytTranscripts;

    @Override
    protected void findViews() {
        mLytDatabase = (LinearLayout) findViewById(R.id.lyt_database);
        mLytCurriculum = (LinearLayout) findViewById(R.id.lyt_curriculum);
        mLytTranscripts = (LinearLayout) findViewById(R.id.lyt_transcripts);
        mLytDatabase.setOnClickListener(this);
        mLytTranscripts.setOnClickListener(this);
        mLytCurriculum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The braces give each case its own scope, so both cases can declare intent. The break
            // after each block ends the case.
            case R.id.lyt_curriculum: {
                Intent intent = new Intent(this, UniversalWebActivity.class);
                // Curriculum passes 2 and transcripts passes 1. The value is stored as an int, so
                // a reader must fetch it as an int extra to see it.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
            break;
            case R.id.lyt_transcripts: {
                Intent intent = new Intent(this, UniversalWebActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            break;
            case R.id.btn_back:
                // Uses onBackPressed, which finishes the activity unless back handling is
                // overridden, whereas the other mine screens call finish directly.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
