/*
 * Keeps one app-wide registry of the app's screens and shows dialogs, toasts and notifications
 * from whichever screen is current. Each screen class has a fixed slot index. Activities enter
 * iAllActi through setCurrentActivity and leave through unregisterActivity. getCurrentActivity
 * then supplies the context for navigation, dialogs, coordinate conversion and version lookups, so
 * an activity must have registered before those calls. Dialogs live in shared fields: infoDialog
 * is reused by the BLE tip and the confirm dialog, and tipDialog by the two-button dialog, while
 * two Timers drive the car-list timeout and the delayed web page opening.
 */
package com.velletor.dc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.activity.AboutActivity;
import com.velletor.dc.activity.BikeInfoActivity;
import com.velletor.dc.activity.CaptureActivity;
import com.velletor.dc.activity.CarRecordActivity;
import com.velletor.dc.activity.CertifyActivity;
import com.velletor.dc.activity.ClauseActiity;
import com.velletor.dc.activity.CompleteActivity;
import com.velletor.dc.activity.ExActivity;
import com.velletor.dc.activity.FeedbackActivity;
import com.velletor.dc.activity.ForegiftActivity;
import com.velletor.dc.activity.HelpActivity;
import com.velletor.dc.activity.HomeActivity;
import com.velletor.dc.activity.LoginActivity;
import com.velletor.dc.activity.NaviLocActivity;
import com.velletor.dc.activity.PackageActivity;
import com.velletor.dc.activity.ProfileActivity;
import com.velletor.dc.activity.RechargeActivity;
import com.velletor.dc.activity.RecordDetailActivity;
import com.velletor.dc.activity.ReturnCarActivity;
import com.velletor.dc.activity.SetActivity;
import com.velletor.dc.activity.SplashActivity;
import com.velletor.dc.activity.StationActivity;
import com.velletor.dc.activity.StationStoreActivity;
import com.velletor.dc.activity.WalletActivity;
import com.velletor.dc.activity.WebActivity;
import com.velletor.dc.activity.WithdrawalActivity;
import com.velletor.dc.beans.User;
import com.velletor.dc.callback.DialogCallback;
import com.velletor.dc.callback.DialogListCallback;
import com.velletor.dc.service.GotoMsgService;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-constant enum, so INSTANCE is created once, on first use, and its constructor then fixes
 * the slot table and the data paths.
 */
public enum AppUiManager {

	INSTANCE;

	private static final String DEFAULT_DATA_BASEPATH = "/dc_gdf_d";
	/**
	 * Folders under the external storage root, set in the constructor as the base path plus
	 * /IMAGE, /FILE, /TEMP and /BIGIMAGE.
	 */
	public String DEFAULT_DATA_IMAGEPATH, DEFAULT_DATA_FILE, DEFAULT_DATA_TEMP,
			DEFAULT_DATA_BIG_IMAGEPATH;

	public static User user = null;
	/**
	 * One slot per screen index, holding the registered activity or null; its length matches
	 * activityNames and does not change after construction.
	 */
	public List<Activity> iAllActi;
	public static int MY_PID = 0;
	public static String VERSION_NAME = "1.0.0", DUID = "";
	private Dialog infoDialog, tipDialog;
	private TextView bleSizeText = null;

	/**
	 * Used both to post and to cancel, so each new notification replaces the one before it.
	 */
	public static final int PLAYING_NOTIFY_ID = 678661;

