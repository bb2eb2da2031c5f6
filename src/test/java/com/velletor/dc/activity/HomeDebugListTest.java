/*
 * Checks Home's debug list, which opens when the title is clicked, against the backend. Its first
 * three entries clear certification, balance and the card binding, and each reply toast names the
 * result. Clearing the binding a second time reports that no card is bound.
 */
package com.velletor.dc.activity;

import android.support.v7.app.AlertDialog;

import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class HomeDebugListTest extends AppTest {

    /** Opens Home's debug list from its title, picks an entry and returns the toast the backend's reply brings. */
    private static String clear(HomeActivity home, int which) throws Exception {
        // Reset first, so the wait below sees only the toast from this pick and not one left from
        // an earlier call.
        ShadowToast.reset();
        home.findViewById(R.id.tvTitle).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theDebugListClearsCertificationBalanceAndBindingOnTheBackend() throws Exception {
        HomeActivity home = home("13800138121");
        // Binds a card first, so the third entry has a binding to clear.
        home.apiClient.bindIC(0, "张三", "110101199003077777", "IC0121");
        assertEquals("认证清除成功", clear(home, 0));
        assertEquals("余额等清除成功", clear(home, 1));
        assertEquals("解除绑定清除成功", clear(home, 2));
        assertEquals("未绑定实体卡", clear(home, 2));
    }
}
