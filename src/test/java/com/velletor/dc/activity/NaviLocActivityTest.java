/*
 * Walks a destination search from Home to the tip list and back. Input-tips answers are injected
 * by calling onGetInputtips directly, a tapped tip is returned as the result, and Home then shows
 * its name and starts a map view intent. A tip without a position makes Home ask for a geo search
 * by name.
 */
package com.velletor.dc.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.velletor.dc.AppTest;
import com.velletor.dc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NaviLocActivityTest extends AppTest {

    @Test
    public void aTappedTipBecomesHomesDestination() throws Exception {
        HomeActivity home = home("13800138061");
        home.findViewById(R.id.tvEndLoc).performClick();
        NaviLocActivity navi = next(NaviLocActivity.class);
        ListView list = (ListView) navi.findViewById(R.id.lvTip);
        ((EditText) navi.findViewById(R.id.etSearch)).setText("天一广场"); // starts an AMap input-tips search
        navi.onGetInputtips(null, AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION); // its answer offline (it comes a while later): the list stays empty
        assertEquals(0, list.getAdapter().getCount());

        Tip tip = new Tip();
        tip.setName("天一广场");
        tip.setDistrict("海曙区");
        tip.setPostion(new LatLonPoint(29.869, 121.556));
        navi.onGetInputtips(Collections.singletonList(tip), AMapException.CODE_AMAP_SUCCESS); // as the search answers online
        // Idles the main looper so the list lays out its rows before the first child is read.
        shadowOf(navi.getMainLooper()).idle();
        assertEquals("海曙区", ((TextView) list.getChildAt(0).findViewById(R.id.tvLocDetail)).getText().toString());
        shadowOf(list).performItemClick(0);
        // The tap returns RESULT_OK with the tip parcelled under "tip".
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
        Intent data = shadowOf(navi).getResultIntent();
        assertEquals("天一广场", ((Tip) data.getParcelableExtra("tip")).getName());

        // Hands the result to Home by hand; receiveResult matches it to the request by the intent
        // NaviLocActivity was started with.
        shadowOf(home).receiveResult(navi.getIntent(), Activity.RESULT_OK, data);
        assertEquals("天一广场", ((TextView) home.findViewById(R.id.tvEndLoc)).getText().toString());
        // With a positioned tip, Home starts an ACTION_VIEW intent; only its action is checked
        // here.
        Intent navigation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());

        Tip keyword = new Tip(); // a keyword tip has no position: the map app searches by its name
        keyword.setName("天一广场");
        shadowOf(home).receiveResult(navi.getIntent(), Activity.RESULT_OK, new Intent().putExtra("tip", keyword));
        // The 0,0 point with a q parameter makes a geo URI that searches by the encoded name.
        assertEquals(Uri.parse("geo:0,0?q=" + Uri.encode("天一广场")),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
