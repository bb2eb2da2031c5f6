/*
 * Shows one finished ride passed in the intent under "carRecord": duration, fare, bike number,
 * start and end times and the two locations. onCreate reads the record and builds the handler and
 * geocoder first, then fills the views, because filling them can start background lookups that
 * report through that handler. A location label shows the record's stored address when it has one.
 * Otherwise resolveAddress reverse-geocodes the stored coordinates on a worker thread, and the
 * handler, running on the main thread, writes the result or "未知" into the matching label.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.beans.RecordBean;
import com.velletor.dc.dialog.ActivityUtils;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.ObjectHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.widget.AutoScaleTextView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.StreetNumber;

/**
 * 行程信息页面
 */
public class RecordDetailActivity extends ExActivity {

    /* ------------------------------------- Widgets ------------------------------------- */
    private Toolbar toolbar;
    private TextView titleView;
    private TextView timeView;
    private TextView moneyView;
    private TextView bikeNoView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Both location labels are written either directly from the record or later by the handler,
     * keyed by label index 0 for start and 1 for end.
     */
    private AutoScaleTextView startLocView;
    private AutoScaleTextView endLocView;
    /* ------------------------------------- Data ------------------------------------- */
    private RecordBean record;
    /* ------------------------------------- Tools ------------------------------------- */
    private GeocodeSearch geocoder;

    /**
     * Reverse-geocodes one endpoint off the main thread and reports back through the handler. A
     * message with what 101 carries the address text in obj, and what 100 means failure. arg1 is
     * the label index: 0 for the start label, anything else for the end label.
     */
    private void resolveAddress(final int labelIndex, final String lat, final String lon) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A null or non-numeric coordinate string throws here and lands in the catch,
                    // so the label shows "未知" instead of staying blank.
                    double latValue = Double.valueOf(lat);
                    double lonValue = Double.valueOf(lon);
                    LatLonPoint point = new LatLonPoint(latValue, lonValue);
                    // Search radius 200 around the point, with coordinates given in the autonavi
                    // system.
                    RegeocodeQuery query = new RegeocodeQuery(point, 200f, "autonavi");
                    // getFromLocation is a blocking network call, which is why this runs on its
                    // own thread rather than the main one.
                    RegeocodeAddress address = geocoder.getFromLocation(query);
                    // When nothing comes back or the province is missing, no message is sent and
                    // the label keeps whatever text it had.
                    if (address != null && address.getProvince() != null) {
                        // The text is city plus district, then street plus number when a street
                        // number exists; city A, district B, street C and number 5 give "ABC5".
                        String location = address.getCity() + address.getDistrict();
                        if (ObjectHelper.isNotNull(address.getStreetNumber())) {
                            StreetNumber number = address.getStreetNumber();
                            location += number.getStreet() + number.getNumber();
                        }
                        // Views may only be touched on the main thread, so the result goes through
                        // the handler instead of calling setText here.
                        Message msg = handler.obtainMessage();
                        msg.what = 101;
                        msg.arg1 = labelIndex;
                        msg.obj = location;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 100;
                    msg.arg1 = labelIndex;
                    handler.sendMessage(msg);
                }
            }
        };
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.applyTheme(this, themeId);
        setContentView(R.layout.record_detail);
        initData();
        // For a missing record, initData has already called finish(), but finish() does not stop
        // onCreate; returning here keeps initViews from dereferencing a null record.
        if (record == null) {
            return;
        }
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        record = (RecordBean) getIntent().getSerializableExtra("carRecord");
        if (record == null) {
            finish();
        }
        // The handler and geocoder must exist before initViews runs, because initViews may start
        // resolveAddress, whose thread uses both.
        initHandler();
        geocoder = new GeocodeSearch(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        initToolbar();
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.detail_title));
        timeView = (TextView) findViewById(R.id.tvTime);
        moneyView = (TextView) findViewById(R.id.tvMoney);
        bikeNoView = (TextView) findViewById(R.id.tvBikeNo);
        startLocView = (AutoScaleTextView) findViewById(R.id.tvStartLoc);
        startTimeView = (TextView) findViewById(R.id.tvStartTime);
        endLocView = (AutoScaleTextView) findViewById(R.id.tvEndLoc);
        endTimeView = (TextView) findViewById(R.id.tvEndTime);

        String startTime = record.getRentTime();
        String endTime = record.getReturnTime();
        // Duration is the whole minutes between rent and return time as computed by AppUiManager,
        // shown as a bare number.
        long minutes = AppUiManager.INSTANCE.minutesBetween(startTime, endTime);
        timeView.setText(String.valueOf(minutes));
        // Fare text is the trade sum with the yuan sign appended.
        moneyView.setText(record.getTradeSum() + "元");
        bikeNoView.setText(record.getBikeNo());
        startTimeView.setText(StringUtils.formatTime(record.getRentTime()));
        endTimeView.setText(StringUtils.formatTime(record.getReturnTime()));

        // A stored start address wins; only when it is empty does the geocoder get asked, with
        // label index 0.
        if (StringUtils.isNotEmpty(record.getStartPoint())) {
            startLocView.setText(record.getStartPoint());
        } else {
            resolveAddress(0, record.getRentLatitude(), record.getRentLongitude());
        }

        if (StringUtils.isNotEmpty(record.getEndPoint())) {
            endLocView.setText(record.getEndPoint());
        } else {
            // Index 1 routes the lookup result to the end label.
            resolveAddress(1, record.getReturnLatitude(), record.getReturnLongitude());
        }
    }

    private void initHandler() {
        // Created on the main thread during onCreate, so handleMessage runs there and may update
        // the labels directly.
        handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // Lookup failed, so the label chosen by arg1 is marked unknown.
                    case 100:
                        if(msg.arg1 == 0) {
                            startLocView.setText("未知");
                        } else {
                            endLocView.setText("未知");
                        }
                        break;
                    case 101:
                        int labelIndex = msg.arg1;
                        String address = (String) msg.obj;
                        if (labelIndex == 0) {
                            startLocView.setText(address);
                        } else {
                            endLocView.setText(address);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
