/*
 * Checks that WebActivity takes its title from the "title" extra and loads "web_url". It stays
 * open for an ordinary link and finishes once a returnSuccess page starts loading. The client
 * callbacks are called by hand through the WebView shadow.
 */
package com.velletor.dc.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velletor.dc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void theWebPageShowsItsTitleAndClosesAfterASuccessPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("web_url", "http://h.example/eval").putExtra("title", "车辆评价");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("车辆评价", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        WebView view = (WebView) web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        assertEquals("http://h.example/eval", page.getLastLoadedUrl());

        // a link to another page loads in place and the screen stays
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://h.example/eval?step=2");
        // Progress at 10 stands for the new page starting to load. The assertions read the outcome
        // only after both the override and the progress call.
        page.getWebChromeClient().onProgressChanged(view, 10);
        assertEquals("http://h.example/eval?step=2", page.getLastLoadedUrl());
        assertFalse(web.isFinishing());

        // the page reached after a successful return closes the screen as it starts loading
        page.getWebViewClient().shouldOverrideUrlLoading(view, "http://h.example/returnSuccess");
        page.getWebChromeClient().onProgressChanged(view, 10);
        // The only difference from the earlier link is the URL path, so that path is what makes
        // the screen finish.
        assertTrue(web.isFinishing());
    }
}
