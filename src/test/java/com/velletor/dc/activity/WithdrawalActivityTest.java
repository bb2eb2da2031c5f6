/*
 * Checks the withdraw screen's refusals. An amount above the balance comes back with the server's
 * message while the screen stays open. An empty amount or an active rent is refused locally with a
 * toast and no dialog. The second test also checks that the amount field keeps at most two
 * decimals.
 */
package com.velletor.dc.activity;

import android.widget.EditText;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class WithdrawalActivityTest extends AppTest {

    @Test
    public void aWithdrawBeyondTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        // A freshly registered account shows a 0.00 balance in the wallet tests, so 5 is more than
        // it holds.
        register("13800138211");
        WithdrawalActivity withdrawal = Robolectric.setupActivity(WithdrawalActivity.class);
        ((EditText) withdrawal.findViewById(R.id.etMoney)).setText("5");
        // Resetting toasts means only a toast raised by this click can end the wait.
        ShadowToast.reset();
        withdrawal.findViewById(R.id.btnOk).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("用户余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(withdrawal.isFinishing());
    }

    @Test
    public void anEmptyAmountOrARentIsRefusedBeforeAnyRequestAndTheAmountKeepsTwoDecimals() throws Exception {
        // No account is registered, since both refusals happen before any request is made.
        WithdrawalActivity withdrawal = Robolectric.setupActivity(WithdrawalActivity.class);
        EditText money = (EditText) withdrawal.findViewById(R.id.etMoney);
        money.setText("");
        withdrawal.findViewById(R.id.btnOk).performClick();
        assertEquals("请输入提取金额", ShadowToast.getTextOfLatestToast());

        money.setText("12.345");
        // 12.345 becomes 12.34: the third decimal is dropped, not rounded.
        assertEquals("12.34", money.getText().toString());
        // Rent status 1 marks a ride in progress for the withdraw check.
        MyApplication.rentStatus = 1;
        withdrawal.findViewById(R.id.btnOk).performClick();
        assertEquals("租车状态下不能提现", ShadowToast.getTextOfLatestToast());
        // No dialog opened for either refusal.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
