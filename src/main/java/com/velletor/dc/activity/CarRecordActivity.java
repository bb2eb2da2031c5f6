/*
 * Shows a paged list of trade records fetched through apiClient. Pull-to-refresh reloads the first
 * page and load-more appends the next one. Replies arrive on the event bus in
 * onHttpResponseListener, which drops any tagged with another screen's id. loadType tells it
 * whether a reply answers a refresh (1) or a load-more (2). records is shared with the adapter, so
 * it is cleared or appended in place and the adapter is then notified.
 */
package com.velletor.dc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.adapter.RecordAdapter;
import com.velletor.dc.beans.RecordBean;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.event.HttpEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RecordBeanList;
import com.velletor.dc.http.rdata.RetData;
import com.velletor.dc.widget.XListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CarRecordActivity extends ExActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

    private XListView listView;// 列表
    private int currentPage = 0;// 当前显示的页数
    private int totalPages = 0; // 服务器返回的总页数
    /**
     * This is the same list instance handed to the adapter in initViews. It is only mutated, never
     * replaced, so the adapter always sees the current rows.
     */
    private List<RecordBean> records;
    private RecordAdapter adapter;
    /**
     * 1 means refresh and 2 means load-more. Because of this default, the first request from
     * onCreate is handled as a refresh.
     */
    private int loadType = 1;

    private void initViews() {
        ((ImageView) findViewById(R.id.btnLeft)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.cra_title));
        records = new ArrayList<RecordBean>();
        listView = (XListView) findViewById(R.id.xlCarRecord);
        // Load-more starts disabled and is enabled only when a reply shows that more pages remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new RecordAdapter(this);
        listView.setAdapter(adapter);
        adapter.setRecords(records);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_record);
        initViews();
        try {
            DialogHelper.showProgressRes(CarRecordActivity.this, R.string.loading);
            // Requests page 0 of 10 records with id 0, the same request onRefresh sends.
            apiClient.getTradeRecords(activityId, 10, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onHttpResponseListener(final HttpEvent.HttpResponseEvent event) {
        final Object body = event.response;
        DialogHelper.dismissProgress();
        // Replies for every activity share the bus. Only those carrying this activity's id are
        // handled.
        if ((body instanceof RData) && (((RData) body).getViewId() != activityId)) {
            return;
        }
        if (body instanceof RetData) {
            final RetData retData = (RetData) body;
            if (retData.getResult() != 0) {
                DialogHelper.showToast(CarRecordActivity.this, appService.getErrorMessage(retData.getResult()));
                // Only failures with request code 204 stop the refresh or load-more indicator.
                if (retData.getReqCode() == 204) {
                    if (loadType == 1) {
                        listView.stopRefresh();
                    } else if (loadType == 2) {
                        listView.stopLoadMore();
                    }
                }
            }
        } else if (body instanceof RecordBeanList) {
            final RecordBeanList rList = (RecordBeanList) body;
            // A reply with no info or no list stops the indicator but leaves the current records
            // and page counter unchanged.
            if ((rList.getInfo() == null) || (rList.getInfo().getRecordList() == null)) {
                if (loadType == 1) {
                    listView.stopRefresh();
                } else if (loadType == 2) {
                    listView.stopLoadMore();
                }
            } else {
                final RecordBeanList.ResultBean records = rList.getInfo();
                if (loadType == 1) {
                    listView.stopRefresh();
                    currentPage = 0;// 下拉刷新的时候，让当前页数从0开始
                    this.records.clear();// 清除旧的数据并重新加载
                } else if (loadType == 2) {
                    listView.stopLoadMore();
                    currentPage++;// 每加载一页currentPage加1
                }
                totalPages = records.getTotal(); // 总页数
                this.records.addAll(records.getRecordList());
                // Load-more stays on while currentPage is below the last page index. With a total
                // of 3, pages 0 and 1 enable it and page 2 shows no more.
                if (currentPage < totalPages - 1) {
                    listView.showLoadMore();
                    listView.setPullLoadEnable(true); // 如果当前页小于总页数，则显示加载更多
                } else {
                    listView.showNoMore();
                    listView.setPullLoadEnable(false); // 加载完毕后，不显示加载更多
                }
                adapter.notifyDataSetChanged();
            }
        } else if (body instanceof ErrorData) {
            DialogHelper.dismissProgress();
            final ErrorData res = (ErrorData) body;
            DialogHelper.showToast(CarRecordActivity.this, res.getInfo());
            if (res.getReqCode() == 204) {
                if (loadType == 1) {
                    listView.stopRefresh();
                } else if (loadType == 2) {
                    listView.stopLoadMore();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Adapter positions run one ahead of the records list, so position 0 (the header) and the
        // load-more footer after the last record map to no record.
        if (i < 1 || i > records.size()) {
            return;
        }
        RecordBean cr = records.get(i - 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("carRecord", cr);
        AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_DETAIL, bundle);
    }

    @Override
    public void onRefresh() {
        // Marks the next reply as a refresh, so the handler resets currentPage to 0 and clears the
        // list before adding rows.
        loadType = 1;
        try {
            // 获取最新数据
            apiClient.getTradeRecords(activityId, 10, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        loadType = 2;
        // 获取更多数据
        try {
            // Sends the id of the last shown record along with the next page number. An empty list
            // sends 0, as the first-page request does.
            int maxId = 0;
            if (records.size() != 0) {
                maxId = records.get(records.size() - 1).getID();
            }
            // currentPage advances only when a reply arrives, so after a failed load-more the same
            // page is requested again.
            apiClient.getTradeRecords(activityId, 10, currentPage + 1, maxId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
