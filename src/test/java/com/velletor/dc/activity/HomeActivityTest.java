package com.velletor.dc.activity;

import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.database.UserDaoImpl;
import com.velletor.dc.database.model.AccountCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    @Test
    public void theRentStateHomeSavesIsWhatTheNextStartReadsBack() throws Exception {
        register("13800138241");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(new Callable<Boolean>() { // the trade status asked for on resume has arrived
            public Boolean call() {
                return "".equals(MyApplication.lastTradeTime);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The lock service's rent notice, as ExActivity's receiver hands it on (Robolectric gives
        // receivers the sender's context, not the activity they were registered on).
        home.get().handleRentAction(null, "3", "{\"bikeId\":\"B1CE00000001\"}");
        home.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String beginTime = String.valueOf(MyApplication.rentStartTime);
        home.pause().stop().destroy();

        AccountCache row = UserDaoImpl.getInstance(RuntimeEnvironment.getApplication()).findByAccountId("13800138241");
        assertEquals(1, row.otype);
        assertEquals("B1CE00000001", row.bikeCode);
        assertEquals(beginTime, row.beginTime);
    }
}
