/*
 * Shows the registration-success screen. Its single button opens the home screen and closes this
 * one, while the toolbar's up arrow only closes this screen.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;

public class CompleteActivity extends ExActivity {

    private Button completeButton;
    private Toolbar toolbar;
    private TextView titleView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnComplete:
                    // Home is started before finishing, so this screen leaves the back stack once
                    // home is shown.
                    AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_HOME, null);
                    CompleteActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyTheme(this, themeId);
        setContentView(R.layout.ac_ui_complete);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The base initToolbar hides the default title and shows the up arrow, which
        // onOptionsItemSelected turns into finish().
        initToolbar();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("注册成功");
        completeButton = (Button) findViewById(R.id.btnComplete);
        completeButton.setOnClickListener(clickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
