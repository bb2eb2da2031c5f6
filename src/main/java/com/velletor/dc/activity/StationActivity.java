/*
 * Lets the user rent a bike from a station's lock grid. loadUserInfo asks for the stations around
 * a fixed coordinate; that reply fills the grid with rentable locks, fills the station list used
 * by the select dialog and sets nearestStation. Picking a station or pulling to refresh asks for
 * one station's info, held in pendingStation until a reply with locks makes it nearestStation.
 * Renting takes two requests: tapping a rentable lock sends a rent request, its reply stores
 * tradeId and opens the lock-code dialog, and the entered code is sent with that tradeId and the
 * same selectedLock. All replies arrive through one Otto subscriber keyed by reply type.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.adapter.LockListAdapter;
import com.velletor.dc.beans.ICBean;
import com.velletor.dc.beans.IDBean;
import com.velletor.dc.beans.LockBean;
import com.velletor.dc.beans.StationBean;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.ObjectHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.fragment.BindCardDialog;
import com.velletor.dc.fragment.LockCodeDialog;
import com.velletor.dc.fragment.StationSelectDialog;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RGetAroundStationInfo;
import com.velletor.dc.http.rdata.RGetStationInfo;
import com.velletor.dc.http.rdata.RRentCaptcha;
import com.velletor.dc.http.rdata.RRentRequest;
import com.velletor.dc.http.rdata.RetData;
import com.velletor.dc.widget.MultiSwipeRefreshLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 站点用车页面
 */
