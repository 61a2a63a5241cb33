/*
 * A checkable student row that inflates a title and a checkbox into itself and hands the Checkable
 * calls to that checkbox. ListView choice modes can then tick the box through setChecked.
 */
package com.jaltatra.ccy.business.contacts.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

/**
 * 可勾选的学生行
 */
public class StudentView extends LinearLayout implements Checkable {

    private TextView mTitle;
    private CheckBox mCheck;

    public StudentView(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of this LinearLayout and v
        // is this view.
        View v = LayoutInflater.from(context).inflate(R.layout.list_contacts_selstu_item, this, true);
        mTitle = (TextView) v.findViewById(R.id.tv_title);
        mCheck = (CheckBox) v.findViewById(R.id.cb_check);
    }

    /**
     * 设置学生名称
     * @param name 名称
     */
    public void setTitle(String name) {
        mTitle.setText(name);
    }

    /**
     * The checked state lives only in the CheckBox, so the row and the box cannot disagree.
     */
    @Override
    public boolean isChecked() {
        return mCheck.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        mCheck.setChecked(checked);
    }

    @Override
    public void toggle() {
        mCheck.toggle();
    }
}
