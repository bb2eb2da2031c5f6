package com.velletor.dc.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velletor.dc.AppTest;
import com.velletor.dc.activity.LoginActivity;
import com.velletor.dc.beans.BikeRecordBean;
import com.velletor.dc.database.BikeRecordDaoImpl;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.ActivityHelper;
import com.velletor.dc.http.ApiClient;
import com.velletor.dc.http.rdata.RGetUserTradeStatus;
import com.velletor.dc.remote.RemoteService;
import com.velletor.dc.service.BluetoothLeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The lock's trade records as the BLE service's RecordUploader stores, uploads and retries them. */
public class RecordUploaderTest extends AppTest {
    private final Replies replies = new Replies();
    private final List<Integer> refreshKeys = new ArrayList<>();

    @Test
    public void aRecordThatCannotBeSentIsKeptAndSentOnTheRetryAndARefusedOneIsDropped() throws Exception {
        String phone = "13800138301";
        LoginActivity login = register(phone);
        ReflectionHelpers.<ActivityHelper>getField(login, "activityRegistry").register(replies);
        ApiClient api = ReflectionHelpers.getField(login, "apiClient");
        // BLE rides through the app's client: a bound card rents without deposit, 1.00 a ride
        api.bindIC(0, "李四", "110101199003078301", "IC0301");
        api.getBikes(0, "121.5", "29.8", 0);
        api.alipayRecharge(0, "20.00", "balance");
        waitUntil(() -> replies.size() >= 3);
        backend.markPaid(backend.lastOrderId());
        api.rent(0, "B1CE00000001", "00", 0);
        waitUntil(() -> replies.size() >= 4);

        BikeRecordDaoImpl store = BikeRecordDaoImpl.getInstance(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the return's sound
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshKeys.add(intent.getIntExtra("key", -1));
            }
        }, new IntentFilter("com.velletor.dc.action.refresh"));
        // a record stored before the service starts is uploaded when it starts, and the ride ends
        store.insert(returnRecord(phone, "00000000313233343536373839"));
        ServiceController<BluetoothLeService> ble = Robolectric.buildService(BluetoothLeService.class).create();
        RecordUploader uploader = ReflectionHelpers.getField(ble.get(), "recordUploader");
        OkHttpClient client = ReflectionHelpers.getField(uploader, "httpClient");
        waitUntil(() -> refreshKeys.contains(4));
        refreshKeys.clear();
        api.rent(0, "B1CE00000001", "00", 0);
        waitUntil(() -> replies.size() >= 5);

        // the record server cannot be reached for the moment (its client goes through a closed port)
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        ReflectionHelpers.setField(uploader, "httpClient", client.newBuilder()
                .proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed))).build());
        uploader.submit(returnRecord(phone, "00000001313233343536373839"));
        waitUntil(() -> refreshKeys.contains(5));
        List<BikeRecordBean> kept = store.findByAccountId(phone);
        assertEquals(1, kept.size());
        assertEquals("2", kept.get(0).getTag());

        // reachable again: the retry the app makes on each service connection uploads it and the ride ends
        ReflectionHelpers.setField(uploader, "httpClient", client);
        ((RemoteService) ble.get().onBind(new Intent())).resumeUpload();
        waitUntil(() -> refreshKeys.contains(4));
        assertTrue(store.findByAccountId(phone).isEmpty());
        api.getUserTradeStatus(0);
        waitUntil(() -> replies.get(replies.size() - 1) instanceof RGetUserTradeStatus);
        assertEquals(0, ((RGetUserTradeStatus) replies.get(replies.size() - 1)).getInfo().getUserTradeStatus());

        // a record the backend refuses (no ride of the rider is open) is dropped, not kept for a retry
        uploader.submit(returnRecord(phone, "00000002313233343536373839"));
        waitUntil(() -> refreshKeys.contains(2));
        assertTrue(store.findByAccountId(phone).isEmpty());

        // the service stops while a record is on its way: the answer that still comes only updates the store
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            uploader.submit(returnRecord(phone, "00000003313233343536373839"));
            ble.destroy();
            assertTrue(ReflectionHelpers.<ExecutorService>getField(uploader, "executor").awaitTermination(10, TimeUnit.SECONDS));
            Thread.sleep(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertTrue(store.findByAccountId(phone).isEmpty());
    }

    /** A return record as the service builds it from the lock's bytes (owner, trade no, time, type "01", ...). */
    private static BikeRecordBean returnRecord(String phone, String tradeNo) {
        BikeRecordBean bean = new BikeRecordBean("0" + phone, tradeNo, "1700000000", "01",
                "00112233445566778899AABBCCDDEEFF", "01", "90", "12.34", "0");
        bean.setRecordId(StringUtils.generateId());
        bean.setAccountId(phone);
        return bean;
    }
}
