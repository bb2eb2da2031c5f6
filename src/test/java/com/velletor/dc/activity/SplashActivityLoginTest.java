/*
 * Checks that Splash logs a stored account back in. After registering, the in-memory user is
 * dropped, and Splash must then finish, start Home and restore userInfo for that phone.
 */
package com.velletor.dc.activity;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityLoginTest extends AppTest {

    @Test
    public void aStoredAccountLogsInAndOpensHome() throws Exception {
        register("13800138221");
        // Cleared so the started activity read below is the one Splash starts, not one left from
        // registration.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MyApplication.userInfo = null; // the next start

        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals(HomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13800138221", MyApplication.userInfo.getAccountid());
    }
}
