/*
 * Recharges the wallet after paying a deposit. The wallet waits for the 99.00 deposit, and a
 * recharge of 20 is ordered while the recharge screen returns RESULT_OK. After the backend marks
 * that new order paid and the wallet receives the OK, its balance shows 20.00.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends AppTest {

    @Test
    public void rechargeIsOrderedUnpaidAndTheWalletReloadsOnOk() throws Exception {
        HomeActivity home = home("13800138041");
        // Pays the deposit before the wallet opens, so the wallet shows it as paid.
        payDeposit();
        home.findViewById(R.id.btnLeft).performClick();
        next(ProfileActivity.class).findViewById(R.id.layWallet).performClick();
        final WalletActivity wallet = next(WalletActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "99.00".equals(((TextView) wallet.findViewById(R.id.tvForegift)).getText().toString());
            }
        });
        wallet.findViewById(R.id.layRecharge).performClick();
        final RechargeActivity recharge = next(RechargeActivity.class);
        // Kept to prove the recharge creates a different order from the deposit.
        String deposit = backend.lastOrderId();
        ((EditText) recharge.findViewById(R.id.etAmount)).setText("20");
        recharge.findViewById(R.id.btnRecharge).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recharge.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        String order = backend.lastOrderId();
        assertTrue(!order.equals(deposit) && backend.markPaid(order)); // it was recorded unpaid
        // The order is paid before the result reaches the wallet, so the wallet's reload sees the
        // new balance.
        shadowOf(wallet).receiveResult(recharge.getIntent(), Activity.RESULT_OK, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "20.00".equals(((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString());
            }
        });
    }

    /** Recharging needs a paid deposit: pays it on the deposit screen (the wallet's way there is WalletRoutesTest's). */
    private static void payDeposit() throws Exception {
        // Built directly with type 1 instead of being reached through the wallet.
        final ForegiftActivity foregift = Robolectric.buildActivity(ForegiftActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Any non-empty amount text means the deposit info has loaded, so Pay can be
                // pressed.
                return ((TextView) foregift.findViewById(R.id.tvForegift)).getText().length() > 0;
            }
        });
        foregift.findViewById(R.id.btnPay).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return foregift.isFinishing();
            }
        });
        // The screen leaves the order unpaid, so the backend marks it paid.
        backend.markPaid(backend.lastOrderId());
    }
}
