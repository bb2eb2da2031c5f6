/*
 * Shows the return-success screen: a title, a back button that closes the screen, and a fare label
 * filled with the fixed text "15.00".
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.AppUiManager;

/**
 * 还车成功页面
 */
public class ReturnCarActivity extends ExActivity implements View.OnClickListener {
    private TextView moneyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.returncarsuccess);
        initViews();
    }

    private void initViews() {
        // toolbar
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(getString(R.string.returncarsuccess));
        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(this);

        moneyView = (TextView) findViewById(R.id.tv_money);
        moneyView.setText("15.00");
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; the back button finishes the screen.
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tv_return_car_success:
                AppUiManager.INSTANCE.showToast("还车成功");
                break;
        }
    }
}
