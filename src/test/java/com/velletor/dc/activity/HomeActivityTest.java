/*
 * Exercises HomeActivity's map and rent state. One test checks that the user's location marker is
 * back on the map after a bike-list redraw. The other checks that a rent notice handled by Home is
 * saved in the local account cache, so the next start can read it. Both reach into Home's fields
 * (activityRegistry, apiClient, aMap, locationMarker) as well as its UI.
 */
package com.velletor.dc.activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.velletor.dc.AppTest;
import com.velletor.dc.MyApplication;
import com.velletor.dc.database.UserDaoImpl;
import com.velletor.dc.database.model.AccountCache;
import com.velletor.dc.http.rdata.RBikeList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;


import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {

    /**
     * Registered on Home's activityRegistry below; the first test scans its stream until the
     * bike-list reply appears.
     */
    private final Replies replies = new Replies();

    @Test
    public void theLocationMarkerIsBackAfterTheBikesAreRedrawn() throws Exception {
        register("13800138242");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(29.867828);
        fix.setLongitude(121.518863);
        // The first fix places the location marker before any bikes are drawn.
        home.onLocationChanged(fix);
        // the bike list that follows redraws the map; the next fix puts the user's marker back on it
        home.activityRegistry.register(replies);
        // Asks for bikes around the same point the fix carries, passed as strings with longitude
        // first.
        home.apiClient.getBikes(home.activityId, "121.518863", "29.867828", 0);
        waitUntil(() -> replies.stream().anyMatch(r -> r instanceof RBikeList));
        home.onLocationChanged(fix);
        // Read by reflection, because the assertion needs the map and the exact marker object that
        // Home holds.
        AMap map = ReflectionHelpers.getField(home, "aMap");
        Marker marker = ReflectionHelpers.getField(home, "locationMarker");
        assertTrue(map.getMapScreenMarkers().contains(marker));
    }

    @Test
    public void theRentStateHomeSavesIsWhatTheNextStartReadsBack() throws Exception {
        register("13800138241");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(new Callable<Boolean>() { // the trade status asked for on resume has arrived
            public Boolean call() {
                return "".equals(MyApplication.lastTradeTime);
            }
        });
        // Cleared so the next started activity read below is the one the rent notice starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The lock service's rent notice, as ExActivity's receiver hands it on (Robolectric gives
        // receivers the sender's context, not the activity they were registered on).
        home.get().handleRentAction(null, "3", "{\"bikeId\":\"B1CE00000001\"}");
        // Delivers the intent that the notice started back to Home as a new intent, which is the
        // path the rent state takes into Home.
        home.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Captured before Home is destroyed, because the cached beginTime is compared against this
        // value.
        String beginTime = String.valueOf(MyApplication.rentStartTime);
        // The database row is read only after Home is paused, stopped and destroyed, as on a real
        // next start.
        home.pause().stop().destroy();

        AccountCache row = UserDaoImpl.getInstance(RuntimeEnvironment.getApplication()).findByAccountId("13800138241");
        // otype 1 matches the rented state that a type "3" notice sets.
        assertEquals(1, row.otype);
        assertEquals("B1CE00000001", row.bikeCode);
        assertEquals(beginTime, row.beginTime);
    }
}
