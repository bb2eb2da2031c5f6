package com.velletor.dc.activity;

import android.widget.EditText;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WithdrawalActivityTest extends AppTest {

    @Test
    public void aWithdrawBeyondTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        register("13800138211");
        WithdrawalActivity withdrawal = Robolectric.setupActivity(WithdrawalActivity.class);
        ((EditText) withdrawal.findViewById(R.id.etMoney)).setText("5");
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
}
