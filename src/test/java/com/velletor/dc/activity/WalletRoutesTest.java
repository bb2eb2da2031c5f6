/*
 * Follows the wallet's routes from a freshly registered account: the withdraw panel, a recharge
 * that first sends the rider to pay the deposit, and a recharge once the deposit is paid. Each
 * route is checked by the intent and request code started for a result. The deposit completes when
 * the backend marks the order paid and the result is handed back to the wallet.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletRoutesTest extends AppTest {

    /**
     * A condition on a TextView's text, used with waitUntil because the amounts fill in only after
     * the wallet's requests return.
     */
    private static Callable<Boolean> shows(final Activity screen, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) screen.findViewById(id)).getText().toString());
            }
        };
    }

    @Test
    public void walletSendsRechargeToTheDepositFirstAndOpensWithdrawalAndRecharge() throws Exception {
        register("13800138151");
        // Clears earlier started activities, so the one read next is the wallet opened from the
        // profile.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.layWallet).performClick();
        WalletActivity wallet = next(WalletActivity.class);
        waitUntil(shows(wallet, R.id.tvForegift, "0.00"));
        // Balance and voucher are read without a wait of their own, right after the deposit field
        // has filled.
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tvVoucher)).getText().toString());

        wallet.findViewById(R.id.layWithdraw).performClick();
        ShadowActivity.IntentForResult withdraw = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(WithdrawalActivity.class.getName(), withdraw.intent.getComponent().getClassName());
        // Request codes tell the wallet which screen a result comes from: 2 here for withdrawal, 3
        // for the deposit and 1 for recharge below.
        assertEquals(2, withdraw.requestCode);

        // no deposit and no card: recharging asks to pay the deposit first
        wallet.findViewById(R.id.layRecharge).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog's positive button posts, which starts the deposit
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult deposit = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(3, deposit.requestCode);
        assertEquals(1, deposit.intent.getIntExtra("type", 0));
        ForegiftActivity foregift = Robolectric.buildActivity(ForegiftActivity.class, deposit.intent).setup().get();
        // The 99.00 amount showing means the deposit screen's amount request has returned, so
        // paying can start.
        waitUntil(shows(foregift, R.id.tvForegift, foregift.getString(R.string.foregift_amount, "99.00")));
        foregift.findViewById(R.id.btnPay).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return foregift.isFinishing();
            }
        });
        // markPaid returns true for an order the backend knows, here the one the pay button just
        // created.
        assertTrue(backend.markPaid(backend.lastOrderId()));
        // The wallet's request is only recorded, so the result is delivered by hand with the
        // deposit screen's own result code.
        shadowOf(wallet).receiveResult(deposit.intent, shadowOf(foregift).getResultCode(), null);
        // The deposit field turning 99.00 shows that the wallet reloaded after receiving the
        // result.
        waitUntil(shows(wallet, R.id.tvForegift, "99.00"));

        // with the deposit paid, recharging opens the recharge screen
        wallet.findViewById(R.id.layRecharge).performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        assertEquals(1, recharge.requestCode);
    }
}
