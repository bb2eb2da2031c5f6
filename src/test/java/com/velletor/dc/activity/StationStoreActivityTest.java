/*
 * Collects two stations as favourites through the home map's info-window listener. It then opens
 * the collection screen from the profile and removes one with a long press, checking both the list
 * adapter and the StationDaoImpl database. The map and the listener are read from HomeActivity's
 * private fields by reflection, so renaming those fields breaks the test.
 */
package com.velletor.dc.activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.velletor.dc.AppTest;
import com.velletor.dc.R;
import com.velletor.dc.beans.StationBean;
import com.velletor.dc.database.StationDaoImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StationStoreActivityTest extends AppTest {

    /**
     * Keeps only the on-screen markers carrying the station-collection title, so markers with any
     * other title are not counted.
     */
    private static List<Marker> siteMarkers(AMap map) {
        List<Marker> sites = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            if ("站点收藏".equals(m.getTitle())) {
                sites.add(m);
            }
        }
        return sites;
    }

    @Test
    public void stationsCollectedOnTheMapAreListedAndALongPressRemovesOne() throws Exception {
        HomeActivity home = home("13800138141");
        final AMap map = ReflectionHelpers.getField(home, "aMap");
        map.moveCamera(CameraUpdateFactory.zoomTo(14)); // zoomed out far enough to see the stations nearby
        // Exactly two markers are expected; the loop below collects every one of them.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return siteMarkers(map).size() == 2;
            }
        });
        // a tap on a station marker's info window, as the map reports it to Home's listener
        AMap.OnInfoWindowClickListener infoWindowClick = ReflectionHelpers.getField(home, "infoWindowClickListener");
        for (Marker site : siteMarkers(map)) {
            // The listener is called directly, once per marker, and the latest toast afterwards
            // confirms the collection.
            infoWindowClick.onInfoWindowClick(site);
        }
        assertEquals("站点已收藏", ShadowToast.getTextOfLatestToast());

        // Clears the recorded started activities, so the one read next is the store screen that
        // the profile click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.setupActivity(ProfileActivity.class).findViewById(R.id.layStore).performClick();
        StationStoreActivity store = next(StationStoreActivity.class);
        ListView list = (ListView) store.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());

        // Item 1's code is captured before item 0 is deleted, so the test can check that the
        // single remaining database row is that station.
        String kept = ((StationBean) list.getAdapter().getItem(1)).getStationCode();
        // Position 0 with a null view is enough for the listener, which opens a confirmation
        // dialog whose positive button deletes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion's posted work before the adapter and database counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, StationDaoImpl.getInstance(store).findAll().size());
        assertEquals(kept, StationDaoImpl.getInstance(store).findAll().get(0).getStationCode());
    }
}
