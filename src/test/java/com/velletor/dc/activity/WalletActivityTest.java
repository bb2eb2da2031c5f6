package com.velletor.dc.activity;

import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class WalletActivityTest extends AppTest {

    private static Callable<Boolean> balanceShown(final WalletActivity wallet) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return balance(wallet).length() > 0;
            }
        };
    }

    private static String balance(WalletActivity wallet) {
        return ((TextView) wallet.findViewById(R.id.tvBalance)).getText().toString();
    }

    @Test
    public void aReplyReachesOnlyTheScreenThatAsked() throws Exception {
        register("13800138202");
        // Both screens are registered on the bus; only the resumed one asks for the balance.
        WalletActivity other = Robolectric.buildActivity(WalletActivity.class).create().get();
        WalletActivity asking = Robolectric.setupActivity(WalletActivity.class);
        waitUntil(balanceShown(asking));
        assertEquals("0.00", balance(asking));
        assertEquals("", balance(other));
    }

    /** The wallet shows the backend's balance even after the session expired: HttpTask renews it and retries. */
    @Test
    public void anExpiredSessionIsRenewedAndTheRequestRetried() throws Exception {
        register("13800138203");
        backend.expireSessions();
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        waitUntil(balanceShown(wallet));
        assertEquals("0.00", balance(wallet));
    }
}
