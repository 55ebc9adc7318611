/*
 * Drives the H5 ad through a real AppActivity under Robolectric. configure sets AdGlobalData's
 * page URL, a US-only country list and a 200 ms loop before each test. Each test then builds the
 * activity and checks the view tree for a WebView. The tests cover the timed ad appearing, closing
 * and coming back; no ad for a locale outside the list; and an unusable URL that reports onFail
 * without adding a view.
 */
package com.yk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yk.data.AdGlobalData;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class H5AdTest {
    private static final String URL = "http://127.0.0.1:28417/h5";

    @Before
    public void configure() {
        AdGlobalData.setCustomH5AdUrl(URL);
        AdGlobalData.setCustomH5AdCountries("US");
        // A short loop keeps the ad's return in the first test well inside its 5000 ms wait.
        AdGlobalData.setLoopH5AdTimeMillis(200);
    }

    @Test
    public void timedH5AdShowsTheUrlAndComesBackAfterClose() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(AppHost.await(() -> webView(activity) != null, 5000));
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());

        ViewGroup container = (ViewGroup) webView(activity).getParent();
        // Child 1 of the WebView's parent is clicked as the close control, and the WebView must
        // then be gone from the tree.
        container.getChildAt(1).performClick();
        assertNull(webView(activity));

        assertTrue(AppHost.await(() -> webView(activity) != null, 5000));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void noTimedH5AdOutsideTheListedCountries() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The fr-rFR qualifier gives a French locale, and FR is not in the US-only list, so no
        // WebView may appear after AppHost.run(1000).
        AppHost.run(1000);
        assertNull(webView(activity));
    }

    @Test
    public void invalidUrlFails() {
        // Set before the activity starts, so the only WebView attempt the test relies on is the
        // explicit showAd below.
        AdGlobalData.setLoopH5AdTimeMillis(-1);
        AdGlobalData.setCustomH5AdUrl("about:blank");
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        List<IAdCallback.Type> events = new ArrayList<>();
        AdHelperFactory.setCallback(AdType.H5, IAdCallback.Type.onFail, events::add);

        AdHelperFactory.showAd(AdType.H5);
        // Idling the main looper runs the posted show work and its failure callback before the
        // events are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertNull(webView(activity));
    }

    private static WebView webView(Activity activity) {
        return find(activity.findViewById(android.R.id.content));
    }

    /**
     * Searches depth first, children in index order, and returns the first WebView or null. A null
     * view also gives null, because instanceof is false for null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
