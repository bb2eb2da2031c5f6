/*
 * Uploads the current user's stored trade records one at a time, in queue order, through
 * RecordUploadTask on a single-thread executor. The head of pending is the record in flight.
 * onResult, called on the executor thread, deletes it from the store on success or lets
 * handleFailure decide by its tag, then either sends the new head or ends the run. Ending a run
 * resets the uploading and loading flags, updates the BLE service's trade flag, broadcasts a
 * refresh and copies the MyApplication rental fields into the cached account. A tag "2" failure
 * stops with that record still at the head until resume() is called.
 */
package com.velletor.dc.trade;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.beans.BikeRecordBean;
import com.velletor.dc.beans.ResultModel;
import com.velletor.dc.database.BikeRecordDao;
import com.velletor.dc.database.BikeRecordDaoImpl;
import com.velletor.dc.database.UserDao;
import com.velletor.dc.database.UserDaoImpl;
import com.velletor.dc.database.model.AccountCache;
import com.velletor.dc.dialog.Logger;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.widget.ReceiverUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class RecordUploader implements RecordUploadTask.Callback {
    private final String tag = RecordUploader.class.getSimpleName();
    private OkHttpClient httpClient;
    private LinkedBlockingQueue<BikeRecordBean> pending;
    private BikeRecordDao recordStore;
    private UserDao accountStore;
    /**
     * True from sendRecord until the queue empties or a tag "2" stop; while it is set, submit only
     * appends, since the running chain will reach the new record.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    private AtomicBoolean loading = new AtomicBoolean(false);
    private ExecutorService executor;
    private BluetoothLeService bleService;
    private MediaPlayer player;

    public RecordUploader(Context ctx, OkHttpClient httpClient) {
        // The context must be the BluetoothLeService itself, or this cast throws
        // ClassCastException.
        bleService = (BluetoothLeService) ctx;
        executor = Executors.newSingleThreadExecutor();
        this.httpClient = httpClient;
        pending = new LinkedBlockingQueue<>();
        recordStore = BikeRecordDaoImpl.getInstance(ctx);
        accountStore = UserDaoImpl.getInstance(ctx);
        // Queues every stored record of the current user and starts on the first one, so
        // userInfo must be set before construction.
        loadPending();
    }

    private synchronized void finishRecord(BikeRecordBean bean, int errcode) {
        // After release() there is no queue left to advance; the record is already out of the store.
        if (pending == null) {
            return;
        }
        try {
            pending.poll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the record that empties the queue decides the trade flag, refresh code and sound;
        // earlier records of the run just advance it.
        if (pending.size() == 0) {
            uploading.set(false);
            loading.set(false);
            if (bean.getTransType().equals("00")) {
                bleService.setTradeFlag(false);
                ReceiverUtil.send(bleService, "com.velletor.dc.action.refresh", 2);
            } else {
                bleService.setTradeFlag(true);
                ReceiverUtil.send(bleService, "com.velletor.dc.action.refresh", 4);
                MyApplication.rentStatus = 0;
                if (errcode == 0) {
                    String phone = bean.getPhone();
                    // compare only the last 11 digits of the phone number
                    if (phone.length() > 11)
                        phone = phone.substring(phone.length() - 11, phone.length());
                    if (phone.equals(MyApplication.userInfo.getAccountid())) {
                        // Any earlier player is released before a new one is created, so only one
                        // sound resource is held.
                        if (player != null) {
                            player.reset();
                            player.release();
                            player = null;
                        }
                        player = MediaPlayer.create(bleService, R.raw.rent);
                        player.start();
                    }
                }
            }
            // Persisting the rental fields here makes the cached account match the run's final
            // state.
            AccountCache acc = accountStore.findByAccountId(MyApplication.userInfo.getAccountid());
            if (acc != null) {
                acc.btype = MyApplication.bikeType;
                acc.otype = MyApplication.rentStatus;
                acc.bikeCode = MyApplication.bikeId;
                acc.lastTradeTime = MyApplication.lastTradeTime;
                acc.beginTime = String.valueOf(MyApplication.rentStartTime);
                accountStore.update(acc);
            }
        } else {
            sendRecord(pending.peek());
        }
    }

    /**
     * Starts an upload only for the queue head. A bean that is not the head is appended and the
     * head is sent instead: with [r1, r2], sendRecord(r3) leaves [r1, r2, r3] and uploads r1. A
     * null bean ends the run by clearing both flags.
     */
    private void sendRecord(BikeRecordBean bean) {
        uploading.set(true);
        if (bean == null) {
            loading.set(false);
            uploading.set(false);
        } else {
            // An empty queue takes the bean as its head, so the comparison below matches it.
            if (pending.isEmpty()) pending.offer(bean);
            BikeRecordBean head = pending.peek();
            if (head != null && head.getRecordId().equals(bean.getRecordId())) {
                RecordUploadTask task = new RecordUploadTask(bleService, httpClient, head);
                task.setListener(this);
                executor.execute(task);
            } else {
                pending.offer(bean);
                if (head == null) {
                    sendRecord(bean);
                } else {
                    sendRecord(head);
                }
            }
        }
    }

    private void loadPending() {
        // loading stays true until the run it starts ends (queue emptied or a tag "2" stop), and
        // resume() does nothing until then.
        loading.set(true);
        List<BikeRecordBean> beans = recordStore.findByAccountId(MyApplication.userInfo.getAccountid());
        for (BikeRecordBean bean : beans) {
            pending.offer(bean);
        }
        sendRecord(pending.peek());
    }

    private synchronized void handleFailure(BikeRecordBean bean) {
        Log.e(tag, "recordFailed tag:" + bean.getTag());
        // Tag "1": the record is dropped for good and the queue moves on; when nothing is left the
        // trade flag is set, and sendRecord(null) clears both flags.
        if (bean.getTag().equals("1")) {
            recordStore.deleteById(bean.getRecordId());
            if (pending == null) {
                return;
            }
            pending.poll();
            BikeRecordBean next = pending.peek();
            if (next == null) {
                bleService.setTradeFlag(true);
                bleService.resumeCheck();
                ReceiverUtil.send(bleService, "com.velletor.dc.action.refresh", 2);
            }
            sendRecord(next);
        } else if (bean.getTag().equals("2")) {
            uploading.set(false);
            loading.set(false);
            recordStore.updateTag(bean);
            bleService.setTradeFlag(true);
            bleService.resumeCheck();
            ReceiverUtil.send(bleService, "com.velletor.dc.action.refresh", 5);
        }
    }

    public void resume() {
        if (!pending.isEmpty() && !loading.get()) {
            sendRecord(pending.peek());
        }
    }

    public synchronized void submit(BikeRecordBean bean) {
        // Stored before uploading; only a success or a tag "1" failure deletes it again.
        recordStore.insert(bean);
        if (uploading.get()) {
            pending.offer(bean);
        } else {
            sendRecord(bean);
        }
    }

    @Override
    public void onResult(ResultModel result) {
        if (bleService.tryMarkRecordSaved()) {
            refreshState(result);
        }
        Logger.d(tag, "retCode:" + result.getErrcode() + "|bType:" + MyApplication.bikeType + "|refreshType:" + MyApplication.refreshType);
        // Errcodes 0, 1 and 2 count as success; -2 and -9 go to handleFailure.
        if (result.getErrcode() >= 0) {
            BikeRecordBean bean = (BikeRecordBean) result.getData();
            recordStore.deleteById(bean.getRecordId());
            finishRecord(bean, result.getErrcode());
        } else {
            // The account cache is saved after every failure, not only at the end of a run.
            MyApplication.refreshType = 0;
            handleFailure((BikeRecordBean) result.getData());
            AccountCache acc = accountStore.findByAccountId(MyApplication.userInfo.getAccountid());
            if (acc != null) {
                acc.btype = MyApplication.bikeType;
                acc.otype = MyApplication.rentStatus;
                acc.bikeCode = MyApplication.bikeId;
                acc.lastTradeTime = MyApplication.lastTradeTime;
                acc.beginTime = String.valueOf(MyApplication.rentStartTime);
                accountStore.update(acc);
            }
        }
    }

    /**
     * pending becomes null here, so no other method may be called afterwards; a result still
     * arriving from the executor only updates the store.
     */
    public synchronized void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        if (pending != null) {
            pending.clear();
            pending = null;
        }
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Sets bikeType from the result. Success gives 1 for trade type "00" and 0 otherwise. On
     * failure it follows rentStatus, except that a "01" record stopped with tag "2" while
     * rentStatus is 1 gives 0 and returns before the refresh 1 broadcast. A null errmsg on failure
     * leaves bikeType unchanged.
     */
    public void refreshState(ResultModel result) {
        if (result.getErrcode() >= 0) {
            if (result.getErrmsg().equals("00")) {
                MyApplication.bikeType = 1;
            } else {
                MyApplication.bikeType = 0;
            }
        } else {
            if (result.getErrmsg() != null) {
                BikeRecordBean bean = (BikeRecordBean) result.getData();
                if (result.getErrmsg().equals("01")
                        && "2".equals(bean.getTag()) && MyApplication.rentStatus == 1) {
                    MyApplication.bikeType = 0;
                    return;
                } else if (MyApplication.rentStatus == 1) {
                    MyApplication.bikeType = 1;
                } else if (MyApplication.rentStatus == 0) {
                    MyApplication.bikeType = 0;
                }
            }
        }

        ReceiverUtil.send(bleService, "com.velletor.dc.action.refresh", 1);
    }
}
