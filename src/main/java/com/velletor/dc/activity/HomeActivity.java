/*
 * Drives the main map screen of a bike-rental client. It shows the user's location fix and the
 * bikes and stations fetched around the map centre, and it switches between a home panel, a rented
 * panel with a running clock and a navigation panel. Rental state lives in static fields of
 * MyApplication and BikeServiceHolder, which the rest of the app shares. Server replies arrive
 * through the Otto subscriber onHttpResponseListener, update that state and then call
 * refreshRentView to redraw the panels. Unlocking goes from checkBle on the bound service, through
 * onBleResult and onBleReady, to unlockBike's rent request, whose RRent reply is sent to the lock
 * with sendOpenBike. onDestroy writes the rental state to the account cache before clearing it.
 */
package com.velletor.dc.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.adapter.MapInfoWindowAdapter;
import com.velletor.dc.beans.AccountBalance;
import com.velletor.dc.beans.BikeLoc;
import com.velletor.dc.beans.ICBean;
import com.velletor.dc.beans.Rent;
import com.velletor.dc.beans.SiteLoc;
import com.velletor.dc.beans.StationBean;
import com.velletor.dc.beans.UserTradeStatus;
import com.velletor.dc.remote.RemoteService;
import com.velletor.dc.callback.DialogCallback;
import com.velletor.dc.database.StationDao;
import com.velletor.dc.database.StationDaoImpl;
import com.velletor.dc.database.UserDao;
import com.velletor.dc.database.UserDaoImpl;
import com.velletor.dc.database.model.AccountCache;
import com.velletor.dc.dialog.AppUiManager;
import com.velletor.dc.dialog.AppUtil;
import com.velletor.dc.dialog.BikeServiceHolder;
import com.velletor.dc.dialog.DialogHelper;
import com.velletor.dc.dialog.LocationHolder;
import com.velletor.dc.dialog.Logger;
import com.velletor.dc.dialog.MarkerTracker;
import com.velletor.dc.dialog.ObjectHelper;
import com.velletor.dc.dialog.StringUtils;
import com.velletor.dc.event.HttpEvent.HttpResponseEvent;
import com.velletor.dc.http.rdata.ErrorData;
import com.velletor.dc.http.rdata.RBikeList;
import com.velletor.dc.http.rdata.RData;
import com.velletor.dc.http.rdata.RGetBalance;
import com.velletor.dc.http.rdata.RGetICBinding;
import com.velletor.dc.http.rdata.RGetUserTradeStatus;
import com.velletor.dc.http.rdata.RGetVirtualStatus;
import com.velletor.dc.http.rdata.RHasIDCheck;
import com.velletor.dc.http.rdata.RRent;
import com.velletor.dc.http.rdata.RetData;
import com.velletor.dc.receiver.CMD_Reveiver;
import com.velletor.dc.receiver.CommReceiver;
import com.velletor.dc.receiver.RegistReveiver;
import com.velletor.dc.service.BluetoothLeService;
import com.velletor.dc.service.GeIntentService;
import com.velletor.dc.service.GePushService;
import com.velletor.dc.widget.ReceiverUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.help.Tip;
import com.b.a.b_2;
import com.b.a.c_2;
import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends ExActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    private static final String logTag = HomeActivity.class.getSimpleName();
    /**
     * Labels for the list dialog opened by tapping the title. Index 0, 1 and 2 map to the three
     * clear calls in debugClickListener, in that order.
     */
    private static final String[] clearOptions = new String[]{"清除认证", "清除余额相关", "清除绑定"};
    /**
     * ARGB colours for the accuracy circle. An alpha of 180 out of 255 keeps the blue outline
     * visible, while an alpha of 10 leaves the fill almost transparent over the map.
     */
    private static final int circleStrokeColor = Color.argb(180, 3, 145, 255);
    private static final int circleFillColor = Color.argb(10, 0, 0, 180);
    private TextView endLocText;
    private TextView naviText;
    private AMapLocationClient locationClient;
    private LocationSource.OnLocationChangedListener locationListener;
    private MapInfoWindowAdapter infoWindowAdapter;
    private MapView mapView;
    private AMap aMap;
    /**
     * Once centered is true, onLocationChanged dereferences this field and locationMarker without
     * a null check, so both must be set whenever centered is set.
     */
    private Circle accuracyCircle;
    private Marker locationMarker;
    private MarkerTracker markerTracker;
    /**
     * Each list is replaced only when an RBikeList reply carries a non-empty list for it. A
     * marker's position in its list becomes its zIndex.
     */
    private List<BikeLoc> bikeLocs;
    private List<SiteLoc> siteLocs;
    private BleServiceConnection bleConnection;
    private CMD_Reveiver cmdReceiver;
    private CommReceiver commReceiver;
    private RegistReveiver registReceiver;
    private UserDao accountStore;
    private StationDao stationStore;
    /**
     * The latest reply to the rent request. Its server time, trade id, keys and encryption key are
     * passed unchanged to sendOpenBike.
     */
    private Rent rent;
    /**
     * Non-null while the ride clock ticks. startRentTimer uses a null value here to tell a fresh
     * start, which shifts the start time back, from a restart, which recomputes the elapsed time.
     */
    private Timer rentTimer;
    private RelativeLayout codeLayout;
    private RelativeLayout siteLayout;
    private RelativeLayout bleLayout;
    private RelativeLayout rentLayout;
    private RelativeLayout homeLayout;
    private LinearLayout returnLayout;
    private LinearLayout naviLayout;
    private ImageView goLocButton;
    private ImageView goNavButton;
    private TextView rentTimeText;
    private TextView bikeNoText;
    private TextView distanceHourText;
    private TextView timeUnitHourText;
    private TextView distanceText;
    private TextView timeUnitText;
    private TextView startLocText;
    /**
     * True once the first fix after a map clear or a pause has drawn the circle and marker. Later
     * fixes then only move them.
     */
    private boolean centered = false;
    private boolean pendingRefresh = false;
    /**
     * Public. It is true from onPause until onResume. While it is true, fixes still reach the
     * map's location layer, but the own circle and marker are neither drawn nor moved.
     */
    public boolean hidden = true;
    /**
     * Set when the server may hold an unfinished rental: a 402 reply, or a virtual status other
     * than 1. onResume then asks for the virtual status again, unless a bike was just returned or
     * a flagged intent was just handled.
     */
    private boolean bleRentPending = false;
    /**
     * True only between a flagged onNewIntent and the next onResume. onResume resets it after
     * reading it.
     */
    private boolean newIntentHandled = false;
    /**
     * Holds the MAC passed to unlockBike until the RRent reply copies it into
     * MyApplication.bikeId.
     */
    private String pendingBikeId = "";
    /**
     * Shared by every permission-denial dialog. Confirming opens the app's system settings page so
     * the user can grant the permission by hand.
     */
    private DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            AppUtil.openAppSettings(HomeActivity.this);
        }
    };
    /**
     * Holds 0 for a rent started from the Bluetooth panel and 1 for one started by scanning a
     * code. onBleReady branches on it, and a successful unlock sets it back to 0.
     */
    private int operationType = 0;
    /**
     * Each call only sends a request. Checked exceptions are printed and otherwise ignored.
     * Successful replies with request codes 501, 502 and 503 then show a toast in
     * onHttpResponseListener.
     */
    private DialogInterface.OnClickListener debugClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    try {
                        apiClient.revokeIdentityCheck(activityId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        apiClient.cleanBalance(activityId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        apiClient.unbindIC(activityId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    };
    /**
     * A tap anywhere on the map closes the navigation panel and brings back home. When navigation
     * is not showing, the tap does nothing.
     */
    private AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        public void onMapClick(LatLng latLng) {
            if (HomeActivity.this.isNaviVisible()) {
                HomeActivity.this.showHomePanel();
            }

        }
    };
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        public void onCameraChange(CameraPosition position) {
        }

        // Asks for bikes around the new centre every time a pan or zoom ends. Coordinates are sent
        // as decimal strings and the time in whole seconds, so a clock of 12345678 ms is sent as
        // 12345. The RBikeList reply then redraws the whole map.
        public void onCameraChangeFinish(CameraPosition position) {
            LatLng mapCenter = position.target;

            try {
                apiClient.getBikes(activityId, "" + mapCenter.longitude, "" + mapCenter.latitude, System.currentTimeMillis() / 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Cancelling the Bluetooth tip dialog resets the service. Cancelling the GPS dialog only
     * pauses it, through finishBleOperation.
     */
    private DialogInterface.OnCancelListener bleCancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            HomeActivity.this.cancelBleOperation();
        }
    };
    /**
     * Toggles the tapped marker's info window and returns true to report the click as handled.
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        public boolean onMarkerClick(Marker marker) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }

            return true;
        }
    };
    /**
     * Only site markers carry the title checked here and a SiteLoc object. Tapping their info
     * window stores the station once by its code, and the toast appears even when the station was
     * already stored.
     */
    private AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        public void onInfoWindowClick(Marker marker) {
            String title = marker.getTitle();
            if ("站点收藏".equals(title)) {
                Object markerObject = marker.getObject();
                if (markerObject != null && markerObject instanceof SiteLoc) {
                    SiteLoc siteLoc = (SiteLoc) markerObject;
                    if (!HomeActivity.this.stationStore.exists(siteLoc.getStationCode())) {
                        HomeActivity.this.stationStore.insert(new StationBean(siteLoc.getStationCode(), siteLoc.getStationName()));
                    }

                    DialogHelper.showToast(HomeActivity.this, "站点已收藏");
                }
            }

        }
    };
    /**
     * Set by a type 2 or type 3 intent. It is cleared by a failed unlock or by onRefreshStatus.
     * While it is true, onResume skips the virtual status query.
     */
    private boolean returnedBike = false;
    /**
     * The destination chosen on the search screen (request code 6). navigateToDestination asks for
     * one while this field is null.
     */
    private Tip destinationTip = null;
    /**
     * Ride time in seconds. The timer thread increments it and the handler reads it. Trade status
     * or virtual status replies may seed it before refreshRentView starts the clock.
     */
    private long elapsedSeconds = 0L;
    /**
     * Confirming opens the system location settings with request code 0. Cancelling closes the
     * dialog and pauses the BLE service.
     */
    DialogCallback gpsDialogCallback = new DialogCallback() {
        @Override
        public void onCancel(Dialog dialog) {
            dialog.cancel();
            HomeActivity.this.finishBleOperation();
        }

        @Override
        public void onConfirm(Dialog dialog) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            HomeActivity.this.startActivityForResult(intent, 0);
            dialog.cancel();
        }
    };

    /**
     * startService runs on every call, so the service can outlive this screen's binding. Binding
     * happens only on the first call, because bleConnection is never set back to null.
     */
    private void bindBleService() {
        Intent intent = new Intent(this, BluetoothLeService.class);
        this.startService(intent);
        if (null == this.bleConnection) {
            this.bleConnection = new BleServiceConnection();
            this.bindService(intent, this.bleConnection, BIND_AUTO_CREATE);
        }

    }

    /**
     * Initialises the push SDK with its service and registers the intent service for incoming
     * messages. It runs only from the grant branch of requestStoragePermissions.
     */
    private void registerPush() {
        PushManager.getInstance().initialize(this, GePushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeIntentService.class);
    }

    /**
     * Asks for storage and phone-state access. The callback's a() registers push. a(String) takes
     * the refused permission and formats the denial text with it and the push feature name, then
     * offers the settings screen.
     */
    private void requestStoragePermissions() {
        b_2.a().a(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, new c_2() {
            @Override
            public void a() {
                HomeActivity.this.registerPush();
            }

            @Override
            public void a(String permission) {
                String feature = HomeActivity.this.getString(R.string.message_push);
                String message = String.format(Locale.getDefault(), HomeActivity.this.getString(R.string.message_denied), permission, feature);
                DialogHelper.showCancelableConfirm(HomeActivity.this, message, HomeActivity.this.openSettingsListener);
            }
        });
    }

    /**
     * Each receiver is tied to one app-specific action. onDestroy unregisters all three.
     */
    private void registerReceivers() {
        this.commReceiver = new CommReceiver();
        ReceiverUtil.register(this, this.commReceiver, "com.velletor.dc.action.refresh");
        this.registReceiver = new RegistReveiver();
        ReceiverUtil.register(this, this.registReceiver, "com.velletor.dc.action.registdevice");
        this.cmdReceiver = new CMD_Reveiver();
        ReceiverUtil.register(this, this.cmdReceiver, "com.velletor.dc.action.CMD");
    }

    /**
     * Skips entries with an empty latitude or longitude and entries whose converted point is null.
     * The coordinates must be numeric strings for Double.parseDouble. The list index is passed as
     * the marker's zIndex.
     */
    private void addBikeMarkers() {
        if (!ObjectHelper.isEmpty(bikeLocs)) {
            for (int i = 0; i < bikeLocs.size(); ++i) {
                BikeLoc bikeLoc = bikeLocs.get(i);
                if (ObjectHelper.isNotEmpty(bikeLoc.getLatitude()) && ObjectHelper.isNotEmpty(bikeLoc.getLongitude())) {
                    // Server coordinates pass through convertGpsToAmap before they are plotted.
                    DPoint point = AppUiManager.INSTANCE.convertGpsToAmap(Double.parseDouble(bikeLoc.getLatitude()), Double.parseDouble(bikeLoc.getLongitude()));
                    if (null != point) {
                        this.addBikeMarker(i, bikeLoc.getBikeno(), point.getLatitude(), point.getLongitude());
                    }
                }
            }
        }

    }

    /**
     * Applies the same filtering as addBikeMarkers, but passes the whole SiteLoc along so the
     * marker can carry it for the favourite action.
     */
    private void addSiteMarkers() {
        if (!ObjectHelper.isEmpty(siteLocs)) {
            for (int i = 0; i < siteLocs.size(); ++i) {
                SiteLoc siteLoc = siteLocs.get(i);
                if (ObjectHelper.isNotEmpty(siteLoc.getLatitude()) && ObjectHelper.isNotEmpty(siteLoc.getLongitude())) {
                    DPoint point = AppUiManager.INSTANCE.convertGpsToAmap(Double.parseDouble(siteLoc.getLatitude()), Double.parseDouble(siteLoc.getLongitude()));
                    if (null != point) {
                        this.addSiteMarker(i, siteLoc, point.getLatitude(), point.getLongitude());
                    }
                }
            }
        }

    }

    private boolean isNaviVisible() {
        return this.naviLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides both the home and rent panels. showHomePanel later restores only home, so leaving
     * navigation during a rental shows the home panel, not the rent panel.
     */
    private void showNaviPanel() {
        this.homeLayout.setVisibility(View.GONE);
        this.rentLayout.setVisibility(View.GONE);
        this.naviLayout.setVisibility(View.VISIBLE);
        this.startLocText.setText("当前位置");
    }

    private void showHomePanel() {
        this.homeLayout.setVisibility(View.VISIBLE);
        this.naviLayout.setVisibility(View.GONE);
    }

    /**
     * On grant, operationType is set to 1 before checkBle so that onBleReady opens the scanner.
     * With no bound service, the code goes to requestLocationPermissions, which binds the service
     * instead of checking Bluetooth. Refusal shows the camera denial dialog.
     */
    private void requestCameraAndScan() {
        b_2.a().a(this, new String[]{"android.permission.CAMERA"}, new c_2() {
            @Override
            public void a() {
                HomeActivity.this.operationType = 1;

                try {
                    if (null != BikeServiceHolder.service) {
                        BikeServiceHolder.service.checkBle();
                    } else {
                        HomeActivity.this.requestLocationPermissions(R.string.message_ble);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void a(String permission) {
                String feature = HomeActivity.this.getString(R.string.message_camera);
                String message = String.format(Locale.getDefault(), HomeActivity.this.getString(R.string.message_denied), permission, feature);
                DialogHelper.showCancelableConfirm(HomeActivity.this, message, HomeActivity.this.openSettingsListener);
            }
        });
    }

    /**
     * Hands the chosen tip's name and point to the navigation helper. Without a chosen
     * destination, it only shows a toast asking for one.
     */
    private void navigateToDestination() {
        if (null != destinationTip) {
            AppUtil.navigateTo(this, destinationTip.getName(), destinationTip.getPoint());
        } else {
            DialogHelper.showToast(this, R.string.input_end);
        }

    }

    /**
     * The handler is created here in onCreate, on the main thread, so it updates views safely when
     * the timer thread sends message 101. Example: 59 s shows 59 with the seconds unit. 60 s shows
     * 1 with the minutes unit. 3725 s shows hour 1 and minute 2, because 3725 % 3600 is 125 and
     * 125 / 60 is 2, and the seconds are dropped.
     */
    private void createTimerHandler() {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 101:
                            String hourUnit = "";
                            String minuteUnit = "秒";
                            String hour_dis = "";
                            String minute_dis = "" + elapsedSeconds;
                            if (elapsedSeconds > 59L) {
                                minuteUnit = "分";
                                if (elapsedSeconds > 3599L) {
                                    hourUnit = "小时";
                                    hour_dis = "" + elapsedSeconds / 3600L;
                                    minute_dis = "" + elapsedSeconds % 3600L / 60L;
                                } else {
                                    minute_dis = "" + elapsedSeconds / 60L;
                                }
                            }

                            // Below one hour, the hour text and its unit are set to empty strings,
                            // so only the second pair shows.
                            distanceHourText.setText(hour_dis);
                            timeUnitHourText.setText(hourUnit);
                            distanceText.setText(minute_dis);
                            timeUnitText.setText(minuteUnit);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Other message ids pass through to the base handler unchanged.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Unbinds only when a connection object exists.
     */
    private void unbindBleService() {
        if (null != this.bleConnection) {
            this.unbindService(this.bleConnection);
        }

    }

    /**
     * Resets the shared static state at the end of onDestroy, after it has been written to the
     * account cache. A later screen then starts with no rent, bike or location.
     */
    private void clearAppState() {
        LocationHolder.city = "";
        LocationHolder.location = null;
        MyApplication.rentStatus = 0;
        MyApplication.lastTradeTime = "";
        MyApplication.bikeId = "";
        MyApplication.rentStartTime = 0L;
        MyApplication.userInfo.clear();
        MyApplication.recordLocked = false;
    }

    /**
     * Aligns elapsedSeconds with the stored start time in one of two ways. With no running timer
     * and a seeded elapsed value, the start moves back by that value. For example, a start just
     * set to now with 120 seconds seeded becomes two minutes ago. Otherwise the elapsed value is
     * recomputed from the stored start, so a restart keeps counting from the same moment.
     */
    private void startRentTimer() {
        if (null != this.rentTimer) {
            this.rentTimer.cancel();
        }

        if (0L == MyApplication.rentStartTime) {
            MyApplication.rentStartTime = System.currentTimeMillis();
        }

        if (this.elapsedSeconds > 0L && null == this.rentTimer) {
            MyApplication.rentStartTime -= this.elapsedSeconds * 1000L;
        } else {
            this.elapsedSeconds = (System.currentTimeMillis() - MyApplication.rentStartTime) / 1000L;
        }

        // Clamps to zero when the stored start lies after the current clock.
        if (this.elapsedSeconds < 0L) {
            this.elapsedSeconds = 0L;
        }

        // The task fires at once and then every 1000 ms on the timer thread. The first run adds a
        // second before the first display.
        this.rentTimer = new Timer();
        // Captured into a local so the task posts to the handler that existed at scheduling.
        // onDestroy cancels the timer before it sets the handler field to null.
        final Handler tickHandler = this.handler;
        this.rentTimer.schedule(new TimerTask() {
            public void run() {
                ++elapsedSeconds;
                Message message = new Message();
                message.what = 101;
                tickHandler.sendMessage(message);
            }
        }, 0L, 1000L);
    }

    /**
     * Zeroes both the shared start time and the counter, so the next rental begins from the
     * current time.
     */
    private void stopRentTimer() {
        if (null != this.rentTimer) {
            this.rentTimer.cancel();
            this.rentTimer = null;
        }

        MyApplication.rentStartTime = 0L;
        this.elapsedSeconds = 0L;
    }

    /**
     * High-accuracy mode with GPS preferred. All other options keep the library defaults.
     */
    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(true);
        return option;
    }

    /**
     * The title is the value infoWindowClickListener checks, and setObject attaches the SiteLoc it
     * reads back. The snippet shows the bike count.
     */
    private Marker addSiteMarker(int index, SiteLoc loc, double Latitude, double Longitude) {
        MarkerOptions options = (new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.site_gps)).position(new LatLng(Latitude, Longitude)).zIndex(index).title("站点收藏").snippet(this.getString(R.string.bike_num, loc.getBikeNum())).draggable(true);
        Marker marker = this.aMap.addMarker(options);
        marker.setObject(loc);
        return marker;
    }

    /**
     * No title or object is set, so tapping a bike's info window does nothing in
     * infoWindowClickListener.
     */
    private Marker addBikeMarker(int index, String bikeno, double Latitude, double Longitude) {
        MarkerOptions options = (new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_gps)).position(new LatLng(Latitude, Longitude)).zIndex(index).snippet(this.getString(R.string.bike_no, bikeno)).draggable(true);
        return this.aMap.addMarker(options);
    }

    /**
     * Created once per map clear; later fixes move it in onLocationChanged.
     */
    private void addLocationMarker(double Latitude, double Longitude) {
        if (null == this.locationMarker) {
            // An anchor of 0.5, 0.5 centres the icon on the fix.
            MarkerOptions options = (new MarkerOptions()).icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked)).anchor(0.5F, 0.5F).position(new LatLng(Latitude, Longitude));
            this.locationMarker = this.aMap.addMarker(options);
        }

    }

    /**
     * mapView.onCreate gets the saved bundle before getMap is called. The activity itself is the
     * location source, so the map calls its activate and deactivate methods. The built-in buttons
     * are hidden because btnGoLoc recentres instead. The map starts at zoom 19.
     */
    private void initMap(Bundle savedInstanceState) {
        this.mapView = (MapView) this.findViewById(R.id.bdmapView);
        this.mapView.onCreate(savedInstanceState);
        this.aMap = this.mapView.getMap();
        this.aMap.setLocationSource(this);
        this.aMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.aMap.getUiSettings().setZoomControlsEnabled(false);
        this.aMap.setMyLocationEnabled(true);
        this.aMap.moveCamera(CameraUpdateFactory.zoomTo(19.0F));
        this.infoWindowAdapter = new MapInfoWindowAdapter(this);
        this.aMap.setInfoWindowAdapter(this.infoWindowAdapter);
        // The tracker starts here and is later stopped in onPause and restarted in onResume.
        // onLocationChanged gives it the location marker.
        this.markerTracker = new MarkerTracker(this);
        this.markerTracker.start();
        this.aMap.setOnMarkerClickListener(markerClickListener);
        this.aMap.setOnInfoWindowClickListener(this.infoWindowClickListener);
        this.aMap.setOnMapClickListener(this.mapClickListener);
        this.aMap.setOnCameraChangeListener(this.cameraChangeListener);
    }

    /**
     * Created once per map clear; later fixes update its centre and radius.
     */
    private void drawAccuracyCircle(LatLng center, double radius) {
        if (null == this.accuracyCircle) {
            CircleOptions options = new CircleOptions();
            options.strokeWidth(1.0F);
            options.fillColor(circleFillColor);
            options.strokeColor(circleStrokeColor);
            options.center(center);
            options.radius(radius);
            this.accuracyCircle = this.aMap.addCircle(options);
        }

    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden return panel takes no layout space.
     */
    private void setReturnPanelVisible(boolean visible) {
        if (visible) {
            this.returnLayout.setVisibility(View.VISIBLE);
        } else {
            this.returnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * messageRes names the feature in the denial text, either Bluetooth or location. On grant, the
     * BLE service is started and bound.
     */
    private void requestLocationPermissions(final int messageRes) {
        b_2.a().a(this, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"}, new c_2() {
            @Override
            public void a() {
                HomeActivity.this.bindBleService();
            }

            @Override
            public void a(String permission) {
                String feature = HomeActivity.this.getString(messageRes);
                String message = String.format(Locale.getDefault(), HomeActivity.this.getString(R.string.message_denied), permission, feature);
                DialogHelper.showCancelableConfirm(HomeActivity.this, message, HomeActivity.this.openSettingsListener);
            }
        });
    }

    /**
     * Runs before initMap, because infoWindowClickListener needs stationStore and the clock needs
     * the handler.
     */
    private void initServices() {
        this.accountStore = UserDaoImpl.getInstance(this);
        this.stationStore = StationDaoImpl.getInstance(this);
        this.createTimerHandler();
    }

    /**
     * No listener is attached here to codeLayout, siteLayout or bleLayout. refreshRentView
     * attaches it when the user is not renting, so the three entry points stay inert until then.
     */
    private void initViews() {
        ((TextView) this.findViewById(R.id.tvTitle)).setText(R.string.app_name);
        this.findViewById(R.id.tvTitle).setOnClickListener(this);
        this.findViewById(R.id.btnLeft).setOnClickListener(this);
        ImageView feedbackButton = (ImageView) this.findViewById(R.id.btnRight);
        feedbackButton.setImageResource(R.drawable.feedback);
        feedbackButton.setVisibility(View.VISIBLE);
        feedbackButton.setOnClickListener(this);
        this.homeLayout = (RelativeLayout) this.findViewById(R.id.layHome);
        this.rentLayout = (RelativeLayout) this.findViewById(R.id.layRent);
        this.returnLayout = (LinearLayout) this.findViewById(R.id.layReturn);
        this.naviLayout = (LinearLayout) this.findViewById(R.id.layNavi);
        this.rentTimeText = (TextView) this.findViewById(R.id.tvRentTime);
        this.bikeNoText = (TextView) this.findViewById(R.id.tvBikeNo);
        this.distanceHourText = (TextView) this.findViewById(R.id.tv_distancetime0);
        this.timeUnitHourText = (TextView) this.findViewById(R.id.tv_timeunit0);
        this.distanceText = (TextView) this.findViewById(R.id.tv_distancetime);
        this.timeUnitText = (TextView) this.findViewById(R.id.tv_timeunit);
        this.startLocText = (TextView) this.findViewById(R.id.tvStartLoc);
        this.endLocText = (TextView) this.findViewById(R.id.tvEndLoc);
        this.naviText = (TextView) this.findViewById(R.id.tvNavi);
        this.codeLayout = (RelativeLayout) this.findViewById(R.id.layCode);
        this.siteLayout = (RelativeLayout) this.findViewById(R.id.laySite);
        this.bleLayout = (RelativeLayout) this.findViewById(R.id.layBle);
        this.goLocButton = (ImageView) this.findViewById(R.id.btnGoLoc);
        this.goNavButton = (ImageView) this.findViewById(R.id.btnGoNav);
        this.goLocButton.setOnClickListener(this);
        this.goNavButton.setOnClickListener(this);
        this.endLocText.setOnClickListener(this);
        this.naviText.setOnClickListener(this);
    }

    /**
     * Calls reset on the service, while finishBleOperation calls pause. Both do nothing when no
     * service is bound, and both print a RemoteException.
     */
    private void cancelBleOperation() {
        if (null != BikeServiceHolder.service) {
            try {
                BikeServiceHolder.service.reset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    private void finishBleOperation() {
        if (null != BikeServiceHolder.service) {
            try {
                BikeServiceHolder.service.pause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every acting branch clears the target bike and resumes the service. In mode 0 the Bluetooth
     * tip also shows, but only when the user is not renting. In mode 1 with no rental, the scanner
     * opens with request code 1. In mode 1 during a rental nothing happens.
     */
    private void onBleReady() {
        if (0 == this.operationType) {
            if (1 != MyApplication.rentStatus) {
                try {
                    BikeServiceHolder.service.setTargetBike("");
                    BikeServiceHolder.service.resume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                AppUiManager.INSTANCE.showBleTipDialog(this, 0, this.bleCancelListener);
            } else {
                try {
                    BikeServiceHolder.service.setTargetBike("");
                    BikeServiceHolder.service.resume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else if (1 == this.operationType && 1 != MyApplication.rentStatus) {
            try {
                BikeServiceHolder.service.setTargetBike(StringUtils.EMPTY);
                BikeServiceHolder.service.resume();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Request code 1 is handled in onActivityResult, which sets the scanned target bike.
            AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_CAPTURE, null, 1);
        }

    }

    /**
     * 0 means unlocked. bikeType 1 switches to the rented view; any other mode returns to home and
     * stops the clock. Codes -1 to -6 pick a message, and any other code shows an empty toast.
     */
    public void onUnlockResult(int resultCode) {
        // The progress dialog that unlockBike showed is dismissed on success and on failure alike.
        DialogHelper.dismissProgress();
        if (0 == resultCode) {
            this.operationType = 0;
            DialogHelper.showToast(this, "自行车开锁成功");
            if (1 == MyApplication.bikeType) {
                MyApplication.rentStatus = 1;
                this.rentLayout.setVisibility(View.VISIBLE);
                this.homeLayout.setVisibility(View.GONE);
                this.bikeNoText.setText(MyApplication.bikeId);
                // Runs before formatTimeOfDay so that rentStartTime is already non-zero.
                this.startRentTimer();
                this.rentTimeText.setText(StringUtils.formatTimeOfDay(MyApplication.rentStartTime));
            } else {
                MyApplication.rentStatus = 0;
                this.rentLayout.setVisibility(View.GONE);
                this.homeLayout.setVisibility(View.VISIBLE);
                this.stopRentTimer();
            }

            MyApplication.unlockState = 1;
        } else {
            Log.i(logTag, "#$#$#$租车失败");
            // A failed unlock clears returnedBike, so a later onResume may query the virtual
            // status again.
            this.returnedBike = false;
            String message = "";
            switch (resultCode) {
                case -6:
                    message = "锁没有打开";
                    break;
                case -5:
                    message = "交易记录空间分配失败";
                    break;
                case -4:
                    message = "车锁内存空间不足";
                    break;
                case -3:
                    message = "开锁数据错误";
                    break;
                case -2:
                    message = "电池电量不足";
                    break;
                case -1:
                    message = "车锁为已租车";
            }

            DialogHelper.showToast(this, message);
        }

    }

    /**
     * Hides the return panel and passes the count of found bikes to the Bluetooth dialog. The mac
     * argument is not used.
     */
    public void onBikeFound(String mac, int size) {
        this.setReturnPanelVisible(false);
        AppUiManager.INSTANCE.updateBleSize(this, size);
    }

    /**
     * Needs both the MAC and the key source. If either is empty, the service is paused and nothing
     * is sent. time is Unix seconds cast to int, so a clock of 12345678 ms sends 12345.
     */
    public void unlockBike(String mac, String keySource) {
        Log.e(logTag, "---#$#$#$$#$ doCMD41");
        if (!StringUtils.isEmpty(mac) && !StringUtils.isEmpty(keySource)) {
            AppUiManager.INSTANCE.dismissBleDialog();
            DialogHelper.showProgress(this, "正在开锁，请稍侯...");
            int time = (int) (System.currentTimeMillis() / 1000L);

            try {
                // Stored before the request is sent, so the RRent reply can name the bike.
                this.pendingBikeId = mac;
                apiClient.rent(activityId, mac, keySource, time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.finishBleOperation();
        }

    }

    /**
     * The map passes in its own listener. The client is built and started only once, and a second
     * activate only swaps the listener.
     */
    public void activate(LocationSource.OnLocationChangedListener locationSource) {
        this.locationListener = locationSource;
        if (null == this.locationClient) {
            this.locationClient = new AMapLocationClient(this);
            this.locationClient.setLocationOption(this.createLocationOption());
            this.locationClient.setLocationListener(this);
            this.locationClient.startLocation();
        }

    }

    /**
     * -1 shows an error tip. -2 asks the system to enable Bluetooth with request code 5. 0
     * continues to onBleReady. Other values are ignored.
     */
    public void onBleResult(int result) {
        if (-1 == result) {
            DialogHelper.showAutoTipRes(this, R.string.ble_error);
        } else if (-2 == result) {
            startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 5);
        } else if (0 == result) {
            this.onBleReady();
        }

    }

    @Override
    protected void loadUserInfo() {
        try {
            if (StringUtils.isEmpty(MyApplication.userInfo.getForegift())) {
                this.apiClient.getBalance(this.activityId);
            }

            if (ObjectHelper.isEmpty(MyApplication.userInfo.getIdBean())) {
                this.apiClient.hasIdCheck(this.activityId);
            }

            this.apiClient.getICBinding(this.activityId);
            this.apiClient.getVirtualStatus(this.activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also sets the client to null, so a later activate builds a fresh one.
     */
    public void deactivate() {
        this.locationListener = null;
        if (null != this.locationClient) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
        }

        this.locationClient = null;
    }

    /**
     * Runs only when BikeServiceHolder.deviceId is non-empty. Language, app version, hardware and
     * software go as one JSON text with the token update. JSON and request failures are printed
     * and otherwise ignored.
     */
    public void sendAppInfo() {
        if (!StringUtils.isEmpty(BikeServiceHolder.deviceId)) {
            String language = AppUtil.getLanguage();
            String appVersion = AppUtil.getAppVersion(this);
            String hardware = AppUtil.getHardware();
            String software = AppUtil.getSoftware();

            try {
                JSONObject data = new JSONObject();
                data.put("language", language);
                data.put("appVersion", appVersion);
                data.put("hardware", hardware);
                data.put("software", software);
                this.apiClient.updateToken(this.activityId, BikeServiceHolder.deviceId, data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void hideReturnPanel() {
        this.setReturnPanelVisible(false);
    }

    /**
     * Hides the return panel before showing the failure toast.
     */
    public void onBluetoothConnectFailed() {
        this.setReturnPanelVisible(false);
        AppUiManager.INSTANCE.showToast("连接蓝牙失败，请检查后台是否有其它蓝牙应用正在运行");
    }

    public void showReturnPanel() {
        this.setReturnPanelVisible(true);
    }

    public void onBleConnected() {
    }

    /**
     * Does nothing while MyApplication.gpsEnabled is true. Otherwise the prompt uses
     * gpsDialogCallback for both of its buttons.
     */
    public void showGpsTipIfDisabled() {
        if (!MyApplication.gpsEnabled) {
            AppUiManager.INSTANCE.showTipDialogWithConfirm(this, this.getString(R.string.gps_tip), this.gpsDialogCallback, R.string.cancel, R.string.confirm);
        }

    }

    /**
     * Shows the return panel. onResume and onPause both hide it again.
     */
    public void onReturnBike() {
        Logger.d(logTag, "returnBike");
        this.setReturnPanelVisible(true);
    }

    /**
     * Request codes are 1 for scan, 3 for the site screen, 5 for enabling Bluetooth and 6 for
     * destination search. Code 0 from the GPS settings prompt has no case here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent info) {
        super.onActivityResult(requestCode, resultCode, info);
        String str;
        switch (requestCode) {
            case 1:
                Logger.d(logTag, "scan");
                // A scan result with data becomes the target bike, and the tip dialog opens in
                // mode 1. A cancel or missing data resets the service instead.
                if (RESULT_OK == resultCode && null != info) {
                    Logger.d(logTag, "scan 1");
                    Bundle extras = info.getExtras();
                    str = extras.getString("result");

                    try {
                        BikeServiceHolder.service.setTargetBike(str);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    AppUiManager.INSTANCE.showBleTipDialog(this, 1, this.bleCancelListener);
                } else {
                    Logger.d(logTag, "scan 2");

                    try {
                        BikeServiceHolder.service.reset();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                // Returning from the station screen clears the pending flag and asks again whether
                // a virtual rental exists.
                this.bleRentPending = false;
                try {
                    this.apiClient.getVirtualStatus(this.activityId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // After Bluetooth is enabled, the same checkBle call the BLE and scan entry
                // points make is issued again.
                if (RESULT_OK == resultCode && null != BikeServiceHolder.service) {
                    try {
                        BikeServiceHolder.service.checkBle();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                if (RESULT_OK == resultCode && null != info) {
                    Bundle extras = info.getExtras();
                    // The chosen tip replaces any earlier one, fills the end field and starts
                    // navigation at once.
                    this.destinationTip = (Tip) extras.getParcelable("tip");
                    this.endLocText.setText(this.destinationTip.getName());
                    this.navigateToDestination();
                }
        }

    }

    /**
     * Back first closes the navigation panel. Otherwise it finishes every activity through
     * AppUiManager rather than only this one.
     */
    public void onBackPressed() {
        if (this.isNaviVisible()) {
            this.showHomePanel();
        } else {
            AppUiManager.INSTANCE.finishAllActivities();
        }

    }

    /**
     * layCode, laySite and layBle respond only after refreshRentView has attached this listener.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_PROFILE, null);
                break;
            case R.id.btnRight:
                AppUiManager.INSTANCE.startActivityByIndex(AppUiManager.ACTIVITY_IDX_SET_FEEDBACK, null);
                break;
            case R.id.btnGoLoc:
                // Without a fix yet, the button asks for location permission, whose grant binds
                // the BLE service, instead of moving the camera.
                if (null == LocationHolder.location) {
                    this.requestLocationPermissions(R.string.message_location);
                } else {
                    LatLng latLng = new LatLng(LocationHolder.location.getLatitude(), LocationHolder.location.getLongitude());
                    this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
                break;
            case R.id.btnGoNav:
                this.showNaviPanel();
                break;
            case R.id.tvTitle:
                // Opens the three-item clear list that debugClickListener handles.
                DialogHelper.showListDialog(this, "测试", clearOptions, this.debugClickListener);
                break;
            case R.id.layCode:
                this.requestCameraAndScan();
                break;
            case R.id.laySite:
                AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_STATION, null, 3);
                break;
            case R.id.layBle:
                // Sets mode 0 before checkBle, so onBleReady takes the Bluetooth panel branch.
                this.operationType = 0;

                try {
                    if (null != BikeServiceHolder.service) {
                        BikeServiceHolder.service.checkBle();
                    } else {
                        this.requestLocationPermissions(R.string.message_ble);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvEndLoc:
                AppUiManager.INSTANCE.startActivityForResultByIndex(AppUiManager.ACTIVITY_IDX_NAVI, null, 6);
                break;
            case R.id.tvNavi:
                this.navigateToDestination();
        }

    }

    /**
     * The order matters. Services come first for stationStore and the handler, then views,
     * receivers and the map. Permissions come last, and their grant registers push.
     */
    public void onCreate(Bundle savedInstanceState) {
        Log.e(logTag, "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_ui_home);
        this.initServices();
        this.initViews();
        this.registerReceivers();
        this.initMap(savedInstanceState);
        this.requestStoragePermissions();
    }

    /**
     * Cleans up in this order: service handling and unbind, receivers, dialogs, timer and handler,
     * the cache write, then map and location. The shared state is cleared last, because the cache
     * write reads it.
     */
    protected void onDestroy() {
        Log.e(logTag, "onDestroy");
        if (null != BikeServiceHolder.service) {
            try {
                // With bikeType 1 or an active rent the service gets setStopOnClose(true); otherwise
                // it is shut down. The shared reference is dropped either way.
                if (MyApplication.bikeType == 1 || MyApplication.rentStatus == 1) {
                    BikeServiceHolder.service.setStopOnClose(true);
                } else {
                    BikeServiceHolder.service.shutdown();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            BikeServiceHolder.service = null;
        }

        this.unbindBleService();
        this.markerTracker = null;
        ReceiverUtil.unregister(this, this.cmdReceiver);
        ReceiverUtil.unregister(this, this.registReceiver);
        ReceiverUtil.unregister(this, this.commReceiver);
        AppUiManager.INSTANCE.dismissBleDialog();
        DialogHelper.dismissProgress();
        if (null != this.rentTimer) {
            this.rentTimer.cancel();
            this.rentTimer = null;
        }

        // Drops any tick already queued before the handler field becomes null.
        this.handler.removeMessages(0);
        this.handler.removeMessages(101);
        this.handler = null;
        // Saves the rent status, bike type, bike id, trade time and start time to the cached
        // account, when one exists for the current account id.
        AccountCache cache = this.accountStore.findByAccountId(MyApplication.userInfo.getAccountid());
        if (null != cache) {
            cache.otype = MyApplication.rentStatus;
            cache.btype = MyApplication.bikeType;
            cache.bikeCode = MyApplication.bikeId;
            cache.lastTradeTime = MyApplication.lastTradeTime;
            cache.beginTime = String.valueOf(MyApplication.rentStartTime);
            this.accountStore.update(cache);
        }

        // The map view is destroyed and set to null. onLocationChanged checks for a null mapView
        // before it uses the map.
        this.mapView.onDestroy();
        this.mapView = null;
        if (null != this.locationClient) {
            this.locationClient.stopLocation();
            this.locationClient.onDestroy();
            this.locationClient = null;
        }

        this.clearAppState();
        super.onDestroy();
    }

    /**
     * Replies tagged with another screen's view id are dropped, while objects that are not RData
     * always pass. A RetData result of 0 is handled by request code. For non-zero results, 205
     * redraws the rent view, 402 marks a pending rental and asks for the trade status, and 202
     * ends the unlock with a tip and a reset. Every other type fills userInfo or the rent state.
     */
    @com.squareup.otto.Subscribe
    public void onHttpResponseListener(HttpResponseEvent event) {
        Object data = event.response;
        if (!(data instanceof RData) || ((RData) data).getViewId() == this.activityId) {
            if (data instanceof RetData) {
                RetData retData = (RetData) data;
                if (0 == retData.getResult()) {
                    if (106 == retData.getReqCode()) {
                        // pendingRefresh is only set here, on a successful request code 106.
                        this.pendingRefresh = true;
                    } else if (501 == retData.getReqCode()) {
                        DialogHelper.showToast(this, "余额等清除成功");
                    } else if (502 == retData.getReqCode()) {
                        DialogHelper.showToast(this, "认证清除成功");
                    } else if (503 == retData.getReqCode()) {
                        DialogHelper.showToast(this, "解除绑定清除成功");
                    }
                } else {
                    // The message is looked up for every non-zero result, but it is shown only for
                    // 202 and for the fallback toast.
                    String message = this.appService.getErrorMessage(retData.getResult());
                    if (205 == retData.getReqCode()) {
                        this.refreshRentView();
                    } else if (402 == retData.getReqCode()) {
                        this.bleRentPending = true;

                        try {
                            this.apiClient.getUserTradeStatus(this.activityId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (202 == retData.getReqCode()) {
                        DialogHelper.dismissProgress();
                        DialogHelper.showDismissableAutoTip(this, message);
                        this.cancelBleOperation();
                    } else {
                        DialogHelper.showToast(this, message);
                    }
                }
            } else if (data instanceof RGetBalance) {
                // Copies all five balance fields. A later loadUserInfo sees the non-empty foregift
                // and skips fetching the balance.
                AccountBalance balance = ((RGetBalance) data).getInfo();
                MyApplication.userInfo.setBalance(balance.getBalance());
                MyApplication.userInfo.setForegift(balance.getForegift());
                MyApplication.userInfo.setDiscount(balance.getDiscount());
                MyApplication.userInfo.setVoucher(balance.getVoucher());
                MyApplication.userInfo.setPackageInfo(balance.getPackageinfo());
            } else if (data instanceof RGetICBinding) {
                RGetICBinding.ResultBean binding = ((RGetICBinding) data).getInfo();
                // Status 1 is the only bound case. Only the first card in the list is kept.
                if (null != binding && binding.getStatus() == 1) {
                    List<ICBean> icBeans = binding.getCardlist();
                    if (!ObjectHelper.isEmpty(icBeans)) {
                        MyApplication.userInfo.setIcBean(icBeans.get(0));
                    }
                }
            } else if (data instanceof RHasIDCheck) {
                RHasIDCheck idCheck = (RHasIDCheck) data;
                MyApplication.userInfo.setIdBean(idCheck.getInfo());
            } else if (data instanceof RGetUserTradeStatus) {
                UserTradeStatus tradeStatus = ((RGetUserTradeStatus) data).getInfo();
                // A null trade time is replaced by an empty string, so the compareTo below always
                // has a value.
                if (null == MyApplication.lastTradeTime) {
                    MyApplication.lastTradeTime = "";
                }

                // The reply is taken in full when its trade time is empty or sorts after the
                // stored one as a string. Text order must therefore match time order. Example: a
                // stored empty string against any non-empty reply time gives a positive compareTo,
                // so the reply's status, bike and time are all taken.
                if (null != tradeStatus && (StringUtils.isEmpty(tradeStatus.getLastTradeTime()) || null != tradeStatus.getLastTradeTime() && tradeStatus.getLastTradeTime().compareTo(MyApplication.lastTradeTime) > 0)) {
                    if (1 == tradeStatus.getUserTradeStatus()) {
                        if (StringUtils.isNotEmpty(tradeStatus.getBikeNo())) {
                            MyApplication.bikeId = tradeStatus.getBikeNo();
                        }

                        MyApplication.rentStatus = 1;
                        // usingTime seeds elapsedSeconds, and refreshRentView below moves the
                        // start time back by that amount. A missing value counts as 0.
                        this.elapsedSeconds = Long.parseLong(null != tradeStatus.getUsingTime() ? tradeStatus.getUsingTime() : "0");
                    } else {
                        MyApplication.bikeId = "";
                        MyApplication.rentStatus = tradeStatus.getUserTradeStatus();
                    }

                    MyApplication.lastTradeTime = tradeStatus.getLastTradeTime();
                } else if (null != tradeStatus && 1 == tradeStatus.getUserTradeStatus()) {
                    MyApplication.rentStatus = 1;
                    if (StringUtils.isNotEmpty(tradeStatus.getBikeNo())) {
                        MyApplication.bikeId = tradeStatus.getBikeNo();
                    }
                }

                Log.e(logTag, "^*^*^*^*" + MyApplication.rentStatus);
                this.refreshRentView();
                // During a rental, checkBle is issued again whenever a service is bound.
                if (1 == MyApplication.rentStatus && null != BikeServiceHolder.service) {
                    try {
                        BikeServiceHolder.service.checkBle();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                // Writes the same five fields as onDestroy, so the cache follows every trade
                // status reply.
                AccountCache cache = this.accountStore.findByAccountId(MyApplication.userInfo.getAccountid());
                if (null != cache) {
                    cache.otype = MyApplication.rentStatus;
                    cache.btype = MyApplication.bikeType;
                    cache.bikeCode = MyApplication.bikeId;
                    cache.lastTradeTime = MyApplication.lastTradeTime;
                    cache.beginTime = String.valueOf(MyApplication.rentStartTime);
                    this.accountStore.update(cache);
                }
            } else if (data instanceof RGetVirtualStatus) {
                RGetVirtualStatus.ResultBean virtualStatus = ((RGetVirtualStatus) data).getInfo();
                // Status 1 means a rental is running. The bike id and rent time are taken
                // directly, and a missing rent time counts as 0.
                if (null != virtualStatus && virtualStatus.getStatus() == 1) {
                    this.bleRentPending = false;
                    MyApplication.bikeId = virtualStatus.getBikeId();
                    MyApplication.rentStatus = 1;
                    this.elapsedSeconds = Long.parseLong(null != virtualStatus.getRentTime() ? virtualStatus.getRentTime() : "0");
                    this.refreshRentView();
                } else {
                    // Any other status, including missing info, keeps the pending flag set and
                    // falls back to the trade status query.
                    this.bleRentPending = true;

                    try {
                        this.apiClient.getUserTradeStatus(this.activityId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (data instanceof RBikeList) {
                RBikeList.InfoBean bikeList = ((RBikeList) data).getInfo();
                // The map is cleared before any check, so an empty or missing list leaves no bike
                // or site markers. bikeLocs and siteLocs keep their previous value when the new
                // response lacks that list. The location marker and circle go too, so the next fix
                // draws them again.
                this.aMap.clear();
                this.accuracyCircle = null;
                this.locationMarker = null;
                this.centered = false;
                if (ObjectHelper.isNotEmpty(bikeList)) {
                    if (!ObjectHelper.isEmpty(bikeList.getBikeList())) {
                        this.bikeLocs = bikeList.getBikeList();
                        this.addBikeMarkers();
                    }

                    if (!ObjectHelper.isEmpty(bikeList.getSiteList())) {
                        this.siteLocs = bikeList.getSiteList();
                        this.addSiteMarkers();
                    }
                }
            } else if (data instanceof RRent) {
                this.rent = ((RRent) data).getRent();
                // pendingBikeId was stored by unlockBike just before rent. It becomes the
                // current bike only once this rent reply arrives.
                MyApplication.bikeId = this.pendingBikeId;

                try {
                    // The disconnect-after-record flag is set before the open command goes to the
                    // lock.
                    BikeServiceHolder.service.setDisconnectAfterRecord(true);
                    BikeServiceHolder.service.sendOpenBike(this.rent.getServerTime(), this.rent.getTradeId(), this.rent.getKeys(), this.rent.getEncryptionKey());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (data instanceof ErrorData) {
                ErrorData errorData = (ErrorData) data;
                // Routes 205 and 402 the same way as a failed RetData. Every other code shows the
                // error's info text.
                if (205 == errorData.getReqCode()) {
                    this.refreshRentView();
                } else if (402 == errorData.getReqCode()) {
                    this.bleRentPending = true;

                    try {
                        this.apiClient.getUserTradeStatus(this.activityId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogHelper.showToast(this, errorData.getInfo());
                }
            }

        }
    }

    /**
     * Only fixes with error code 0 and a live map are used. Each one is stored in LocationHolder
     * for btnGoLoc and passed to the map's location layer, even while hidden. The first fix after
     * a clear or resume draws the circle and marker and hands the marker to markerTracker. Later
     * fixes move them.
     */
    public void onLocationChanged(AMapLocation location) {
        if (null != this.locationListener && null != location) {
            if (0 == location.getErrorCode()) {
                if (null != this.mapView) {
                    LocationHolder.location = location;
                    Logger.d("MapLocation", "MyLocation: " + location.getLongitude() + "&&" + location.getLatitude() + "&&" + location.getAccuracy());
                    this.locationListener.onLocationChanged(location);
                    if (!this.hidden) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (!this.centered) {
                            this.centered = true;
                            this.drawAccuracyCircle(latLng, location.getAccuracy());
                            this.addLocationMarker(location.getLatitude(), location.getLongitude());
                            this.markerTracker.setMarker(this.locationMarker);
                        } else {
                            this.accuracyCircle.setCenter(latLng);
                            this.accuracyCircle.setRadius(location.getAccuracy());
                            this.locationMarker.setPosition(latLng);
                        }
                    }
                }
            }

        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(logTag, "onNewIntent");
        // Only intents flagged "Crop" carry a result, and they set newIntentHandled so the
        // following onResume skips its status query. Type 1 goes to onBikeFound with MAC and
        // size (default 1). Type 2 sets rentStatus 0 and type 3 sets rentStatus 1.
        if (intent.getBooleanExtra("Crop", false)) {
            // Set before the type is read, so even an unknown type makes the next onResume skip
            // its query.
            this.newIntentHandled = true;
            String type = intent.getStringExtra("type");
            int size;
            String extra;
            JSONObject json;
            if ("1".equals(type)) {
                extra = intent.getStringExtra("MAC");
                size = intent.getIntExtra("size", 1);
                Log.e(logTag, "onNewIntent MAC:" + extra);
                this.onBikeFound(extra, size);
            } else if ("2".equals(type)) {
                extra = intent.getStringExtra("extra");
                Log.e(logTag, "onNewIntent type: " + type + " extra:" + extra);

                try {
                    // If extra is not valid JSON, the exception is swallowed and no state changes.
                    json = new JSONObject(extra);
                    Log.e(logTag, "#$#$#$还车成功");
                    // Types 2 and 3 both set returnedBike. This stops later resumes from querying
                    // the virtual status until an unlock fails or onRefreshStatus clears it.
                    this.returnedBike = true;
                    this.bleRentPending = false;
                    // optString yields an empty string when the key is missing, so bikeId is never
                    // set to null here.
                    MyApplication.bikeId = json.optString("bikeId");
                    MyApplication.rentStatus = 0;
                    this.refreshRentView();
                } catch (JSONException ignore) {
                }
            } else if ("3".equals(type)) {
                extra = intent.getStringExtra("extra");
                Log.e(logTag, "onNewIntent type: " + type + " extra:" + extra);

                try {
                    json = new JSONObject(extra);
                    Log.e(logTag, "#$#$#$租车成功");
                    this.returnedBike = true;
                    this.bleRentPending = false;
                    MyApplication.bikeId = json.optString("bikeId");
                    MyApplication.rentStatus = 1;
                    this.refreshRentView();
                } catch (JSONException ignore) {
                }
            }
        } else {
            // Any intent without the flag clears it, so the next onResume may query the status.
            this.newIntentHandled = false;
        }

    }

    /**
     * Detaches the marker from the tracker and resets hidden and centered. The first fix after
     * resume then hands the marker to the tracker again.
     */
    protected void onPause() {
        Log.e(logTag, "onPause");
        super.onPause();
        if (null != this.markerTracker) {
            this.markerTracker.stop();
            this.markerTracker.setMarker(null);
        }

        this.mapView.onPause();
        this.hidden = true;
        this.centered = false;
        DialogHelper.dismissDialog();
        this.setReturnPanelVisible(false);
    }

    /**
     * Forwards every permission result to the helper that issued the requests above.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(logTag, "notifyPermissionsChange");
        b_2.a().a(permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
        this.mapView.onResume();
        if (null != this.markerTracker) {
            this.markerTracker.start();
        }

        this.setReturnPanelVisible(false);
        this.hidden = false;
        Log.e(logTag, "isUP:" + this.returnedBike + "&isBleBike:" + this.bleRentPending + "&isNewIntent:" + this.newIntentHandled);
        // Example: a 402 reply set bleRentPending, no bike was returned, and no flagged intent
        // came first, so the virtual status is asked for again.
        if (!this.returnedBike && this.bleRentPending && !this.newIntentHandled) {
            Log.i(logTag, "#$#$#$取租车状态");
            try {
                this.apiClient.getVirtualStatus(this.activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cleared after use, so only the one resume right after a flagged intent skips the query.
        this.newIntentHandled = false;
        // Paired with onStop, the nearby scan runs while the screen is in front. Without a bound service,
        // binding is attempted only if the location permission check passes.
        if (null != BikeServiceHolder.service) {
            try {
                BikeServiceHolder.service.setDisconnectAfterRecord(true);
                BikeServiceHolder.service.setNearbyScanStopped(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (b_2.a().a(this, "android.permission.ACCESS_COARSE_LOCATION")) {
            this.bindBleService();
        }

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later gives to
        // initMap.
        this.mapView.onSaveInstanceState(outState);
    }

    /**
     * Stops the nearby scan that onResume started. Open confirm dialogs are dismissed first.
     */
    protected void onStop() {
        Log.e(logTag, "onStop");
        DialogHelper.dismissConfirm();
        if (null != BikeServiceHolder.service) {
            try {
                BikeServiceHolder.service.setNearbyScanStopped(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        super.onStop();
    }

    /**
     * Hides the return panel and reports the failed upload with a toast. The rent state does not
     * change.
     */
    public void onRecordBikeError() {
        Logger.d(logTag, "recordBikeError");
        this.setReturnPanelVisible(false);
        AppUiManager.INSTANCE.showToast("上传交易失败");
    }

    /**
     * A recorded trade leads to a trade status query, whose reply redraws the rent view and
     * updates the cache.
     */
    public void onRecordBikeSuccess() {
        Logger.d(logTag, "recordBikeSuccess hidden:" + this.hidden);
        this.setReturnPanelVisible(false);

        try {
            this.apiClient.getUserTradeStatus(this.activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike onRecordBikeSuccess, this also dismisses progress and clears returnedBike, so later
     * resumes may query the virtual status again.
     */
    public void onRefreshStatus() {
        Logger.d(logTag, "refreshStatus");
        DialogHelper.dismissProgress();
        this.setReturnPanelVisible(false);
        this.returnedBike = false;

        try {
            this.apiClient.getUserTradeStatus(this.activityId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This is the only place that attaches listeners to the three rent entry points. In the rent
     * branch, startRentTimer fills rentStartTime when it is 0, before the start time is formatted.
     */
    public void refreshRentView() {
        if (MyApplication.rentStatus == 1) {
            this.rentLayout.setVisibility(View.VISIBLE);
            this.homeLayout.setVisibility(View.GONE);
            this.bikeNoText.setText(MyApplication.bikeId);
            this.startRentTimer();
            this.rentTimeText.setText(StringUtils.formatTimeOfDay(MyApplication.rentStartTime));
        } else {
            this.rentLayout.setVisibility(View.GONE);
            this.homeLayout.setVisibility(View.VISIBLE);
            this.stopRentTimer();
            this.codeLayout.setOnClickListener(this);
            this.siteLayout.setOnClickListener(this);
            this.bleLayout.setOnClickListener(this);
        }
    }

    /**
     * Stores the binder as a RemoteService proxy in the static holder, so every other method
     * reaches the service through BikeServiceHolder.service.
     */
    private class BleServiceConnection implements ServiceConnection {
        private BleServiceConnection() {
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.d(HomeActivity.logTag, "onServiceConnected");

            try {
                // Each connection clears the stop-on-close flag that onDestroy sets during a
                // rental, and asks for pending uploads to resume.
                BikeServiceHolder.service = RemoteService.Stub.asInterface(binder);
                BikeServiceHolder.service.setStopOnClose(false);
                BikeServiceHolder.service.resumeUpload();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        /**
         * Sets the holder back to null, so callers that check it fall back to binding again
         * through the location permission path.
         */
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(HomeActivity.logTag, "onServiceDisconnected");
            BikeServiceHolder.service = null;
        }
    }
}
