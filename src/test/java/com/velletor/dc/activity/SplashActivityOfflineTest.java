/*
 * Checks that when the server address points at a local port with no listener, a splash screen
 * holding a stored account fails its login, shows the connection-failure toast and moves on to the
 * login screen. The class-level setup sets the dc.server system property before any test runs, so
 * the app reads the closed address.
 */
package com.velletor.dc.activity;

import com.velletor.dc.AppTest;
import com.velletor.dc.dialog.AccountUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class SplashActivityOfflineTest extends AppTest {

    /** The app's dc.server points at a port nobody listens on. */
    @BeforeClass
    public static void pointAtAClosedPort() throws Exception {
        // Port 0 lets the OS pick a free port. Closing the socket right away leaves that port
        // unused, so connections to it are refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.setProperty("dc.server", "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
    }

    @Test
    public void aFailedLoginShowsTheErrorAndOpensLogin() throws Exception {
        // Storing an account id sends the splash down the login path. Without one it opens the
        // login screen directly, as SplashActivityTest checks.
        AccountUtils.saveAccountId("13800138231");
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Finishing marks the end of the failed request's handling, which arrives on its own
        // schedule, so the test waits for it instead of sleeping.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals("连接主机失败", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
    }
}
