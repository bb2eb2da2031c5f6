/*
 * Shows and closes the app's toasts and dialogs through static methods, keeping one instance of
 * each kind in its own static slot: a toast, a progress dialog, a confirm dialog, and a general
 * slot shared by confirms, tips, station tips and lists. Each show method first empties its slot.
 * It then returns without showing anything when the context is an AppCompatActivity that is
 * finishing or destroyed. Auto tips also start a 2000 ms Timer whose task empties the general
 * slot. dismissDialog and the tip's dismiss listener stop that countdown once the tip it was
 * started for leaves the slot.
 */
package com.velletor.dc.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velletor.dc.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogHelper {

    /**
     * Only the latest toast is kept, so a new message cancels the previous one before showing.
     */
    private static Toast toast;
    private static ProgressDialog progressDialog;
    /**
     * Separate slot for showCancelableConfirm, so that confirm can stay open alongside whatever
     * the general slot holds.
     */
    private static AlertDialog confirmDialog;
    /**
     * General slot shared by showConfirm, showAutoTip, showDismissableAutoTip, showStationTip and
     * showListDialog; opening any of them closes the dialog currently held here.
     */
    private static AlertDialog dialog;
    /**
     * Timer and task of the pending auto-close; both are null when no countdown runs.
     * scheduleDismiss makes a fresh pair each time because a cancelled Timer can't take new tasks.
     */
    private static Timer dismissTimer;
    private static DismissTask dismissTask;
    /**
     * Cancels the pending auto-close when the tip closes early, so the timer can't later close a
     * different dialog stored in the shared slot. A tip replaced by another dialog leaves the slot's
     * countdown alone: dismissDialog has already stopped its own.
     */
    private static DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == DialogHelper.dialog) {
                cancelAutoDismiss();
            }
        }
    };


    /**
     * Clearing the slot after closing makes a second call do nothing.
     */
    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showToast(Context context, int strId) {
        showToastFor(context, context.getString(strId), Toast.LENGTH_SHORT);
    }

    public static void showConfirmRes(Context context, int msgId, DialogInterface.OnClickListener listener) {
        showConfirm(context, context.getString(msgId), listener);
    }

    public static void showToast(Context context, String msg) {
        showToastFor(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * An empty message returns before the old toast is cancelled, so the current toast stays up; a
     * gone activity still cancels the old toast but shows no new one.
     */
    private static void showToastFor(Context context, String msg, int length) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (isActivityGone(context)) {
            return;
        }
        toast = Toast.makeText(context, msg, length);
        toast.show();
    }

    public static void showConfirm(Context context, String msg, DialogInterface.OnClickListener listener) {
        // The empty check runs before dismissDialog, so an empty message leaves the open dialog
        // untouched.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        dismissDialog();
        if (isActivityGone(context)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back and outside touches don't close it; only the buttons do, and
        // Cancel calls cancel, which dismisses without calling listener.
        builder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public static void showAutoTip(Context context, String msg, final DialogInterface.OnDismissListener listener) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        dismissDialog();
        if (isActivityGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_auto_tip, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
        TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
        // The format argument 2 matches the 2000 ms delay in scheduleDismiss.
        String timeTip = context.getString(R.string.dialog_time_tip, Long.valueOf(2L));
        tvMsg.setText(msg);
        tvTime.setText(timeTip);
        // Closing this tip early stops its countdown through dismissListener, then tells the caller.
        builder.setView(v).setCancelable(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss(dialog);
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
        // Started after show so the countdown covers the visible tip; dismissDialog above has
        // already stopped any earlier countdown.
        scheduleDismiss();
    }

    /**
     * There is no empty-message check, so an empty message still replaces the current dialog. The
     * buttons live in the custom view, so tapping them runs the given listeners but doesn't close
     * the dialog; it closes through dismissDialog, back or an outside touch.
     */
    public static void showStationTip(Context context, String msg, String bindBtn, String chaxunBtn,
                                      View.OnClickListener onBindClickListener, View.OnClickListener onCheckClickListener) {
        dismissDialog();
        if (isActivityGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_station_tip, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
        Button btnCheck = (Button) v.findViewById(R.id.btnCheck);
        Button btnBind = (Button) v.findViewById(R.id.btnBind);
        tvMsg.setText(msg);
        btnBind.setText(bindBtn);
        btnBind.setOnClickListener(onBindClickListener);
        btnCheck.setText(chaxunBtn);
        btnCheck.setOnClickListener(onCheckClickListener);
        builder.setView(v).setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }

    public static void showListDialog(Context context, String title, String[] items, DialogInterface.OnClickListener onItemClick) {
        dismissDialog();
        if (isActivityGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Tapping an item calls onItemClick with its index and the AlertDialog closes itself,
        // while the slot keeps pointing at it until the next dismissDialog.
        builder.setTitle(title).setItems(items, onItemClick);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开输入法
     */
    public static void showKeyboard(EditText input) {
        InputMethodManager inputManager = (InputMethodManager) input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(input, 0);
    }

    /**
     * Contexts that aren't an AppCompatActivity, such as the application context, count as alive
     * and pass this check.
     */
    private static boolean isActivityGone(Context context) {
        if (!(context instanceof AppCompatActivity)) {
            return false;
        }

        AppCompatActivity activity = (AppCompatActivity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Stopping the countdown here means a newly shown dialog can't be closed by a timer started
     * for the tip it replaced; each general-slot show method calls this first.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelAutoDismiss();
    }

    public static void showProgress(Context context, String msg) {
        dismissProgress();
        if (isActivityGone(context)) {
            return;
        }
        // ProgressDialog.show builds an indeterminate dialog with an empty title that back can
        // cancel; the slot keeps it for dismissProgress.
        progressDialog = ProgressDialog.show(context, "", msg, true, true);
        progressDialog.show();
    }

    /**
     * Replaces only the confirmDialog slot, so a tip or list in the general slot stays open;
     * unlike showConfirm it has no empty-message check.
     */
    public static void showCancelableConfirm(Context context, String msg, DialogInterface.OnClickListener listener) {
        dismissConfirm();
        if (isActivityGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    /**
     * Returns false when the activity is gone and nothing was shown, true otherwise, so callers
     * can tell whether a progress dialog is up.
     */
    public static boolean showProgressRes(Context context, int strId) {
        dismissProgress();
        if (isActivityGone(context)) {
            return false;
        }
        progressDialog = ProgressDialog.show(context, "", context.getString(strId), true, true);
        progressDialog.show();
        return true;
    }

    public static void dismissConfirm() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Goes through showDismissableAutoTip, so no caller callback runs when the tip closes.
     */
    public static void showAutoTipRes(Context context, int resId) {
        showDismissableAutoTip(context, context.getString(resId));
    }


    public static void showDismissableAutoTip(Context context, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        dismissDialog();
        if (isActivityGone(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_auto_tip, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
        TextView tvTime = (TextView) v.findViewById(R.id.tvTime);
        String timeTip = context.getString(R.string.dialog_time_tip, Long.valueOf(2L));
        tvMsg.setText(msg);
        tvTime.setText(timeTip);
        // The shared dismissListener stops the countdown if the user closes the tip before two
        // seconds pass.
        builder.setView(v).setCancelable(true).setOnDismissListener(dismissListener);
        dialog = builder.create();
        dialog.show();
        scheduleDismiss();
    }

    /**
     * Each part is nulled after cancel, so calling this with no countdown pending does nothing.
     */
    public static void cancelAutoDismiss() {
        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
    }


    // Closes the current tip dialog after two seconds
    private static void scheduleDismiss() {
        // Clearing first keeps one countdown at most: two tips shown a second apart leave only the
        // second tip's timer running.
        cancelAutoDismiss();
        dismissTimer = new Timer();
        dismissTask = new DismissTask();
        dismissTimer.schedule(dismissTask, 2000L);
    }


    /**
     * Runs on the Timer's own thread after 2000 ms and closes whatever the general slot holds
     * then; dismissDialog also cancels the Timer, so its thread ends after this single run.
     */
    private static class DismissTask extends TimerTask {
        @Override
        public void run() {
            dismissDialog();
            cancelAutoDismiss();
        }
    }

}
