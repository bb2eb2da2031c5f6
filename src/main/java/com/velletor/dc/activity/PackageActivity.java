/*
 * Shows the user's current package from MyApplication.userInfo, loads the packages on sale, and
 * buys the selected one. Tapping a row only records its position in the adapter. Buy reads that
 * position back and sends the package's cost and id as an alipay recharge. The RPackage reply
 * replaces the list, and the RAlipay reply returns RESULT_OK and closes the screen.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.adapter.base.BaseItemHolder;
import com.velletor.dc.adapter.base.HolderAdapter;
import com.velletor.dc.adapter.holder.PackageItemHolder;
import com.velletor.dc.beans.PackageBean;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RAlipay;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RPackage;
import com.velletor.dc.http.rdata.RetData;
import com.squareup.otto.Subscribe;

/**
 * 骑行套餐: lists the packages on sale; the chosen one is bought through alipay.
 */
public class PackageActivity extends ExActivity implements View.OnClickListener {
    private HolderAdapter<PackageBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_package);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.package_title);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnBuy).setOnClickListener(this);
        // userInfo is read without a null check, so it must be set before this screen opens. When
        // there is no current package, the text keeps its layout value.
        PackageBean current = MyApplication.userInfo.getPackageInfo();
        if (current != null) {
            ((TextView) findViewById(R.id.tvCurrentPackage)).setText(getString(R.string.package_current, current.getContent()));
        }
        // Empty until the RPackage reply reaches the subscriber.
        adapter = new HolderAdapter<PackageBean>(this, null) {
            @Override
            protected BaseItemHolder<PackageBean> createHolder() {
                return new PackageItemHolder();
            }
        };
        ListView listView = (ListView) findViewById(R.id.lvPackage);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is kept in the adapter only; no request is made until Buy.
                adapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    protected void loadUserInfo() {
        try {
            DialogHelper.showProgressRes(this, R.string.loading);
            apiClient.getPackage(activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnBuy:
                // A negative selected position is treated as nothing chosen.
                if (adapter.getSelectedPosition() < 0) {
                    DialogHelper.showToast(this, R.string.package_none);
                    return;
                }
                PackageBean bean = adapter.getItem(adapter.getSelectedPosition());
                try {
                    DialogHelper.showProgressRes(this, R.string.loading);
                    // The package id fills the slot that the other screens fill with "balance" or
                    // "foregift".
                    apiClient.alipayRecharge(activityId, bean.getCost(), bean.getPackageid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        Object response = event.response;
        if (response instanceof RData && ((RData) response).getViewId() != activityId) {
            return;
        }
        DialogHelper.dismissProgress();
        if (response instanceof RetData) {
            RetData data = (RetData) response;
            if (data.getResult() != 0) {
                DialogHelper.showToast(this, appService.getErrorMessage(data.getResult()));
            }
        } else if (response instanceof RPackage) {
            // Replaces the whole list, so a reload shows only the latest packages.
            adapter.setItems(((RPackage) response).getInfo());
        } else if (response instanceof RAlipay) {
            setResult(RESULT_OK);
            finish();
        } else if (response instanceof ErrorData) {
            DialogHelper.showToast(this, ((ErrorData) response).getInfo());
        }
    }
}