	/**
	 * Slot indices; each must equal the position at which its class name is added in the
	 * constructor, because activityNames and iAllActi are both indexed by these values.
	 */
	public static final int ACTIVITY_IDX_ROOT = 0, ACTIVITY_IDX_HOME = 1,
			ACTIVITY_IDX_LOGIN = 2, ACTIVITY_IDX_WEB = 3,
			ACTIVITY_IDX_CAPTURE = 4, ACTIVITY_IDX_CARRECORD = 5,
			ACTIVITY_IDX_SET = 6, ACTIVITY_IDX_ABOUT = 7,
			ACTIVITY_IDX_SET_FEEDBACK = 8, ACTIVITY_IDX_BIKEINFO = 9,
			ACTIVITY_REGIST_CLAUSE = 10, ACTIVITY_IDX_WITHDRAWAL = 11,
			ACTIVITY_IDX_HELP = 12, ACTIVITY_IDX_RECHARGE = 13,
			ACTIVITY_IDX_PROFILE = 14, ACTIVITY_IDX_DETAIL = 15,
			ACTIVITY_IDX_STATION = 16, ACTIVITY_IDX_WALLET = 17,
			ACTIVITY_IDX_CERTIFY = 18, ACTIVITY_IDX_PACKAGE = 19,
			ACTIVITY_IDX_FOREGIFT = 20, ACTIVITY_IDX_COMPLETE = 21,
			ACTIVITY_IDX_NAVI = 22, ACTIVITY_IDX_STORE = 23,
			ACTIVITY_IDX_RETURN = 24;
	/**
	 * Slot of the activity last passed to setCurrentActivity; it starts at 0, the root slot.
	 */
	private int currentActivityIndex;
	private List<String> activityNames = new ArrayList<String>();

	private Toast toast;
	private NotificationManager notificationManager = null;
	/**
	 * timeoutTimer polls the car-list dialog; webOpenTimer is non-null while a web opening is
	 * pending, and during that time new tip dialogs are blocked.
	 */
	private Timer timeoutTimer, webOpenTimer;
	/**
	 * Start time of the running car-list timeout, reset by each startDialogTimeout call.
	 */
	private long timeBegin;
	public static final String APK_CONTENT_TYPE = "application/vnd.android.package-archive";
	/**
	 * 321 is the initial value that the dialog methods test for: while it is still 321 they
	 * measure the real screen width once and store it here.
	 */
	public static int widthPixels = 321;

	/**
	 * Adds each name at its own index in ascending order, which works only because each add lands
	 * at the current end of the list; reordering these calls would make add throw or shift names
	 * away from their constants.
	 */
	AppUiManager() {
		this.activityNames.add(ACTIVITY_IDX_ROOT, SplashActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_HOME, HomeActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_LOGIN, LoginActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_WEB, WebActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_CAPTURE, CaptureActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_CARRECORD,
				CarRecordActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_SET, SetActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_ABOUT, AboutActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_SET_FEEDBACK,
				FeedbackActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_BIKEINFO,
				BikeInfoActivity.class.getName());
		this.activityNames.add(ACTIVITY_REGIST_CLAUSE,
				ClauseActiity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_WITHDRAWAL,
				WithdrawalActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_HELP, HelpActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_RECHARGE,
				RechargeActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_PROFILE,
				ProfileActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_DETAIL,
				RecordDetailActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_STATION,
				StationActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_WALLET,
				WalletActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_CERTIFY,
				CertifyActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_PACKAGE,
				PackageActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_FOREGIFT,
				ForegiftActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_COMPLETE,
				CompleteActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_NAVI,
				NaviLocActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_STORE,
				StationStoreActivity.class.getName());
		this.activityNames.add(ACTIVITY_IDX_RETURN,
				ReturnCarActivity.class.getName());

		// Pre-filled with nulls so that get and set by slot index work before any activity
		// registers; both lists end up with 25 entries.
		iAllActi = new ArrayList<Activity>(this.activityNames.size());

		for (int i = 0, n = this.activityNames.size(); i < n; i++)
			iAllActi.add(i, null);

		String file = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String base = file + DEFAULT_DATA_BASEPATH;
		DEFAULT_DATA_IMAGEPATH = base+"/IMAGE";
		DEFAULT_DATA_TEMP = base+"/TEMP";
		DEFAULT_DATA_BIG_IMAGEPATH  = base+"/BIGIMAGE";
		DEFAULT_DATA_FILE = base+"/FILE";
	}

