/*
 * Drives a dock-lock rental from the home screen. It opens the nearest station, refreshes its lock
 * grid, taps a lock without a bound card, binds one through the offered dialog, then taps again
 * and confirms with the code the backend holds for the rider. Each step waits on UI state because
 * replies arrive asynchronously. The two helpers wait either for the latest dialog holding a given
 * view or for a dialog fragment under a tag.
 */
package com.velletor.dc.activity;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.http.rdata.RGetStationInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StationActivityTest extends AppTest {

    /**
     * Collects replies once it is registered on the station's activity registry; the test searches
     * it for the station info reply after a pull refresh.
     */
    private final Replies replies = new Replies();

    @Test
    public void aDockLockIsRentedWithTheCodeTheDockShowsAfterBindingACard() throws Exception {
        final String phone = "13800138071";
        final HomeActivity home = home(phone);
        // Clicking the site panel earlier would do nothing, since it has no click listener until
        // then.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.laySite).hasOnClickListeners(); // after the rent status
            }
        });
        home.findViewById(R.id.laySite).performClick();
        final StationActivity station = next(StationActivity.class);
        final GridView grid = (GridView) station.findViewById(R.id.gridview);
        // The grid fills asynchronously; waiting for exactly 3 children both waits for the load
        // and checks the count.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() == 3; // the nearest station's rentable locks
            }
        });

        assertEquals("01桩", ((TextView) grid.getChildAt(0).findViewById(R.id.tvLock)).getText().toString());
        // a pull to refresh reloads the nearest station's locks, which stays the station rented at
        station.activityRegistry.register(replies);
        station.onPullRefresh();
        // An RGetStationInfo among the replies shows the refresh made its request and the answer
        // came back.
        waitUntil(() -> replies.stream().anyMatch(r -> r instanceof RGetStationInfo));

        // Neither card nor real name yet: the -15 tip offers to bind a card.
        shadowOf(grid).performItemClick(0);
        // Keying the wait on btnBind keeps an earlier, unrelated dialog from ending it.
        final Dialog tip = waitForDialog(R.id.btnBind);
        tip.findViewById(R.id.btnBind).performClick();
        // The bind form is a dialog fragment tagged "bind", found through the support fragment
        // manager.
        Dialog bind = fragmentDialog(station, "bind");
        ((EditText) bind.findViewById(R.id.etBindName)).setText("张三");
        ((EditText) bind.findViewById(R.id.etBindIdNum)).setText("11010519491231002X");
        ((EditText) bind.findViewById(R.id.etBindSerial)).setText("IC0071");
        bind.findViewById(R.id.btnBindConfirm).performClick();
        // The bound card shows up as the IC bean on MyApplication.userInfo. The second tap depends
        // on it, so it must not happen before the bean is set.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.userInfo.getIcBean() != null;
            }
        });

        // With a card bound, the same tap now opens the lock-code fragment tagged "lock" instead
        // of the bind tip.
        shadowOf(grid).performItemClick(0);
        Dialog code = fragmentDialog(station, "lock");
        assertEquals("01桩", ((TextView) code.findViewById(R.id.tvLockCodeLock)).getText().toString());
        ((EditText) code.findViewById(R.id.etLockCode)).setText(backend.lockCodeFor(phone));
        code.findViewById(R.id.btnLockCodeConfirm).performClick();
        // Success is judged by the message dialog's text matching the lock_code_success string
        // resource.
        Dialog done = waitForDialog(R.id.tvMsg);
        assertEquals(station.getString(R.string.lock_code_success),
                ((TextView) done.findViewById(R.id.tvMsg)).getText().toString());
    }

    /** Waits until the newest dialog is one holding this view. */
    private static Dialog waitForDialog(final int viewId) throws Exception {
        // Checking isShowing and the view id means neither a dismissed dialog nor one of another
        // kind ends the wait.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(viewId) != null;
            }
        });
        // Reads the latest dialog again, which is the one that passed the check unless another one
        // opened in between.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the dialog fragment under this tag is showing and returns its dialog. */
    private static Dialog fragmentDialog(final StationActivity station, final String tag) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // findFragmentByTag returns null until the fragment is added, and getDialog
                // returns null until its dialog exists, hence the chain of checks.
                DialogFragment f = (DialogFragment) station.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        });
        return ((DialogFragment) station.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
