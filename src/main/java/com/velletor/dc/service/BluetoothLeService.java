/*
 * Keeps a sticky foreground service that scans for bike locks over Bluetooth LE, connects to one
 * and runs a command/response exchange with it, reporting each outcome to the app as broadcasts
 * that carry an int "CMD" code. Clients steer it through the RemoteService binder: they pick a
 * scanned device, name a target bike, pass unlock parameters or ask for records. Control runs from
 * leScanCallback to onDeviceFound, then ConnectTask, then GattCallback.onServicesDiscovered, then
 * scheduleResume; after that, characteristic writes and notifications move the shared bleState
 * machine through the unlock, confirm, status and record phases. resumeCheck ends a session
 * through closeBle and then either stops the service or starts a new scan. Record packets are
 * joined, checked with an XOR checksum and passed to RecordUploader.
 */
package com.velletor.dc.service;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.activity.HomeActivity;
import com.velletor.dc.beans.BikeRecordBean;
import com.velletor.dc.beans.ResultModel;
import com.velletor.dc.dialog.AppUtil;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.Logger;
import com.velletor.dc.dialog.ObjectHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.remote.RemoteService;
import com.velletor.dc.trade.BikeCommands;
import com.velletor.dc.trade.ByteUtils;
import com.velletor.dc.trade.PacketChecks;
import com.velletor.dc.trade.RecordUploader;
import com.velletor.dc.widget.ReceiverUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class BluetoothLeService extends Service {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * True from the moment ConnectTask starts a GATT connect until a connection-state callback or
     * a failed service discovery clears it; a second ConnectTask that finds it set only broadcasts
     * 401.
     */
    private static boolean connecting = false;
    /**
     * Current protocol phase, holding one of the constants below. handleCharacteristic decides how
     * to read each incoming packet from this value, so writeData sets it before it writes the
     * matching command. It is written from scan, timer, GATT and binder threads.
     */
    private static int bleState = 0;
    /**
     * onDeviceFound starts a connection only in RESET or FINISHED. Every other value names the
     * response that handleCharacteristic is waiting for.
     */
    private static final int RESET = 0;
    private static final int STATUS = 1;
    private static final int CONN_UNLOCK = 21;
    private static final int CONN_LOCK = 22;
    private static final int STATUS_CYCLE = 31;
    private static final int STATUS_NOW = 32;
    private static final int RECORD = 6;
    private static final int FINISHED = 99;

    /**
     * Maps each device to its latest RSSI, with duplicates removed by device name rather than by
     * address. selectDevice and ScanCertainBleTask use its index order through keyAt. The field is
     * static and onCreate replaces it.
     */
    private static ArrayMap<BluetoothDevice, Integer> scanResults;
    private BluetoothDevice remoteDevice;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private TimeoutTask timeoutTask;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService bikeService;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private ConnectTimeoutTask connectTimeoutTask;

    /**
     * Each Timer owns its own thread. The schedule helpers cancel the old Timer before they create
     * a new one, so at most one task is pending per field. resumeTimer is shared by
     * scheduleStartScan and scheduleScanCertain.
     */
    private Timer resumeTimer;
    private Timer scanTimer;
    private Timer connectTimeoutTimer;
    private Timer connectTimer;
    private Timer idleTimer;

    /**
     * Unlock parameters stored by openBike. The delayed open task reads them from these fields,
     * and keys is read again later for the confirm command in scheduleSend.
     */
    private int serverTime;
    private String tradeId;
    private String keys;
    private int encryptionKey;

    /**
     * Last result of checkBleState: 0 when LE is usable, -1 when the device has no LE support or
     * no adapter, -2 when Bluetooth is off. resume() rescans only while this is 0.
     */
    private int scanStatus = 0;
    /**
     * Set when a connect starts. If a live link drops while this is still set, the link is
     * reconnected once and the flag is cleared, so a second drop does not retry.
     */
    private boolean firstConnect = false;
    private boolean scanning = false;
    private boolean connected = false;
    /**
     * Set by restartScan. It is cleared by closeBle and by a start intent that carries
     * stateChange. resume() uses it to avoid tearing down a link that is up or being made.
     */
    private boolean scanPending = false;
    /**
     * Tells handleRecordData whether an empty-record reply should tear down the link.
     * handleKeyResponse clears it after a good key reply, and clients set it through
     * setDisconnectAfterRecord.
     */
    private boolean disconnectFlag = true;
    /**
     * When set and bikeType is not 1, resumeCheck stops the service instead of starting another
     * scan.
     */
    private boolean closeFlag = false;
    private boolean stopFlag = false;
    /**
     * Lets exactly one scan result start a connect: compareAndSet(true, false) succeeds once,
     * until closeBle or a failed connectNearby sets it back to true.
     */
    private AtomicBoolean scanOnce = new AtomicBoolean(true);
    /**
     * Read once by resumeCheck through tryBeginTrade. If it was true, that teardown skips the
     * rescan and the flag goes back to false.
     */
    private AtomicBoolean tradeFlag = new AtomicBoolean(false);
    /**
     * A non-empty value puts onLeScan into target mode, where devices are matched by name. It is
     * cleared after a successful confirm reply.
     */
    private String specAddr = "";
    /**
     * 0 means no strong device has been collected yet in this scan round. The first one starts the
     * 2-second selection window, and closeBle sets it back to 0.
     */
    private long firstScanTime = 0;
    private List<BluetoothGattService> services;
    private List<BluetoothGattCharacteristic> characteristics;
    private Timer sendTimer;
    /**
     * Buffer for record packets. An empty array means no record header has arrived yet, so
     * continuation packets are dropped until one does.
     */
    private byte[] recordBytes;
    private RecordUploader recordUploader;
    /**
     * Filled by the inject call in onCreate, which has to run before RecordUploader is built from
     * it.
     */
    @Inject
    OkHttpClient httpClient;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        // Injection must come before the next line, because RecordUploader is built with
        // httpClient.
        MyApplication.getInstance().getAppComponent().inject(this);
        recordUploader = new RecordUploader(this, httpClient);
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // scanResults is static, so each created service replaces the map that any earlier
        // instance held.
        scanResults = new ArrayMap<BluetoothDevice, Integer>();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy");
        // Closes GATT and cancels timers before the uploader is released and the service leaves
        // the foreground.
        closeBle();
        if (recordUploader != null) {
            recordUploader.release();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.d(TAG, "onRebind");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        boolean stateChange = false;
        // Under START_STICKY the system can restart the service with a null intent, so stateChange
        // stays false in that case.
        if (intent != null) {
            stateChange = intent.getBooleanExtra("stateChange", false);
        }
        if (stateChange) {
            Logger.d(TAG, "stateChange :" + stateChange);
            // Clearing scanPending lets the next resume() call rescan even while a connection is
            // up.
            scanPending = false;
        }

        Intent ntfIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                ntfIntent, 0);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo)  // the status icon
                .setContentTitle("示例出行")  // the label of the entry
                .setContentText("蓝牙正在提供服务")  // the contents of the entry
                .setContentIntent(pendingIntent)  // The intent to send when the entry is clicked
                .build();
        // Runs the service in the foreground with this notification under id 201, and then starts
        // CancelForegroundService.
        startForeground(201, notification);
        startService(new Intent(this, CancelForegroundService.class));
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Stores the parameters in fields because the delayed task in scheduleOpenCommand reads the
     * fields and not these arguments. The state becomes CONN_UNLOCK at once, before the command is
     * sent 100 ms later.
     */
    private void openBike(int serverTime, String tradeId, String keys, int encryptionKey) {
        this.bleState = CONN_UNLOCK;
        this.serverTime = serverTime;
        this.tradeId = tradeId;
        this.keys = keys;
        this.encryptionKey = encryptionKey;
        scheduleOpenCommand();
    }

    /**
     * Called on every advertisement. Only named devices whose name contains "bike:" or "BIKENO:"
     * are handled, and only while no link is connected. A non-empty specAddr selects target mode;
     * otherwise bikeType 1 selects single-bike mode and any other type selects nearby mode.
     * Devices that are rejected trigger resumeCheck when AppUtil.shouldRescan allows it.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback =
			new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
					int exsit = 0;
                    Logger.d(TAG, "name = " + device.getName() + " rssi: " + rssi + " isConnected: " + connected + " bType: " + MyApplication.bikeType + " stopFlag: " + stopFlag + " bikeCode: " + MyApplication.bikeId + " specAddr: " + specAddr);
                    if (!StringUtils.isEmpty(device.getName()) && (device.getName().contains("bike:") || device.getName().contains("BIKENO:"))
                            && connected != true) {
                        if (!StringUtils.isEmpty(specAddr)) {
                            // Duplicates are matched by name: a name first seen at -70 and then at
                            // -60 keeps its first device key, with its value updated to -60.
                            for (Map.Entry<BluetoothDevice, Integer> entry : scanResults.entrySet()) {
                                if (entry.getKey().getName().equals(device.getName())) {
                                    exsit = 1;
                                    entry.setValue(rssi);
                                    break;
                                }
                            }
                            if (exsit == 0) {
                                scanResults.put(device, rssi);
                            }

                            if (StringUtils.isValid(specAddr)) {
                                // Only the callback that wins compareAndSet calls connectNearby.
                                // Later results just refresh scanResults until the flag is set
                                // back to true.
                                if (scanOnce.compareAndSet(true, false)) {
                                    connectNearby(scanResults.keySet());
                                }
                            }
                        } else {
                            if (MyApplication.bikeType == 1) {
                                //只连接指定编号的车辆
                                if (!StringUtils.isEmpty(MyApplication.bikeId) && device.getName().contains(MyApplication.bikeId)) {
                                    if (scanOnce.compareAndSet(true, false)) {
                                        onDeviceFound(device, 1);
                                    }
                                } else {
                                    if (AppUtil.shouldRescan()) {
                                        resumeCheck();
                                    }
                                }
                            } else if (rssi >= -65) {
                                if (!stopFlag) {
                                    //收集rssi不小于-65的车辆, 2秒后选择信号最强的车辆
                                    if (firstScanTime == 0) {
                                        firstScanTime = System.currentTimeMillis();
                                        // Closing scanOnce here keeps single-bike and target paths
                                        // from connecting while the 2-second selection is pending.
                                        // Later strong devices still update the map.
                                        scanOnce.set(false);
                                        scheduleScanCertain();
                                    }

                                    for (Map.Entry<BluetoothDevice, Integer> entry : scanResults.entrySet()) {
                                        if (entry.getKey().getName().equals(device.getName())) {
                                            exsit = 1;
                                            entry.setValue(rssi);
                                            break;
                                        }
                                    }
                                    if (exsit == 0) {
                                        scanResults.put(device, rssi);
                                    }
                                } else {
                                    if (AppUtil.shouldRescan()) {
                                        resumeCheck();
                                    }
                                }
                            } else {
                                if (AppUtil.shouldRescan()) {
                                    resumeCheck();
                                }
                            }
                        }
                    }
					
				}

			};

    /**
     * Connects to the first device, in set order, whose name contains specAddr, and passes the set
     * size along as the device count.
     */
    private void connectNearby(Set<BluetoothDevice> devices) {
        int exist = 0;
        for (BluetoothDevice device : devices) {
            if (device.getName().contains(specAddr)) {
                onDeviceFound(device, devices.size());
                exist = 1;
                break;
            }
        }

        if (exist == 0) {
            scanOnce.set(true); //没有找到指定车辆时, 重置标志继续扫描
        }
    }

    /**
     * Set true by sendOpenBike and cleared by resumeCheck. While it is true, pause() does not tear
     * the link down.
     */
    public void setOpening(boolean value) {
        openingFlag.set(value);
    }

    public boolean isOpening() {
        return openingFlag.get();
    }

    /**
     * A fresh instance is passed to each connectGatt call. Its methods run on Bluetooth binder
     * threads and share every field of the service.
     */
    public class GattCallback extends BluetoothGattCallback {
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logger.d(TAG, "onServicesDiscovered status :" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {

                // Looks for the service whose UUID is "0000fff0-…" and, inside it, the
                // "0000fff6-…" characteristic. That one characteristic is stored as both
                // notifyCharacteristic and writeCharacteristic.
                services = gatt.getServices();
                for (int i = 0; i < services.size(); i++) {

                    BluetoothGattService gattService = services.get(i);
                    Logger.d(TAG, "ServiceName:" + gattService.getUuid());
                    if ("0000fff0-0000-1000-8000-00805f9b34fb".equals(gattService.getUuid().toString())) {
                        bikeService = gattService;
                        characteristics = bikeService.getCharacteristics();
                        for (int j = 0; j < characteristics.size(); j++) {
                            Log.d(TAG, "------uuid:" + characteristics.get(j).getUuid().toString());

                            if ("0000fff6-0000-1000-8000-00805f9b34fb".equals(characteristics.get(j).getUuid().toString())) {
                                notifyCharacteristic = characteristics.get(j);
                            }

                            if ("0000fff6-0000-1000-8000-00805f9b34fb".equals(characteristics.get(j).getUuid().toString())) {
                                writeCharacteristic = characteristics.get(j);
                                // Turns on local notifications and writes
                                // ENABLE_NOTIFICATION_VALUE to the first descriptor. This requires
                                // the characteristic to expose at least one descriptor.
                                boolean setting = gatt.setCharacteristicNotification(writeCharacteristic, true);
                                Logger.d(TAG, "%%%%%%%%%%" + setting);
                                BluetoothGattDescriptor clientConfig = writeCharacteristic
                                        .getDescriptors().get(0);
                                clientConfig
                                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(clientConfig);
                            }
                        }
                        // Stops after the first matching service; the services after it are not
                        // searched.
                        break;
                    }
                }

                // When the characteristic was found, the first exchange starts 500 ms later
                // through scheduleResume. Otherwise nothing is sent over this link.
                if (notifyCharacteristic != null && writeCharacteristic != null) {
                    scheduleResume();
                }
            } else {
                // A failed discovery clears connecting and the state but leaves the GATT link
                // open.
                connecting = false;
                bleState = RESET;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Logger.d(TAG, "onCharacteristicChanged");

            // Notifications and reads both go through handleCharacteristic, so the current
            // bleState decides what each packet means.
            handleCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Logger.d(TAG, "onCharacteristicRead status :" + status);

            handleCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Logger.d(TAG, "onCharacteristicWrite status :" + status);
            byte[] value = characteristic.getValue();
            String valueStr = ByteUtils.bytesToHex(value);
            Logger.d(TAG, "Write=======" + valueStr);

            // Blocks the callback thread for 20 ms and then moves to the next phase whatever the
            // write status was. After the unlock write, the confirm follows 200 ms later. After
            // the location write (STATUS_CYCLE), the location query follows, which switches the
            // state to STATUS_NOW.
            SystemClock.sleep(20);
            if (bleState == CONN_UNLOCK) {
                scheduleSend();
            } else if (bleState == STATUS_CYCLE) {
                sendQueryCommand();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Logger.d(TAG, "gatt = " + gatt + " status = " + status + ", newstate = " + newState);
            // Any successful state change cancels the 12-second connect timeout.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (connectTimeoutTimer != null) {
                    connectTimeoutTimer.cancel();
                    connectTimeoutTimer = null;
                }
                if (BluetoothProfile.STATE_CONNECTED == newState) {
                    // Marks the link connected, sets the state to RESET and broadcasts 412. The
                    // services found by this call arrive in onServicesDiscovered.
                    gatt.discoverServices();
                    connected = true;
                    connecting = false;
                    bleState = RESET;
                    //发送蓝牙连接成功的广播
                    Bundle bundle = new Bundle();
                    bundle.putInt("CMD", 412);
                    sendActionBundle("com.velletor.dc.action.CMD", bundle);
                } else {
                    // The disconnected GATT is closed before any branch runs. There are three
                    // cases: a live link that was just made reconnects once; any other live link
                    // tears down, rescans and broadcasts 40; a link that never came up resets its
                    // flags, broadcasts 40 and reports errcode -1 to the uploader.
                    if (gatt != null) {
                        gatt.disconnect();
                        gatt.close();
                    }
                    Logger.d(TAG, "isConnected = " + connected + " FristConnect = " + firstConnect);
                    connecting = false;
                    if (connected && firstConnect) {
                        //第一次连接断开后重新连接一次
                        firstConnect = false;
                        if (remoteDevice != null) {
                            bluetoothGatt = remoteDevice.connectGatt(BluetoothLeService.this, false,
                                    new GattCallback());
                        }
                    } else if (connected) {
                        resumeCheck();

                        sendActionCmd("com.velletor.dc.action.CMD", 40);
                    } else if (!connected) {
                        connected = false;
                        firstConnect = false;
                        connecting = false;
                        bleState = RESET;
                        if (!scanning) {
                        }
                        sendActionCmd("com.velletor.dc.action.CMD", 40);
                        if (recordUploader != null) {
                            ResultModel resultModel = new ResultModel();
                            resultModel.setErrcode(-1);
                            recordUploader.refreshState(resultModel);
                        }
                    }
                }

            } else {
                // A non-success status blocks this callback thread for 2 s, then tears down,
                // rescans and broadcasts 400.
                SystemClock.sleep(2000);
                resumeCheck();

                sendActionCmd("com.velletor.dc.action.CMD", 400);
            }

        }
    }

    //连接指定地址的蓝牙设备
    private class ConnectTask extends TimerTask {
        private String address;

        public ConnectTask(String address) {
            super();
            this.address = address;
        }

        /**
         * Runs on connectTimer's thread 300 ms after connectDelayed. Scanning stops before the
         * connect. If the adapter is null, remoteDevice keeps its earlier value. A started connect
         * uses autoConnect false and arms the 12-second timeout; a missing device tears down and
         * broadcasts 401.
         */
        @Override
        public void run() {
            stopLeScan();
            if (!connecting) {
                connecting = true;
                if (bluetoothAdapter != null) {
                    remoteDevice = bluetoothAdapter.getRemoteDevice(address);
                }
                if (remoteDevice != null) {

                    firstConnect = true;
                    bluetoothGatt = remoteDevice.connectGatt(BluetoothLeService.this, false,
                            new GattCallback());
                    scheduleConnectTimeout();
                } else {
                    resumeCheck();
                    //发送连接失败的广播
                    Bundle bundle = new Bundle();
                    bundle.putInt("CMD", 401);
                    sendActionBundle("com.velletor.dc.action.CMD", bundle);
                }
            } else {//正在连接, 发送连接失败广播
                Bundle bundle = new Bundle();
                bundle.putInt("CMD", 401);
                sendActionBundle("com.velletor.dc.action.CMD", bundle);
            }
        }
    }

    /**
     * Handles every packet from the lock. A null value is ignored, and apart from that null check,
     * logging is the only work done outside the state checks.
     */
    private void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        if (value != null) {
            String valueStr = ByteUtils.bytesToHex(value);
            Logger.d(TAG, "!!!!@@@@@@Read:" + valueStr);
        }
        if (null != value) {
            // packetCount is set to 0 when a command is sent and goes up by one for each packet in
            // the unlock/confirm or status phases. With 20 already counted, the 21st packet ends
            // the phase with code -1 (CMD 42 or 413). Because the state is then FINISHED, a
            // matching packet that arrives as the 21st is not handled. STATUS and RECORD have no
            // limit here.
            if (bleState == CONN_UNLOCK || bleState == CONN_LOCK) {
                if (packetCount < 20) {
                    packetCount++;
                } else {
                    bleState = FINISHED;
                    resumeCheck();

                    sendActionCmdCode("com.velletor.dc.action.CMD", 42, -1);
                }
            } else if (bleState == STATUS_CYCLE || bleState == STATUS_NOW) {
                if (packetCount < 20) {
                    packetCount++;
                } else {
                    bleState = FINISHED;
                    resumeCheck();

                    sendActionCmdCode("com.velletor.dc.action.CMD", 413, -1);
                }
            }

            // Setting FINISHED before the handler runs makes later duplicate packets fall through.
            // The length checks guarantee the indices that the handlers read. CONN_UNLOCK has no
            // branch because that phase advances through onCharacteristicWrite.
            if ((bleState == STATUS || bleState == STATUS_NOW) && value.length >= 12 && PacketChecks.isTypeAPacket(value) ) {
                bleState = FINISHED;
                //处理锁返回的状态数据
                handleKeyResponse(value);
            } else if (bleState == CONN_LOCK && value.length >= 5 && PacketChecks.isTypeBPacket(value)) {
                bleState = FINISHED;
                handleResultResponse(value);
            } else if (bleState == RECORD) {
                //处理锁返回的记录数据
                handleRecordData(value);
            }
        }
    }

    /**
     * Replaces any pending connect, so when several devices are picked quickly only the last
     * address is tried, 300 ms later.
     */
    private void connectDelayed(String macaddress) {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        connectTimer = new Timer();
        connectTimer.schedule(new ConnectTask(macaddress), 300);
    }

    /**
     * Receivers tell the events apart by the int "CMD" extra under the shared action string.
     */
    private void sendActionCmd(String action, int cmd) {
        Bundle bundle = new Bundle();
        bundle.putInt("CMD", cmd);
        Intent intent = new Intent();
        //设置Intent的Action属性
        intent.setAction(action);
        //设置Intent的附加数据
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void sendActionCmdCode(String action, int cmd, int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("CMD", cmd);
        bundle.putInt("code", code);
        Intent intent = new Intent();
        //设置Intent的Action属性
        intent.setAction(action);
        //设置Intent的附加数据
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private void sendActionBundle(String action, Bundle bundle) {
        Intent intent = new Intent();
        //设置Intent的Action属性
        intent.setAction(action);
        //设置Intent的附加数据
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    private AtomicBoolean openingFlag = new AtomicBoolean(false);

    /**
     * The same stub is returned for every bind.
     */
    private final RemoteService.Stub binder = new ServiceStub();

    /**
     * index is a position in scanResults order. With 3 results, an index of 0 to 2 connects and 3
     * triggers resumeCheck; an empty or null map does nothing.
     */
    private void connectByIndex(int index) {
        if (scanResults != null && scanResults.size() != 0) {
            if (scanResults.size() > index) {
                connectDelayed(scanResults.keyAt(index).getAddress());
            } else {
                resumeCheck();
            }
        }
    }

    /**
     * Sets packetCount to 0 so the 20-packet limit counts from this command.
     */
    private void sendOpenCommand(int serverTime, String tradeId, String keys, int encryptionKey) {
        this.bleState = CONN_UNLOCK;
        byte[] unlockCommand = BikeCommands.buildOpenBikeCommand(serverTime, tradeId, keys, encryptionKey);
        packetCount = 0;
        writeData(null, CONN_UNLOCK, unlockCommand);
    }

    /**
     * Ignores results while a phase is in progress. For bikeType other than 1, it broadcasts the
     * rent action with the name minus "bike:" (for example "bike:1234" becomes "1234"; "BIKENO:"
     * names are sent unchanged) and the device count.
     */
    private void onDeviceFound(BluetoothDevice bluetoothDevice, int size) {
        Logger.d(TAG, "cmd:" + bleState);
        if (bleState == RESET || bleState == FINISHED) {
            connectDelayed(bluetoothDevice.getAddress());
            if (MyApplication.bikeType != 1) {
                Bundle bundle = new Bundle();
                bundle.putString("MAC", bluetoothDevice.getName().replace("bike:", ""));
                bundle.putInt("size", size);
                sendActionBundle("com.velletor.dc.action.rent", bundle);
            } else {
                //发送 连接车辆信息广播
                Bundle bundle = new Bundle();
                bundle.putInt("CMD", 402);
                sendActionBundle("com.velletor.dc.action.CMD", bundle);
            }
        }
    }

    /**
     * Sent 200 ms after the unlock write completes, with the keys stored by openBike. Its reply
     * must be a type-B packet.
     */
    private void sendTradeCommand(String bikeKey) {
        bleState = CONN_LOCK;
        byte[] confirmCommand = BikeCommands.buildOpenBikeConfirm(bikeKey);
        packetCount = 0;
        writeData(null, CONN_LOCK, confirmCommand);
    }

    /**
     * Byte 4 equal to 0 means success, and bytes 8–11 are sent as hex in "keySource". Success
     * keeps the link up after an empty record reply and marks the record unsaved. Failure sends an
     * empty keySource and tears down.
     */
    private void handleKeyResponse(byte[] value) {
        if (value[4] == 0) {
            final byte[] keyBytes = new byte[]{value[8], value[9], value[10], value[11]};

            String bikeNo = remoteDevice != null ? remoteDevice.getName().replace("bike:", "") : "";

            Bundle bundle = new Bundle();
            bundle.putInt("CMD", 41);
            bundle.putString("MAC", bikeNo);
            bundle.putString("keySource", ByteUtils.bytesToHex(keyBytes));
            sendActionBundle("com.velletor.dc.action.CMD", bundle);

            disconnectFlag = false;

            setRecordSaved(false);
        } else {
            String macAddr = remoteDevice != null ? remoteDevice.getName().replace("bike:", "") : "";
            Bundle bundle = new Bundle();
            bundle.putInt("CMD", 41);
            bundle.putString("MAC", macAddr);
            bundle.putString("keySource", "");
            sendActionBundle("com.velletor.dc.action.CMD", bundle);
            resumeCheck();
        }
    }

    /**
     * Broadcasts 42 with byte 4 as the code. On 0 it clears the target, sets tradeState to 1 and
     * asks for records on the same link; any other code tears down.
     */
    private void handleResultResponse(byte[] value) {
        int errcode = 0;
        if (value[4] == 0) {
            errcode = 0;
        } else {
            errcode = ByteUtils.byteToInt(value[4]);
        }

        sendActionCmdCode("com.velletor.dc.action.CMD", 42, errcode);


        if (errcode == 0) {
            specAddr = "";
            MyApplication.tradeState = 1;
            setRecordSaved(false);
            //拉取记录
            sendRecordRequest();
        } else {
            resumeCheck();
        }
    }

    /**
     * bleState is set before the write so that the reply is read in the right phase. With no GATT
     * or characteristic, it broadcasts 44, sets RESET and returns false; otherwise it returns the
     * result of writeCharacteristic.
     */
    private boolean writeData(Activity activity, int cmd, byte[] data) {
        boolean b = false;
        bleState = cmd;
        Log.e("sean4", "######write:" + cmd);
        if (bluetoothGatt == null || writeCharacteristic == null) {
            Log.e("sean4", "######broadcast");
            sendActionCmd("com.velletor.dc.action.CMD", 44);
            bleState = RESET;
        } else {
            Log.e("sean4", "#" + writeCharacteristic.setValue(data) + "#####write2::");
            b = bluetoothGatt.writeCharacteristic(writeCharacteristic);
            Log.e("sean4", "######write3:" + b);
        }
        return b;
    }

    /**
     * Starts 500 ms after discovery and marks the record saved. bikeType 1 goes straight to a
     * record request; other types sync location or status first.
     */
    private void scheduleResume() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                setRecordSaved(true);
                if (MyApplication.bikeType == 1) {
                    sendRecordRequest();
                } else {
                    syncLocation();
                }
            }
        }, 500);
    }

    //检查设备是否支持并开启了蓝牙
    private void checkBleState() {
        // Reads the default adapter rather than the service's own adapter. The code (-1, -2 or 0)
        // is stored in scanStatus and broadcast on the refresh action with CMD 0.
        int stateCode = -1;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)
                || bluetoothAdapter == null) {
            stateCode = -1;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                stateCode = -2;
            } else {
                stateCode = 0;
            }
        }
        scanStatus = stateCode;
        sendActionCmdCode("com.velletor.dc.action.refresh", 0, stateCode);
    }

    /**
     * readCount counts record packets after each request (the limit is 30), and lastReadHex holds
     * the previous record packet so that a repeat is skipped.
     */
    private int packetCount = 0;
    private int readCount = 0;
    private String lastReadHex = "";

    /**
     * The scan starts 400 ms later. scanPending stays set until closeBle or a stateChange intent
     * clears it.
     */
    private void restartScan() {
        scanPending = true;
        bleState = RESET;
        scheduleStartScan();
    }

    /**
     * A scan that is still running after 120 s gets a full resumeCheck, so an idle scan is torn
     * down and started again every two minutes.
     */
    private void scheduleScanRestart() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        scanTimer = new Timer();
        scanTimer.schedule(new ScanRestartTask(), 120 * 1000);
    }

    private void scheduleStartScan() {
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
        resumeTimer = new Timer();
        resumeTimer.schedule(new StartScanTask(), 400);
    }

    //超时断开连接
    private class TimeoutTask extends TimerTask {
        BluetoothLeService service;

        @Override
        public void run() {
            Logger.d(TAG, "timout isConnected: " + service.connected);
            if (service.connected) {
                service.resumeCheck();
                bleState = FINISHED;
                //发送广播
                service.sendActionCmd("com.velletor.dc.action.CMD", 43);
            }
        }
    }

    /**
     * Replaces any earlier timeout so that only the latest connect can expire.
     */
    private void scheduleConnectTimeout() {
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
        connectTimeoutTimer = new Timer();
        connectTimeoutTask = new ConnectTimeoutTask();
        connectTimeoutTimer.schedule(connectTimeoutTask, 12 * 1000);
    }

    //连接超时
    private class ConnectTimeoutTask extends TimerTask {

        /**
         * Runs 12 s after a connect starts. If connecting is still set, it tears down (which sets
         * RESET), then sets FINISHED and broadcasts 403.
         */
        @Override
        public void run() {
            Logger.d(TAG, "connect timeout : " + connecting);
            if (connecting) {
                resumeCheck();
                bleState = FINISHED;

                //发送广播
                sendActionCmd("com.velletor.dc.action.CMD", 403);
            }
        }
    }

    /**
     * Reads and clears tradeFlag in one step; only a true value returns true.
     */
    private boolean tryBeginTrade() {
        return tradeFlag.compareAndSet(true, false);
    }

    public void setTradeFlag(boolean value) {
        tradeFlag.set(value);
    }

    /**
     * Unlike scheduleStartScan, this reuses an existing resumeTimer without cancelling it, so the
     * selection is queued next to any pending start-scan task.
     */
    private void scheduleScanCertain() {
        if (resumeTimer == null) {
            resumeTimer = new Timer();
        }
        resumeTimer.schedule(new ScanCertainBleTask(), 2000);
    }

    private class ScanCertainBleTask extends TimerTask {

        /**
         * Picks the strongest RSSI, and because the comparison is >=, a tie goes to the later
         * index: values -60, -50, -50 give maxIndex 2. After the loop, index is size - 1, so
         * index++ passes the entry count (3 here).
         */
        @Override
        public void run() {
            Logger.d(TAG, "ScanCertainBleTask");
            int max = -100;
            int index = -1;
            int maxIndex = -1;
            for (int s : scanResults.values()) {
                index++;
                if (s >= max) {
                    max = s;
                    maxIndex = index;
                }
            }

            if (maxIndex >= 0) {
                BluetoothDevice device = scanResults.keyAt(maxIndex);
                index++;
                onDeviceFound(device, index);
            }
        }
    }

    private class ScanRestartTask extends TimerTask {

        @Override
        public void run() {
            Logger.d(TAG, "scan restart : " + scanning);
            if (scanning) {
                resumeCheck();
            }
        }
    }

    private class StartScanTask extends TimerTask {

        /**
         * Stops any scan still running before starting a new one with the legacy startLeScan API,
         * then arms the 120-second restart.
         */
        @Override
        public void run() {
            Logger.d(TAG, "&&&&&&&&&&& btAdapter.startLeScan");
            stopLeScan();
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);

            scheduleScanRestart();
        }
    }

    /**
     * Broadcasts refresh code 6 and then resets connection and scan state, closes GATT, cancels
     * the tracked timers and empties scanResults. closeFlag, stopFlag, tradeFlag, specAddr and
     * disconnectFlag are left as they are, so they carry over into the next session.
     */
    private void closeBle() {
        Logger.d(TAG, "#$#$#$#$#$:closeBLE");
        ReceiverUtil.send(this, "com.velletor.dc.action.refresh", 6);

        scanPending = false;
        connecting = false;
        firstConnect = false;
        connected = false;
        scanOnce.set(true);
        firstScanTime = 0;
        stopLeScan();
        Logger.d(TAG, "closeBLE bluetoothGatt:" + bluetoothGatt);
        // disconnect comes before close, and the field is set to null so that writeData reports 44
        // until the next connect.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        notifyCharacteristic = null;
        writeCharacteristic = null;
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
        if (connectTimeoutTask != null) {
            connectTimeoutTask.cancel();
            connectTimeoutTask = null;
        }
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
        if (remoteDevice != null) {
            remoteDevice = null;
        }
        if (scanResults != null) {
            scanResults.clear();
        }
        bleState = RESET;
    }

    //发送查询锁状态指令
    private void sendStatusQuery() {
        // Used when no location is known. The type-A reply is handled in STATUS, which has no
        // packet limit.
        writeData(null, STATUS, BikeCommands.statusCommand());
    }

    /**
     * Sent after the location write completes. It switches to STATUS_NOW so that the reply goes to
     * handleKeyResponse under the 20-packet limit.
     */
    private void sendQueryCommand() {
        bleState = STATUS_NOW;
        byte[] command = BikeCommands.buildGetBikeLocCommand();
        packetCount = 0;
        writeData(null, STATUS_NOW, command);
    }

    //下发交易命令
    private void scheduleSend() {
        // Any pending confirm is replaced, so a repeated unlock write completion sends the confirm
        // only once.
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        sendTimer = new Timer();
        sendTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                sendTradeCommand(keys);
            }
        }, 200);
    }

    //延时下发开锁命令
    private void scheduleOpenCommand() {
        // Runs 100 ms after sendOpenBike, with the values stored by openBike.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                sendOpenCommand(serverTime, tradeId, keys, encryptionKey);
                cancel();
            }
        }, 100);
    }

    /**
     * Clears the counters and the buffer before the request, so packets left over from an earlier
     * read cannot join this one.
     */
    private void sendRecordRequest() {
        readCount = 0;
        recordBytes = new byte[0];
        lastReadHex = "";
        byte[] command = BikeCommands.buildLockCommand();
        writeData(null, RECORD, command);
    }

    //读取并拼接锁返回的记录数据, 校验通过后保存上传
    private void handleRecordData(byte[] value) {
        readCount++;
        // On the 31st packet it gives up: refresh code 2, recordState 0 and a teardown.
        if (readCount > 30) {
            bleState = FINISHED;
            lastReadHex = "";
            ReceiverUtil.send(this, "com.velletor.dc.action.refresh", 2);
            MyApplication.recordState = 0;
            resumeCheck();
        } else {
            String valueStr = ByteUtils.bytesToHex(value);
            Logger.d(TAG, "@@@@@@Read6:" + valueStr + " disconnectFlag:" + disconnectFlag);
            // A packet identical to the one before it (compared as hex) is dropped.
            if (!lastReadHex.equalsIgnoreCase(valueStr)) {
                lastReadHex = valueStr;
                // A status packet with byte 2 equal to 0 means there is no record: the phase ends
                // and the link is torn down only if disconnectFlag is set. Any other byte 2 starts
                // a new buffer with this packet as its header.
                if (value.length >= 3 && PacketChecks.isStatusPacket(value)) {
                    if (ByteUtils.byteToInt(value[2]) == 0) {
                        bleState = FINISHED;
                        recordBytes = new byte[0];
                        lastReadHex = "";
                        MyApplication.recordState = 0;
                        if (disconnectFlag) {
                            resumeCheck();
                        }
                    } else {
                        recordBytes = new byte[0];
                        recordBytes = ByteUtils.concat(recordBytes, value);
                    }
                } else if (!PacketChecks.isEmpty(recordBytes)) {
                    recordBytes = ByteUtils.concat(recordBytes, value);
                    // Once 75 bytes have been gathered, the XOR of bytes 3–73 (71 bytes) must
                    // equal byte 74; bytes past 74 are ignored. A failed check sends refresh 2 and
                    // tears down.
                    if (recordBytes.length >= 75) {
                        bleState = FINISHED;
                        lastReadHex = "";
                        String recordHex = ByteUtils.bytesToHex(recordBytes);
                        Logger.d(TAG, "@@@@@@Read6:" + recordHex);
                        byte[] body = new byte[71];
                        System.arraycopy(recordBytes, 3, body, 0, 71);
                        if (ByteUtils.xorChecksum(body) != recordBytes[74]) {
                            ReceiverUtil.send(this, "com.velletor.dc.action.refresh", 2);
                            resumeCheck();
                            MyApplication.recordState = 0;
                        } else {
                            // Each byte is two hex characters: owner is bytes 4–9, data bytes
                            // 10–22, count bytes 23–26 little-endian, type byte 27, key bytes
                            // 52–67, flag byte 68, value bytes 69–71. Amount is bytes 72–73 in
                            // hundredths, so 0x04D2 = 1234 gives "12.34".
                            String ownerNo = recordHex.substring(8, 20);
                            String recordData = recordHex.substring(20, 46);
                            String recordCount = ""
                                    + Long.parseLong(ByteUtils.bytesToHex(new byte[]{recordBytes[26], recordBytes[25], recordBytes[24], recordBytes[23]}), 16);
                            String recordType = recordHex.substring(54, 56);
                            String recordKey = recordHex.substring(104, 136);
                            String recordFlag = recordHex.substring(136, 138);
                            String recordValue = "" + Integer.parseInt(recordHex.substring(138, 144), 16);
                            int amountRaw = Integer.parseInt(recordHex.substring(144, 148), 16);
                            String recordAmount = new DecimalFormat("0.00").format(amountRaw / 100.0F);
                            recordBytes = new byte[0];
                            MyApplication.recordState = 1;
                            BikeRecordBean bean = new BikeRecordBean(ownerNo, recordData, recordCount, recordType,
                                    recordKey, recordFlag, recordValue, recordAmount, "0");
                            bean.setRecordId(StringUtils.generateId());
                            String currentAccountId = "";
                            if (ObjectHelper.isNotNull(MyApplication.userInfo)) {
                                currentAccountId = MyApplication.userInfo.getAccountid();
                            }
                            bean.setAccountId(currentAccountId);
                            if (LocationHolder.location != null) {
                                bean.setGSPPointer(LocationHolder.location.getLatitude(),
                                        LocationHolder.location.getLongitude());
                            }
                            recordUploader.submit(bean);
                            // The last 11 characters of the 12-character owner hex are compared
                            // with the account id. Refresh code 3 goes out only for bikeType 1
                            // when they match and the record is still marked saved.
                            String ownerTail = ownerNo.length() > 11 ? ownerNo.substring(ownerNo.length() - 11, ownerNo.length()) : ownerNo;
                            if (MyApplication.bikeType == 1 && ownerTail.equals(currentAccountId) && isRecordSaved()) {
                                ReceiverUtil.send(this, "com.velletor.dc.action.refresh", 3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the scanning flag is set. Cancelling scanTimer here stops the 120-second
     * restart from firing after a manual stop.
     */
    private void stopLeScan() {
        if (scanning) {
            if (scanTimer != null) {
                scanTimer.cancel();
                scanTimer = null;
            }

            scanning = false;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
            }
        }

    }

    /**
     * Uses the RECORD phase, so the reply goes through handleRecordData. If the write cannot be
     * issued, it tears down at once.
     */
    public void sendDeleteRecord(String bikeTradeNo, String transType) {
        readCount = 0;
        recordBytes = new byte[0];
        lastReadHex = "";
        byte[] command = BikeCommands.buildDelRecordCommand(bikeTradeNo, transType);
        if (!writeData(null, RECORD, command)) {
            resumeCheck();
        }
    }

    //关闭当前连接, 无待进行的交易时重新扫描
    public synchronized void resumeCheck() {
        Logger.d(TAG, "resumeCheck");
        setOpening(false);
        setRecordSaved(true);
        if (bluetoothAdapter == null) {
            Logger.d(TAG, "btAdapter is null");
        } else if (bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            Logger.d(TAG, "_+_+_resumeCheck closeFlag:" + closeFlag + " tradeFlag:" + tradeFlag);
            closeBle();
            if (shouldStopService()) {
                stopSelf();
            } else if (!tryBeginTrade()) {
                //重启扫描
                restartScan();
            }
        }
    }

    /**
     * With a known location it sends the location command (STATUS_CYCLE); without one it sends a
     * status query (STATUS).
     */
    public void syncLocation() {
        if (LocationHolder.location != null) {
            sendLocationCommand();
        } else {
            sendStatusQuery();
        }
    }

    //发送锁状态和定位数据
    public void sendLocationCommand() {
        bleState = STATUS_CYCLE;

        byte[] command = BikeCommands.buildGetBikeCommand(LocationHolder.location.getLongitude());
        packetCount = 0;
        writeData(null, STATUS_CYCLE, command);
    }

    public boolean shouldStopService() {
        return closeFlag && MyApplication.bikeType != 1;
    }

    private void setRecordSaved(boolean saved) {
        recordSaved.set(saved);
    }

    public boolean isRecordSaved() {
        return recordSaved.get();
    }

    /**
     * Starts true. It is cleared after a good key reply or confirm, set again by resumeCheck and
     * scheduleResume, and consumed by tryMarkRecordSaved.
     */
    private AtomicBoolean recordSaved = new AtomicBoolean(true);

    public boolean tryMarkRecordSaved() {
        return recordSaved.compareAndSet(true, false);
    }

    private void setDisconnectFlag(boolean disconnectFlag) {
        this.disconnectFlag = disconnectFlag;
    }

    private void setCloseFlag(boolean closeFlag) {
        this.closeFlag = closeFlag;
    }

    private void setStopFlag(boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * Binder methods run on binder threads and call straight into the service's shared state.
     */
    public class ServiceStub extends RemoteService.Stub {

        @Override
        public void shutdown() throws RemoteException {
            // closeFlag is set before closeBle so that any resumeCheck racing with this call stops
            // the service instead of rescanning.
            setCloseFlag(true);
            closeBle();
            stopSelf();
        }

        @Override
        public void selectDevice(int index) throws RemoteException {
            connectByIndex(index);
        }

        @Override
        public void sendOpenBike(int serverTime, String tradeId, String keys, int encryptionKey) throws RemoteException {
            Logger.d(TAG, "cmdOpenBike");
            // Setting opening before openBike keeps pause() from tearing down the link during the
            // unlock.
            setOpening(true);
            openBike(serverTime, tradeId, keys, encryptionKey);
        }

        @Override
        public void setTargetBike(String bikeNo) throws RemoteException {
            specAddr = bikeNo;
        }

        @Override
        public void setDisconnectAfterRecord(boolean value) throws RemoteException {
            setDisconnectFlag(value);
        }

        @Override
        public void resumeUpload() throws RemoteException {
            if (recordUploader != null) {
                recordUploader.resume();
            }
        }

        @Override
        public void setStopOnClose(boolean value) throws RemoteException {
            setCloseFlag(value);
        }

        @Override
        public void checkBle() throws RemoteException {
            Logger.d(TAG, "isBLE");
            checkBleState();
        }

        @Override
        public void setNearbyScanStopped(boolean value) throws RemoteException {
            setStopFlag(value);
        }

        @Override
        public void reset() throws RemoteException {
            closeBle();
        }

        @Override
        public void pause() throws RemoteException {
            // Skipped while an unlock is in progress; otherwise it tears down and may rescan.
            if (!isOpening()) {
                resumeCheck();
            }
        }

        @Override
        public void resume() throws RemoteException {
            // scanStatus starts at 0, so this is allowed before checkBle has run. Example: with
            // scanPending set and connected true it is skipped; with scanPending set and no link
            // or connect in progress it rescans.
            if (scanStatus == 0 &&
                    (!scanPending || !(connected || connecting))) {
                resumeCheck();
            }
        }

        //拉取记录
        @Override
        public void requestRecord() throws RemoteException {
            Logger.d(TAG, "cmdGetBikeRecord");
            // Sends the record request over the current link; without one, writeData broadcasts
            // 44.
            sendRecordRequest();
        }
    }
}
