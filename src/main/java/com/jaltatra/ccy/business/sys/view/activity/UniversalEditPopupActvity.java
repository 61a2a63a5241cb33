/*
 * Shows a text box for writing a comment or a reply, and returns the typed text to the calling
 * activity. initParams reads the intent extras: the mode, an id and an extra value to echo back,
 * and a length limit. onCreate then labels the submit text and the hint for that mode and raises
 * the keyboard. Tapping submit runs prepare, and only if it passes does the screen return the text
 * with RESULT_OK. Tapping the outer layout closes the screen with no result.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 输入框弹出
 * flag 2:回复, 其他:评论
 * param1 随结果返回的附加数据
 */
public class UniversalEditPopupActvity extends BaseActivity implements View.OnClickListener {
    /**
     * Length limit used when the caller passes no length extra.
     */
    static final int DEF_LENGTH = 100;

    LinearLayout mLytBody;
    EditText mEditContent;
    TextView mTvSubmit;
    /**
     * Any value other than "2" gives comment mode, so the default "1" means comment.
     */
    String flag = "1";
    String id; // 要返回的id
    String param1; // 要返回的第三个附加数据
    int length = DEF_LENGTH; // 最大可输入数

    @Override
    protected void initParams() {
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
        }
        if (getIntent().hasExtra("param1")) {
            param1 = getIntent().getStringExtra("param1");
        }
        // A caller that passes 200 gets 200 in both the check and the toast text. With no extra
        // the limit is 100.
        length = getIntent().getIntExtra("length", DEF_LENGTH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 弹出软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // flag and both views must already be set when super.onCreate returns, since they are used
        // here.
        if ("2".equals(flag)) {
            mTvSubmit.setText("回复");
            mEditContent.setHint("请输入回复");
        } else {
            mTvSubmit.setText("评论");
            mEditContent.setHint("请输入评论");
        }
        mEditContent.requestFocus();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_universal_comment_layout);
    }

    @Override
    protected void findViews() {
        mEditContent = (EditText) findViewById(R.id.edit_comment);
        mTvSubmit = (TextView) findViewById(R.id.txt_comment);
        mLytBody = (LinearLayout) findViewById(R.id.lyt_home);
        mLytBody.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyt_home:
                finish();
                break;
            case R.id.txt_comment:
                if (prepare()) {
                    Intent intent = new Intent();
                    intent.putExtra("data", mEditContent.getText().toString());
                    intent.putExtra("id", id);
                    // param1 is added only when it is non-empty, so otherwise the caller gets no
                    // param1 key. The id is always put, even when it is null.
                    if (StringUtil.isNotEmpty(param1)) {
                        intent.putExtra("param1", param1);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * 提交数据判断
     * @return
     */
    boolean prepare() {
        // The checks run in order and stop at the first failure, so only one toast shows: empty
        // text first, then too long, then a true result from stringFilter.
        if (!RegexUtil.checkNotNull(mEditContent.getText().toString())) {
            ToastUtils.show("请输入内容");
            return false;
        } else if (!RegexUtil.checkStringLength(mEditContent.getText().toString(), length)) {
            ToastUtils.show("输入内容不能超过" + length + "个字。");
            return false;
        } else if (RegexUtil.stringFilter(mEditContent.getText().toString())) {
            ToastUtils.show("包含特殊字符。");
            return false;
        }
        return true;
    }

}
