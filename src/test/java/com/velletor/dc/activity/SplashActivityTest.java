/*
 * Checks that with no stored account the splash screen starts LoginActivity, and that the started
 * intent builds a login screen with its phone field.
 */
package com.velletor.dc.activity;

import android.content.Intent;

import com.velletor.dc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withoutStoredAccountSplashOpensLogin() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The 1500 ms sleep passes in real time. Idling the main looper then runs whatever the
        // splash posted, so the started activity has been recorded before it is read.
        Thread.sleep(1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Building LoginActivity from that very intent checks that the intent works, not just that
        // it names the right class.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.etPhone));
    }
}
