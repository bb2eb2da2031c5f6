/*
 * Follows registration through certification to the deposit screen. It checks that the screen
 * opens with type 0 and shows the 99.00 amount from the backend, and that paying moves on to the
 * completion screen while the deposit order stays unpaid.
 */
package com.velletor.dc.activity;

import android.support.design.widget.TextInputEditText;
import android.widget.EditText;
import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet's way (type 1: RESULT_OK, the wallet reloads) is WalletRoutesTest's. */
public class ForegiftActivityTest extends AppTest {

    @Test
    public void registrationDepositIsShownPaidAndGoesOnToCompletion() throws Exception {
        register("13800138032");
        CertifyActivity certify = next(CertifyActivity.class);
        ((EditText) certify.findViewById(R.id.etName)).setText("张三");
        ((TextInputEditText) certify.findViewById(R.id.etCard)).setText("11010519491231002X");
        certify.findViewById(R.id.btnBind).performClick();
        final ForegiftActivity foregift = next(ForegiftActivity.class);
        assertEquals(0, foregift.getIntent().getIntExtra("type", -1));
        // The amount arrives asynchronously, so the shown text is polled until it equals
        // foregift_amount formatted with "99.00".
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return foregift.getString(R.string.foregift_amount, "99.00")
                        .equals(((TextView) foregift.findViewById(R.id.tvForegift)).getText().toString());
            }
        });
        foregift.findViewById(R.id.btnPay).performClick();
        next(CompleteActivity.class);
        assertTrue(backend.markPaid(backend.lastOrderId())); // the deposit order, recorded unpaid
    }
}