	/**
	 * Polls every 500 ms from the start. A tick returns early while the dialog is still showing
	 * and no more than 4500 ms have passed; otherwise it reports onTimeout and stops. If the
	 * dialog is shown at 0 ms, the ticks from 0 to 4500 return and the tick at 5000 times out; if
	 * the dialog is closed sooner, the next tick reports the timeout.
	 */
	private void startDialogTimeout(final Dialog dialog,
									final DialogListCallback callback) {
		timeBegin = System.currentTimeMillis();

		// Only one timeout runs at a time: a new call stops the previous poller and restarts the
		// clock.
		if (timeoutTimer != null)
			timeoutTimer.cancel();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i("sean3", "------timeOut");
				// 中途dialog被外部关闭
				if (dialog != null && dialog.isShowing()
						&& (System.currentTimeMillis() - timeBegin) <= (4500))
					return;
				Log.i("sean3", "------timeOut 2");
				if (callback != null)
					callback.onTimeout(dialog);
				if (timeoutTimer != null)
					timeoutTimer.cancel();
				timeoutTimer = null;
			}
		}, 0, 500); // 0.5秒一次定时任务
	}

	/**
	 * Does nothing while an opening is already pending. Otherwise, after 600 ms the task cancels
	 * the dialog and its own timer, so it runs once, then opens the web screen with the url and a
	 * title read from the current activity.
	 */
	private void scheduleWebOpen(final Dialog dialog, final String url){
		if(webOpenTimer == null){
			webOpenTimer = new Timer();
			webOpenTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.i("sean3", "------timeOut11 2");
					if (dialog != null)
						dialog.cancel();
					if (webOpenTimer != null)
						webOpenTimer.cancel();
					// Clearing the field lets showTipDialog show tips again.
					webOpenTimer = null;
					Bundle bundle = new Bundle();
					bundle.putString("web_url",url);
					bundle.putString("title",getCurrentActivity().getString(R.string.carevaluation));
					AppUiManager.INSTANCE.startActivityByIndex(
							AppUiManager.ACTIVITY_IDX_WEB, bundle);
				}
			}, 600, 100);
		}
	}


	/**
	 * Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.
	 */
	public int dpToPx(int dp) {
		float scale = MyApplication.getInstance().getApplicationContext().getResources()
				.getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Each activity class owns one slot, so a new instance of the same class replaces the earlier
	 * one there; the activity also becomes the current one.
	 */
	public int setCurrentActivity(Activity activity) {
		this.currentActivityIndex = indexOfActivity(activity.getClass().getName());
		if (iAllActi.get(currentActivityIndex) != activity)
			iAllActi.set(currentActivityIndex, activity);
		return this.currentActivityIndex;
	}

	/**
	 * Linear search by class name; when no registered name matches, the loop runs to the end and
	 * the list size is returned.
	 */
	public int indexOfActivity(String name) {
		int i, n;
		for (i = 0, n = this.activityNames.size(); i < n; i++) {
			if (this.activityNames.get(i).equals(name))
				break;
		}
		return i;
	}

	/**
	 * Whole minutes from the first time to the second, truncated by integer division and floored
	 * at 0: times 150000 ms apart give 2, and a second time earlier than the first gives 0. An
	 * unparsable string counts as 0 ms.
	 */
	public int minutesBetween(String firstTimeStr, String secondTimeStr) {
		long timeBegin = AppUiManager.INSTANCE.parseDateToMillis(firstTimeStr);
		long timeEnd = AppUiManager.INSTANCE.parseDateToMillis(secondTimeStr);
		int minute = (int) ((timeEnd - timeBegin) / 60000);
		if (minute <= 0)
			return 0;
		return minute;
	}

	public Activity getCurrentActivity() {
		return iAllActi.get(currentActivityIndex);
	}

	/**
	 * Converts a GPS coordinate to AMap coordinates, using the current activity as context; any
	 * exception during conversion is printed and null is returned.
	 */
	public DPoint convertGpsToAmap(double lat, double lng) {
		DPoint sourceLatLng = null;
		CoordinateConverter converter = new CoordinateConverter(
				AppUiManager.INSTANCE.getCurrentActivity());
		converter.from(CoordinateConverter.CoordType.GPS);
		sourceLatLng = new DPoint(lat, lng);

		try {
			converter.coord(sourceLatLng);
			return converter.convert();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Starts the screen at the given slot from the current activity. Going to root or home first
	 * finishes every registered activity except those two; going to login finishes every
	 * registered activity, the current one included, before starting it.
	 */
	public void startActivityByIndex(int index, Bundle bundle) {
		Activity activity = getCurrentActivity();

		Intent intent = new Intent();
		intent.setClassName(activity.getPackageName(),
				this.activityNames.get(index));
		if (bundle != null)
			intent.putExtras(bundle);
		if (index == ACTIVITY_IDX_ROOT) {
			finishActivitiesAboveHome();
			// REORDER_TO_FRONT brings an existing root instance forward instead of creating
			// another.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else if (index == ACTIVITY_IDX_HOME) {
			finishActivitiesAboveHome();
			// CLEAR_TOP finishes activities above an existing home instance in the task and
			// delivers the intent to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (index == ACTIVITY_IDX_LOGIN)
		{
			finishAllActivities();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		activity.startActivity(intent);
	}

	/**
	 * Same slot lookup as startActivityByIndex, but with a request code and without finishing
	 * activities or setting flags.
	 */
	public void startActivityForResultByIndex(int index, Bundle bundle,
			int requestCode) {
		Activity activity = getCurrentActivity();

		Intent intent = new Intent();
		intent.setClassName(activity.getPackageName(),
				this.activityNames.get(index));
		if (bundle != null)
			intent.putExtras(bundle);

		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Has an effect only while a BLE tip dialog is open, because showBleTipDialog binds
	 * bleSizeText and dismissBleDialog clears it; the string resource is parsed as HTML.
	 */
	public void updateBleSize(final Activity activity, int size) {
		if (bleSizeText == null) {
			return;
		}
		final String content = activity.getString(R.string.ble_scan_size, size);
		bleSizeText.setText(Html.fromHtml(content));
	}

	/**
	 * Style 0 shows the animated BLE bike image and hides the code panel; any other value shows
	 * only the code panel. The dialog is 240 dp square and cancelable, and it replaces whatever
	 * infoDialog held, a confirm dialog included.
	 */
	public void showBleTipDialog(final Activity activity, int style,
			DialogInterface.OnCancelListener callback) {
		dismissBleDialog();
		this.infoDialog = new Dialog(activity, R.style.myDialogTheme);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_ble_tip, null);

		LinearLayout layBle = (LinearLayout) view.findViewById(R.id.layBle);
		ImageView ivBleBike = (ImageView) view.findViewById(R.id.ivBleBike);
		bleSizeText = (TextView) view.findViewById(R.id.tvSize);
		LinearLayout layCode = (LinearLayout) view.findViewById(R.id.layCode);

		if(style == 0){
			layBle.setVisibility(View.VISIBLE);
			// Glide loads the drawable as a GIF and caches its source data on disk.
			Glide.with(activity)
					.load(Integer.valueOf(R.drawable.bike_ble))
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(ivBleBike);
			layCode.setVisibility(View.GONE);
		}else{
			layBle.setVisibility(View.GONE);
			layCode.setVisibility(View.VISIBLE);
		}
		this.infoDialog.setContentView(view);
		Window window = this.infoDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams params = window.getAttributes();
		params.height = dpToPx(240);
		params.width = dpToPx(240);
		window.setAttributes(params);
		this.infoDialog.setCancelable(true);
		this.infoDialog.setOnCancelListener(callback);
		this.infoDialog.show();
	}

	/**
	 * Both buttons only call back, so the callback must dismiss the dialog; back and outside
	 * touches cannot cancel it. Any earlier two-button dialog is cancelled first. cancelText and
	 * confirmText are string resource IDs.
	 */
	public void showTipDialogWithConfirm(final Activity activity,
										 String content, final DialogCallback callback,int cancelText,int confirmText) {
		if(tipDialog != null)
			tipDialog.cancel();

		tipDialog = new Dialog(activity, R.style.myDialogTheme);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_tip2, null);

		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		tvTip.setText(content);

		TextView tvCancl = (TextView) view.findViewById(R.id.tvCancl);
		tvCancl.setText(cancelText);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
		tvConfirm.setText(confirmText);

		tvCancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCancel(tipDialog);
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onConfirm(tipDialog);
			}
		});

		tipDialog.setContentView(view);

		Window window = tipDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();

		// Measures the screen width once and caches it in the static field; on a 1080 px wide
		// screen the dialog becomes 864 px wide.
		if(widthPixels == 321){
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			this.widthPixels = outMetrics.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.8);
		window.setAttributes(lp);
		tipDialog.setCancelable(false);
		tipDialog.show();
	}

	/**
	 * While a web opening is pending, further tips are dropped. A null activity falls back to the
	 * current one, and null content shows an empty line. The dialog is cancelable, and 600 ms
	 * after it is shown it is closed and url opens in the web screen.
	 */
	public void showTipDialog(Activity activity, String content,String url) {
		if(webOpenTimer != null)
			return;
		if (activity == null)
			activity = getCurrentActivity();
		Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_tip,
				null);
		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		if (content == null)
			tvTip.setText("");
		else
			tvTip.setText(content);
		dialog.setContentView(view);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		if(widthPixels == 321){
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			this.widthPixels = outMetrics.widthPixels;
		}
		lp.width = (int) (widthPixels * 0.8);
		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.show();

		scheduleWebOpen(dialog,url);
	}

	/**
	 * Replaces infoDialog, so it also closes a BLE tip. A confirmText of -1 selects a default
	 * string; any other value is a string resource ID. Null content hides the second line. With no
	 * callback the confirm area only dismisses the dialog; with one, the callback decides. Back
	 * and outside touches do not close it.
	 */
	public void showConfirmDialog(final Activity activity, String title,
			String content, final DialogCallback callback,int confirmText) {
		if (infoDialog != null)
			infoDialog.dismiss();
		this.infoDialog = new Dialog(activity, R.style.myDialogTheme);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_tip1,
				null);
		TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
		if (title == null)
			tvTip.setText("");
		else
			tvTip.setText(title);

		TextView tvTip2 = (TextView) view.findViewById(R.id.tvTip2);
		if (content == null)
			tvTip2.setVisibility(View.GONE);
		else
			tvTip2.setText(content);

		TextView tvConfirm = (TextView) view.findViewById(R.id.tvConfirm);
		if (confirmText == -1) {
			tvConfirm.setText(R.string.i_konwn);
		} else {
			tvConfirm.setText(confirmText);
		}
		view.findViewById(R.id.llConfirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(callback == null)
							infoDialog.dismiss();
						else
							callback.onConfirm(infoDialog);
					}
				});
		this.infoDialog.setContentView(view);

		Window window = this.infoDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		if(widthPixels == 321){
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			this.widthPixels = outMetrics.widthPixels;
		}

		lp.width = (int) (widthPixels * 0.8);
		window.setAttributes(lp);
		this.infoDialog.setCancelable(false);
		this.infoDialog.show();
	}
	
	/**
	 * Lists the items in order, shows each with the "bike:" prefix removed, and reports the tapped
	 * position through onSelect. A tap does not dismiss the dialog; it stops the timeout poller,
	 * which otherwise reports onTimeout about 5 s after showing, or soon after the dialog is
	 * closed.
	 */
	public void showCarListDialog(final Activity activity, String[] items,
								  final DialogListCallback callback) {
		final Dialog carDialog = new Dialog(activity, R.style.myDialogTheme);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_carlist, null);
		LinearLayout llTip = (LinearLayout) view.findViewById(R.id.llTip);
		for (int i = 0; i < items.length; i++) {
			View item = inflater.inflate(R.layout.dialog_carlist_item, null);
			// The tag carries the position back to the click handler.
			item.setTag(i);
			((TextView) item.findViewById(R.id.tvNumb)).setText(items[i].replace("bike:", ""));
			llTip.addView(item);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					callback.onSelect(carDialog, index);
					if (timeoutTimer != null)
						timeoutTimer.cancel();
					timeoutTimer = null;
				}
			});
		}

		carDialog.setContentView(view);
		carDialog.setCancelable(false);
		Window window = carDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		carDialog.show();

		startDialogTimeout(carDialog, callback);
	}

	/**
	 * The tap intent starts GotoMsgService with the title, tips and msg as extras. Request code 0
	 * with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras, and posting under
	 * PLAYING_NOTIFY_ID replaces any earlier notification, so only the latest message is kept. Any
	 * exception is printed and ignored.
	 */
	public void showNotification(Context context, String title, String tips,
			String msg) {
		try {
			// Fetched on first use and reused by later calls and by cancelPlayingNotification.
			if (notificationManager == null)
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

			int notifyId = 1234;
			Intent serviceIntent = new Intent(context, GotoMsgService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("objID", notifyId);
			bundle.putString("title", title);
			bundle.putString("content", tips);
			bundle.putString("url", msg);
			serviceIntent.putExtras(bundle);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.logo)
					.setTicker(tips).setContentTitle(title).setContentText(tips)
					.setContentIntent(pendingIntent).build();
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(PLAYING_NOTIFY_ID, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces any toast still showing. Text longer than 10 characters is shown long, so "Saved"
	 * (5 characters) is shown short. Uses the application context, so no activity is needed.
	 */
	public void showToast(String format, Object... args) {
		if (toast != null)
			toast.cancel();
		String content = String.format(format, args);
		int length = content.length();
		if (length > 10)
			length = Toast.LENGTH_LONG;
		else
			length = Toast.LENGTH_SHORT;
		toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(),
				content, length);
		toast.show();
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a ParseException yields 0.
	 */
	public long parseDateToMillis(String szTime) {
		long mTime = 0;
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			mTime = dataFormat.parse(szTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return mTime;
	}

	/**
	 * Clears the slot only if it still holds this exact instance, so a newer instance of the same
	 * class that has already registered is kept.
	 */
	public void unregisterActivity(Activity activity) {
		int idx = indexOfActivity(activity.getClass().getName());
		if (iAllActi.get(idx) == activity)
			iAllActi.set(idx, null);
	}

	/**
	 * Returns true, after exiting, only when the current slot is root; any other slot returns
	 * false so that the caller handles back itself.
	 */
	public boolean handleRootBack() {
		boolean handled = true;
		switch (currentActivityIndex) {
			case ACTIVITY_IDX_ROOT:
				exitApp();
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	public void exitApp() {
		finishAllActivities();
	}

	/**
	 * Calls finish on each registered activity but leaves the slots filled; slots are emptied only
	 * through unregisterActivity.
	 */
	public void finishAllActivities() {
		for (Activity activity : iAllActi)
			if (activity != null)
				activity.finish();
	}

	/**
	 * Compares by identity with the activities in the root and home slots, so those two are kept
	 * and every other registered activity is finished.
	 */
	public void finishActivitiesAboveHome() {
		for (Activity activity : iAllActi)
			if (activity != null)
				if (iAllActi.get(ACTIVITY_IDX_ROOT) != activity
						&& iAllActi.get(ACTIVITY_IDX_HOME) != activity)
					activity.finish();
	}

	/**
	 * Dismisses whatever infoDialog holds, a BLE tip or a confirm dialog, and unbinds bleSizeText
	 * so that later updateBleSize calls do nothing.
	 */
	public void dismissBleDialog() {
		if (infoDialog != null) {
			bleSizeText = null;
			infoDialog.dismiss();
		}
	}

	/**
	 * The current activity must be an ExActivity for the cast; returns -1 when there is no current
	 * activity or the package is not found.
	 */
	public int getVersionCode() {
		ExActivity activity = (ExActivity) getCurrentActivity();
		if (activity != null) {
			try {
				PackageManager pkManager = activity.getPackageManager();
				PackageInfo packInfo = pkManager.getPackageInfo(
						activity.getPackageName(), 0);
				return packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("sean", "getCurrVersionCode() NameNotFoundException");
			}
		}
		return -1;
	}
	/**
	 * Falls back to "1.0.0" when the package is not found.
	 */
	public String getVersionName() {
		ExActivity activity = (ExActivity) getCurrentActivity();
		PackageManager pm = activity.getPackageManager();
		String versionName = "1.0.0";
		try {
			versionName = pm.getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Cancels only if showNotification has already created the manager.
	 */
	public void cancelPlayingNotification() {
		if (notificationManager != null)
			notificationManager.cancel(PLAYING_NOTIFY_ID);
	}

}
