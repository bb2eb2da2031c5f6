/*
 * Builds the settings screen and handles all its taps in one click listener. Back closes the
 * screen, the message-reminder and version rows only show a short toast, feedback opens the
 * feedback screen through AppUiManager's activity index, and exit hands control to
 * AppUiManager.exitApp.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velletor.dc.R;
import com.velletor.dc.dialog.AppUiManager;

/**
 * 设置界面
 */
public class SetActivity extends ExActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set);
        initViews();
    }

    private void initViews() {
        // toolbar
        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(getString(R.string.set_title));

        // click
        LinearLayout msgremindLayout = (LinearLayout) findViewById(R.id.ll_set_msgremind);
        LinearLayout feedbackLayout = (LinearLayout) findViewById(R.id.ll_set_feedback);
        LinearLayout informationLayout = (LinearLayout) findViewById(R.id.ll_set_version_information);
        LinearLayout exitsystemLayout = (LinearLayout) findViewById(R.id.ll_set_exitsystem);

        // All four rows share this activity as their listener; onClick tells them apart by view
        // id.
        msgremindLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        informationLayout.setOnClickListener(this);
        exitsystemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.ll_set_msgremind:
                Toast.makeText(this, "消息提醒", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_set_version_information:
                Toast.makeText(this, "版本信息", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_set_feedback:
                // The feedback screen is opened with no extras, hence the null bundle.
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_SET_FEEDBACK, null);
                break;
            case R.id.ll_set_exitsystem:
                // 退出系统
                AppUiManager.INSTANCE.exitApp();
                break;
        }
    }

}