public class StationActivity extends SwipeRefreshBaseActivity {
    private static final String TAG = StationActivity.class.getSimpleName();
    /* ------------------------------------- Widgets ------------------------------------- */
    private Toolbar toolbar;
    private TextView titleView;
    private TextView nearestStationView;
    private TextView bikeNumView;
    private Button selectButton;
    private GridView gridView;
    /* ------------------------------------- Data ------------------------------------- */
    private LockListAdapter adapter;
    /* ------------------------------------- Data ------------------------------------- */
    private ArrayList<StationBean> stations = new ArrayList<StationBean>();
    /**
     * Replaced by every around-stations reply and by station-info replies that carry locks; rent
     * and refresh requests use its station code.
     */
    private StationBean nearestStation = null;
    /**
     * Placed first in stations whenever that list is rebuilt from an around-stations reply.
     */
    private StationBean defaultStation = new StationBean("3302030000000012", "test");
    /* ------------------------------------- Sort ------------------------------------- */
    private Comparator<LockBean> lockComparator = new Comparator<LockBean>() {

        @Override
        public int compare(LockBean lhs, LockBean rhs) {
            // Locks are shown in the natural order of their getLockId values.
            return lhs.getLockId().compareTo(rhs.getLockId());
        }
    };
    /* ------------------------------------- Listeners ------------------------------------- */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSelect:
                    // stations stays empty until an around-stations reply lists at least one
                    // station; until then a hint toast is shown instead of the dialog.
                    if (!ObjectHelper.isEmpty(stations)) {
                        StationSelectDialog dialog = StationSelectDialog.newInstance(stations);
                        dialog.setOnStationSelectListener(stationSelectCallback);
                        dialog.show(getSupportFragmentManager(), "station");
                    } else {
                        DialogHelper.showToast(StationActivity.this, R.string.state_hint);
                    }
                    break;
            }
        }
    };
    /* ------------------------------------- Rent ------------------------------------- */
    private LockBean selectedLock = null; // 被点击的锁
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // selectedLock stays set for the lock-code dialog and the code request that follow;
            // 405 and 406 error replies clear it.
            selectedLock = adapter.getItem(position);
            // 判断当前锁的状态-正常，可以租车
            if (selectedLock.getCanRent()) {
                try {
                    DialogHelper.showProgressRes(StationActivity.this, R.string.lock_rent_request);
                    // When an RRentRequest reply arrives, the subscriber stores its tradeId and
                    // opens the lock-code dialog for this lock.
                    apiClient.rentRequest(activityId, nearestStation.getStationCode(), selectedLock.getLockId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Lock state is parsed as a number and mapped to readable status text by
                // appService.
                int state = Integer.valueOf(selectedLock.getLockState());
                DialogHelper.showToast(StationActivity.this, appService.getStatusText(state));
            }
        }
    };
    /* ------------------------------------- Certify ------------------------------------- */
    private View.OnClickListener certifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // "type" 1 is passed to both the certify screen and the foregift screen.
            Bundle param = new Bundle();
            param.putInt("type", 1);
            AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_CERTIFY, param);
        }
    };
    private View.OnClickListener foregiftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle param = new Bundle();
            param.putInt("type", 1);
            AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_FOREGIFT, param);
        }
    };
    /* ------------------------------------- Ic Card ------------------------------------- */
    private View.OnClickListener bindIdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String userName = "";
            String idNum = "";
            // The dialog is prefilled with the stored ID name and number when the user has an ID
            // record; otherwise both fields start empty.
            if (MyApplication.userInfo.getIdBean() != null) {
                IDBean idBean = MyApplication.userInfo.getIdBean();
                userName = idBean.getRealname();
                idNum = idBean.getIdnum();
            }
            BindCardDialog dialog = BindCardDialog.newInstance(userName, idNum);
            dialog.setOnBindListener(bindCallback);
            dialog.show(getSupportFragmentManager(), "bind");
        }
    };
    /* ------------------------------------- Listeners ------------------------------------- */
    private String icNo = "";
    private BindCardDialog.OnBindListener bindCallback = new BindCardDialog.OnBindListener() {
        @Override
        public void onBind(String userName, String idNum, String serialNo) {
            try {
                DialogHelper.showProgress(StationActivity.this, "绑定IC卡中...");
                // The serial number is kept so that a successful reply for request 302 can store
                // it as the user's IC card.
                icNo = serialNo;
                apiClient.bindIC(activityId, userName, idNum, serialNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /* ------------------------------------- Lock Code Dialog ------------------------------------- */
    private String tradeId = ""; // 获取锁密码的trade id
    private LockCodeDialog.OnLockCodeListener lockCodeCallback = new LockCodeDialog.OnLockCodeListener() {
        @Override
        public void onCodeInput(String lockCode) {
            try {
                DialogHelper.showProgressRes(StationActivity.this, R.string.lock_code_request);
                // Sends the code with the tradeId stored from the last RRentRequest reply and the
                // lock picked in the grid.
                apiClient.rentWithCaptcha(activityId, nearestStation.getStationCode(), selectedLock.getLockId(), lockCode, tradeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /* ------------------------------------- Stations ------------------------------------- */
    private StationBean pendingStation = null;
    private StationSelectDialog.OnStationSelectListener stationSelectCallback = new StationSelectDialog.OnStationSelectListener() {
        @Override
        public void onStationSelected(StationBean station) {
            try {
                // The choice is only pending; a station-info reply with a non-empty lock list
                // makes it nearestStation, and a 404 error reply drops it.
                pendingStation = station;
                DialogHelper.showProgressRes(StationActivity.this, R.string.state_query);
                apiClient.getStationInfo(activityId, pendingStation.getStationCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 刷新
     */
    private void queryStation(boolean nearestSearch) {
        try {
            // Before the first around-stations reply there is no nearestStation and nothing is
            // requested; otherwise the current station is queried again, and setting
            // pendingStation to it keeps nearestStation unchanged when the reply is applied.
            if (nearestStation != null) {
                pendingStation = nearestStation;
                apiClient.getStationInfo(activityId, nearestStation.getStationCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both go through finishWithResult, so the caller
        // receives RESULT_OK either way.
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_station);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initToolbar();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        nearestStationView = (TextView) findViewById(R.id.tvPosition);
        bikeNumView = (TextView) findViewById(R.id.tvBikeNum);
        selectButton = (Button) findViewById(R.id.btnSelect);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        gridView = (GridView) findViewById(R.id.gridview);
        swipeRefreshLayout.setSwipeableChildren(R.id.gridview);

        titleView.setText("站点租车");
        selectButton.setOnClickListener(selectClickListener);
        adapter = new LockListAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still open from a request that has not replied.
        DialogHelper.dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finishWithResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        queryStation(true);
    }

    /**
     * Asks for stations around a fixed coordinate pair; the reply gives the first fill of the
     * grid, the station list and nearestStation.
     */
    @Override
    protected void loadUserInfo() {
        try {
            DialogHelper.showProgressRes(this, R.string.state_nearest_query);
            // 121.51886343956 , 29.8678286377032
            apiClient.getAroundStations(activityId, "121.51886343956", "29.8678286377032");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onHttpResponseListener(HttpEvent.HttpResponseEvent event) {
        // The progress dialog is closed before the activityId check, so a reply meant for another
        // screen also closes it.
        DialogHelper.dismissProgress();
        Object response = event.response;
        if (response instanceof RData) {
            int viewId = ((RData)response).getViewId();
            if (viewId != activityId) {
                return;
            }
        }
        if (response instanceof RetData) {
            // 服务器错误码
            RetData data = (RetData) response;
            int result = data.getResult();
            if (result == 0) {
                int reqCode = data.getReqCode();
                switch (reqCode) {
                    case 302: {
                        // A successful request 302 records the IC card using the serial number
                        // saved in bindCallback.
                        MyApplication.userInfo.setIcBean(new ICBean(icNo));
                    }
                    break;
                }
            } else {
                // Any non-zero result shows the server message; the request code then decides what
                // extra state is reset.
                String errorInfo = appService.getErrorMessage(result);
                DialogHelper.showToast(this, errorInfo);
                // 异常处理
                int reqCode = data.getReqCode();
                switch (reqCode) {
                    case 404: { // 查询站点异常
                        pendingStation = null;
                        // A failed station query ends the refresh animation and drops the pending
                        // station so it never becomes current.
                        setRefreshing(false);
                        DialogHelper.showDismissableAutoTip(this, errorInfo);
                    }
                    break;
                    case 405: { // 租车请求异常
                        // A failed rent clears the trade and the selected lock, so a later lock
                        // code is not sent with this trade's id.
                        tradeId = "";
                        selectedLock = null;
                        // Results -15 and -8 open a tip whose two buttons lead to ID-card binding
                        // and to certification or deposit respectively; other results get only the
                        // toast.
                        if (result == -15) { // 未绑定
                            // 弹窗提示
                            String bindText = getString(R.string.lock_no_bind);
                            String checkText = getString(R.string.lock_no_check);
                            DialogHelper.showStationTip(this, errorInfo + " , " + getString(R.string.lock_rent_hint, bindText, checkText), bindText, checkText, bindIdClickListener, certifyClickListener);
                        } else if (result == -8) { // 未缴纳押金
                            String bindText = getString(R.string.lock_no_bind);
                            String foregiftText = getString(R.string.lock_no_foregift);
                            // 弹窗提示
                            DialogHelper.showStationTip(this, errorInfo + " , " + getString(R.string.lock_rent_hint, bindText, foregiftText), bindText, foregiftText, bindIdClickListener, foregiftClickListener);
                        }
                    }
                    break;
                    case 406: { // 获取密码异常
                        // A failed lock-code request clears the trade and the lock the same way a
                        // failed rent does.
                        tradeId = "";
                        selectedLock = null;
                    }
                    break;
                }
            }
        } else if (response instanceof RGetAroundStationInfo) {
            RGetAroundStationInfo info = (RGetAroundStationInfo) response;
            RGetAroundStationInfo.ResultBean bean = info.getInfo();
            List<LockBean> locks = bean.getLocksInfo();
            List<StationBean> stationBeen = bean.getStationsInfo();
            // 处理锁列表
            if (!ObjectHelper.isEmpty(locks)) {
                // Only locks that can be rented and are in state "1" are kept; 6 locks of which 4
                // can be rented and 3 of those in state "1" give a grid of 3 and a hint showing 3.
                List<LockBean> filteredLocks = new ArrayList<>();
                for (LockBean lock : locks) {
                    if (lock.getCanRent() && lock.getLockState().equals("1")) {
                        filteredLocks.add(lock);
                    }
                }
                // 排序
                Collections.sort(filteredLocks, lockComparator);
                // 提示信息
                String hint = getString(R.string.site_hint, filteredLocks.size());
                bikeNumView.setText(hint);
                adapter.setLocks(filteredLocks);
            }
            // 处理站点列表
            if (!ObjectHelper.isEmpty(stationBeen)) {
                stations.clear();
                stations.add(defaultStation);
                for (StationBean s : stationBeen) {
                    stations.add(s);
                }
            }
            // nearestStation is replaced on every such reply, even when the lock list was empty
            // and the grid kept its previous contents.
            nearestStation = new StationBean(bean.getNearestStationCode(), bean.getNearestStationName());
            nearestStationView.setText(bean.getNearestStationName());
        } else if (response instanceof RGetStationInfo) {
            setRefreshing(false);
            RGetStationInfo info = (RGetStationInfo) response;
            RGetStationInfo.InfoBean bean = info.getInfo();
            if (ObjectHelper.isNotNull(bean)) {
                // When the reply has no info or no locks, the grid, the hint and nearestStation
                // stay as they were and pendingStation is not promoted.
                if (!ObjectHelper.isEmpty(bean.getLocksList())) {
                    List<LockBean> locks = bean.getLocksList();
                    int num;
                    List<LockBean> filteredLocks;
                    if (!ObjectHelper.isEmpty(locks)) {
                        filteredLocks = new ArrayList<>();
                        for (LockBean lock : locks) {
                            if (lock.getCanRent() && lock.getLockState().equals("1")) {
                                filteredLocks.add(lock);
                            }
                        }
                        // 排序
                        Collections.sort(filteredLocks, lockComparator);
                        num = filteredLocks.size();
                    } else {
                        filteredLocks = null;
                        num = 0;
                    }
                    // 提示信息
                    String hint = getString(R.string.site_hint, num);
                    bikeNumView.setText(hint);
                    adapter.setLocks(filteredLocks);
                    // The queried station becomes current only now that its locks are shown.
                    nearestStation = pendingStation;
                }
            }

        } else if (response instanceof RRentRequest) {
            RRentRequest requestData = (RRentRequest) response;
            RRentRequest.InfoBean infoBean = requestData.getInfo();
            // Without info the lock-code dialog is not opened and the previous tradeId stays.
            if (infoBean != null) {
                tradeId = infoBean.getTradeId();
                LockCodeDialog dialog = LockCodeDialog.newInstance(selectedLock);
                dialog.setOnLockCodeListener(lockCodeCallback);
                dialog.show(getSupportFragmentManager(), "lock");
            }
        } else if (response instanceof RRentCaptcha) { // 获取密码
            DialogHelper.showAutoTipRes(this, R.string.lock_code_success);
        } else if (response instanceof ErrorData) {
            ErrorData data = (ErrorData) response;
            DialogHelper.showToast(this, data.getInfo());
            int reqCode = data.getReqCode();
            // A failed station query arriving as ErrorData still needs the refresh indicator
            // stopped.
            switch (reqCode) {
                case 404: { // 查询站点异常
                    setRefreshing(false);
                }
                break;
            }
        }
    }

}
