/*
 * Records eleven rides for one phone through the app's API client and the BLE upload task, then
 * opens the ride records from the profile. It checks paging: ten records on the first page, then
 * the eleventh after a footer tap, after which the footer reports no more. It also opens one
 * detail and checks that the header and footer rows open nothing.
 */
package com.velletor.dc.activity;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;
import com.velletor.dc.beans.BikeRecordBean;
import com.velletor.dc.beans.ResultModel;
import com.velletor.dc.http.ApiClient;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.trade.RecordUploadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarRecordActivityTest extends AppTest {

    /**
     * Collects the HTTP replies once registered on the login screen's activityRegistry. The count
     * adds up across all calls, so awaitReplies takes running totals.
     */
    private final Replies replies = new Replies();

    private void awaitReplies(final int n) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return replies.size() >= n;
            }
        });
    }

    /** The lock's return record for the phone's ride, uploaded the way the BLE service does; the result code. */
    private static int uploadReturn(BluetoothLeService ble, String phone) {
        // Starts at a non-zero value, so a task that never reports fails the caller's
        // assertEquals(0, …).
        final int[] code = {1};
        // Takes the service's own OkHttpClient by reflection, so the upload goes through the same
        // client as the service's.
        RecordUploadTask task = new RecordUploadTask(ble, ReflectionHelpers.<OkHttpClient>getField(ble, "httpClient"),
                new BikeRecordBean(phone, "0000000131", "1700000000", "01", "00", "1", "90", "40", "0"));
        task.setListener(new RecordUploadTask.Callback() {
            public void onResult(ResultModel result) {
                code[0] = result.getErrcode();
            }
        });
        task.run();
        return code[0];
    }

    private static int shown(ListView list) {
        // Counts records only; the wrapping HeaderViewListAdapter also holds the header and footer
        // rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void recordsListTenAPageThenLoadMoreAndOpenTheirDetail() throws Exception {
        String phone = "13800138131";
        LoginActivity login = register(phone);
        // eleven BLE rides through the app's own clients: a bound card rents without deposit, 1.00 a ride
        login.activityRegistry.register(replies);
        ApiClient api = login.apiClient;
        api.bindIC(0, "李四", "110101199003077777", "IC0131");
        api.getBikes(0, "121.5", "29.8", 0);
        api.alipayRecharge(0, "20.00", "balance");
        // Three replies: bindIC, getBikes and alipayRecharge.
        awaitReplies(3);
        // Marks the recharge order paid on the backend so the balance can cover the rides.
        backend.markPaid(backend.lastOrderId());
        BluetoothLeService ble = Robolectric.buildService(BluetoothLeService.class).create().get();
        for (int i = 1; i <= 11; i++) {
            api.rent(0, "B1CE00000001", "00", 0);
            // Each rent adds one reply, so ride i is answered at 3 + i replies, and ride 11 at 14.
            awaitReplies(3 + i);
            assertEquals(0, uploadReturn(ble, phone));
        }

        // Clears earlier started activities so next() finds the records screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.layRecord).performClick();
        CarRecordActivity records = next(CarRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.xlCarRecord);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list) > 0;
            }
        });
        assertEquals(10, shown(list));
        // XListView keeps its footer private, so the test reads it by reflection.
        TextView more = ReflectionHelpers.getField(list, "footerView");
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(list) > 10;
            }
        });
        assertEquals(11, shown(list));
        // All eleven are shown, and the footer says nothing more remains.
        assertEquals("没有更多了", more.getText().toString());

        // Position 1 is the first record because the header takes position 0.
        list.performItemClick(null, 1, 1);
        RecordDetailActivity detail = next(RecordDetailActivity.class);
        assertEquals("B1CE00000001", ((TextView) detail.findViewById(R.id.tvBikeNo)).getText().toString());
        assertEquals("1.00元", ((TextView) detail.findViewById(R.id.tvMoney)).getText().toString());

        // the header row and the footer after the last record hold no record: nothing opens
        list.performItemClick(null, 0, 0);
        // Position 12 is the footer: the header is 0 and the records are 1 to 11.
        list.performItemClick(null, 12, 12);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a detail opened without a record closes
        assertTrue(Robolectric.buildActivity(RecordDetailActivity.class).setup().get().isFinishing());
    }
}
