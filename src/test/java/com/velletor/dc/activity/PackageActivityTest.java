/*
 * Buys a package starting from Profile. Once the list shows two packages, tapping the second turns
 * its row green and leaves the first gray, and buying finishes the screen. After the backend marks
 * the order paid, the wallet's reload puts package id 2 on the account.
 */
package com.velletor.dc.activity;

import android.widget.ListView;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackageActivityTest extends AppTest {

    @Test
    public void theChosenPackageIsHighlightedAndBoughtThroughAlipay() throws Exception {
        HomeActivity home = home("13800138051");
        home.findViewById(R.id.btnLeft).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        profile.findViewById(R.id.layPackage).performClick();
        final PackageActivity pack = next(PackageActivity.class);
        final ListView list = (ListView) pack.findViewById(R.id.lvPackage);
        // The list fills from the backend asynchronously, so both rows must exist before the tap.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        shadowOf(list).performItemClick(1);
        // Lets the adapter redraw, so the backgrounds read below reflect the selection.
        shadowOf(pack.getMainLooper()).idle();
        assertEquals(R.drawable.shape_stroke_green, background(list, 1));
        assertEquals(R.drawable.shape_stroke_gray2, background(list, 0));

        pack.findViewById(R.id.btnBuy).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pack.isFinishing();
            }
        });
        // The order is paid only on the backend, and markPaid returning true shows it was still
        // open.
        assertTrue(backend.markPaid(backend.lastOrderId()));
        profile.findViewById(R.id.layWallet).performClick(); // the wallet reloads the account
        next(WalletActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.userInfo.getPackageInfo() != null;
            }
        });
        assertEquals("2", MyApplication.userInfo.getPackageInfo().getPackageid());
    }

    /**
     * Returns the drawable resource id that the row's layPackage background was created from,
     * which is how the selection is compared.
     */
    private static int background(ListView list, int row) {
        return shadowOf(list.getChildAt(row).findViewById(R.id.layPackage).getBackground()).getCreatedFromResId();
    }
}
