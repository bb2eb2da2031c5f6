/*
 * Opens Profile from Home's left button and checks that it shows the phone, the uncertified state
 * and a 0.00 balance. It then checks that logout opens Login, empties the stored account id and
 * finishes both Profile and Home.
 */
package com.velletor.dc.activity;

import android.widget.TextView;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.R;
import com.velletor.dc.dialog.AccountUtils;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileActivityTest extends AppTest {

    @Test
    public void homesLeftButtonShowsTheAccountAndLogoutOpensLogin() throws Exception {
        HomeActivity home = home("13800138011");
        // Waits for the balance to load, so Profile shows the backend's value when it opens.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MyApplication.userInfo.getBalance() != null; // Home's wallet reply
            }
        });
        home.findViewById(R.id.btnLeft).performClick();
        ProfileActivity profile = next(ProfileActivity.class);
        assertEquals("13800138011", ((TextView) profile.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals(profile.getString(R.string.profile_uncertified),
                ((TextView) profile.findViewById(R.id.tvCertifyState)).getText().toString());
        assertEquals(profile.getString(R.string.profile_balance, "0.00"),
                ((TextView) profile.findViewById(R.id.tvBalance)).getText().toString());

        profile.findViewById(R.id.btnLogout).performClick();
        next(LoginActivity.class);
        assertEquals("", AccountUtils.getAccountId());
        // Both must be finishing, so logout closes Home behind Profile as well as Profile itself.
        assertTrue(profile.isFinishing() && home.isFinishing());
    }
}
