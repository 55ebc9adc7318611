/*
 * Tests the banner ad end to end against local servers, started once per class with an empty
 * config. It also unit-checks AdflyBannerRequestData, AdflyBannerResponseData and
 * AdflyBannerView's cache slot. Before each test the banner URL is pointed at
 * StandInServers.BANNER_URL, AppActivity is built and every callback type is recorded into events.
 * The servers' impressions and clicks counters show the tracking calls. bannerView looks among the
 * content view's direct children.
 */
package com.yk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.IAdCallback;
import com.yk.data.AdGlobalData;
import com.yk.data.AdflyBannerRequestData;
import com.yk.data.AdflyBannerResponseData;
import com.yk.unity.R;
import com.yk.util.MD5Util;

import org.cocos2dx.javascript.AppActivity;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private static StandInServers servers;
    private final List<IAdCallback.Type> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // No config for this app: the banner loop stays off unless a test sets it.
        servers = AppHost.startStandIns(AppHost.dataWith("{}"), 0);
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        // Reset here as well, because a loop test that fails before its own reset would leave the
        // loop running.
        AdGlobalData.setLoopBannerAdTimeMillis(0);
        servers.stop();
    }

    @Before
    public void startApp() {
        // Set before the activity is built so any banner work begun at launch already uses the
        // local server.
        AdGlobalData.setBannerAdUrl(StandInServers.BANNER_URL);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        for (IAdCallback.Type type : IAdCallback.Type.values()) {
            AdHelperFactory.setCallback(AdType.BANNER, type, events::add);
        }
    }

    @Test
    public void bannerLoadsShowsTracksOpensAndCloses() {
        // The first showAd is awaited only until onLoad. The impression count is taken after it,
        // so the second showAd must add exactly one.
        AdHelperFactory.showAd(AdType.BANNER);
        assertTrue(AppHost.await(() -> events.contains(IAdCallback.Type.onLoad), 5000));
        int impressions = servers.impressions.get();
        AdHelperFactory.showAd(AdType.BANNER);
        AdflyBannerView banner = bannerView();
        // Visibility, one more impression and a drawable in the image together mean the ad really
        // rendered, not just became visible.
        assertTrue(AppHost.await(() -> banner.getVisibility() == View.VISIBLE
                && servers.impressions.get() == impressions + 1
                && ((ImageView) banner.findViewById(R.id.banner_ad_img)).getDrawable() != null, 10000));
        assertTrue(events.contains(IAdCallback.Type.onShow));
        // the next ad is fetched into the cache
        assertTrue(AppHost.await(() -> events.lastIndexOf(IAdCallback.Type.onLoad) > events.indexOf(IAdCallback.Type.onShow), 5000));

        int clicks = servers.clicks.get();
        // Clicking the image must open the ad link with ACTION_VIEW, report one click and hide the
        // banner. onClose must be the last event, and the helper stays ready because the next ad
        // is already cached.
        banner.findViewById(R.id.banner_ad_img).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(StandInServers.BASE_URL + "/h5", opened.getDataString());
        assertTrue(AppHost.await(() -> servers.clicks.get() == clicks + 1 && banner.getVisibility() == View.GONE, 5000));
        assertEquals(IAdCallback.Type.onClose, events.get(events.size() - 1));
        assertTrue(AdHelperFactory.isReady(AdType.BANNER));
    }

    @Test
    public void wrongSignFails() {
        // The extra id query is expected to make the server reject the signature, so the load
        // reports onFail and nothing becomes ready.
        AdGlobalData.setBannerAdUrl(StandInServers.BANNER_URL + "?id=changed&");
        AdHelperFactory.loadAd(AdType.BANNER);
        assertTrue(AppHost.await(() -> events.contains(IAdCallback.Type.onFail), 5000));
        assertTrue(!AdHelperFactory.isReady(AdType.BANNER));
    }

    @Test
    public void loopShowsTheBannerEveryLoopTime() {
        // At 300 ms per round, three more impressions within 5000 ms show that the loop keeps
        // firing rather than running once.
        AdGlobalData.setLoopBannerAdTimeMillis(300);
        AdHelperFactory.checkAndRunLoopBannerAd();
        int impressions = servers.impressions.get();
        assertTrue(AppHost.await(() -> servers.impressions.get() >= impressions + 3, 5000));
        AdGlobalData.setLoopBannerAdTimeMillis(0);
    }

    @Test
    public void requestIsSignedOverItsFieldsInOrder() {
        AdflyBannerRequestData request = AdflyBannerRequestData.build(RuntimeEnvironment.getApplication(), "imp1", "place1");
        String json = request.toString();
        // The fields must appear in the order app, device, id, imp, test, user, because the sign
        // is computed over this exact text. id is matched together with its value so that another
        // "id" key is not mistaken for it.
        int app = json.indexOf("\"app\""), device = json.indexOf("\"device\""), id = json.indexOf("\"id\":\"" + request.id);
        int imp = json.indexOf("\"imp\""), test = json.indexOf("\"test\":1"), user = json.indexOf("\"user\"");
        assertTrue(0 < app && app < device && device < id && id < imp && imp < test && test < user);
        // url("42") appends the id and a sign made by sha over the JSON text followed by that same
        // id.
        assertEquals(StandInServers.BANNER_URL + "?id=42&sign=" + MD5Util.sha(json + "42"), request.url("42"));
        // Pins sha against a fixed digest of "abc", so a change in the hash or its hex form fails
        // here.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MD5Util.sha("abc"));
    }

    @Test
    public void responseFallsBackToEmptyTitleAndImage() {
        // The only asset has id 2 and carries no title or image, so both getters give empty
        // strings and getImage still returns an object.
        AdflyBannerResponseData.Adm adm = AdflyBannerResponseData.build(
                "{\"seatbid\":[{\"bid\":{\"adm\":{\"assets\":[{\"id\":2}]}}}]}").seatbid[0].bid.adm;
        assertEquals("", adm.getTitle());
        assertEquals("", adm.getImage().url);
        // With no assets at all, the image is still non-null with an empty url.
        adm = AdflyBannerResponseData.build("{\"seatbid\":[{\"bid\":{\"adm\":{}}}]}").seatbid[0].bid.adm;
        assertEquals("", adm.getImage().url);

        // The adm-level title T wins over the asset title A, and the image comes from the asset
        // that carries img.
        adm = AdflyBannerResponseData.build("{\"seatbid\":[{\"bid\":{\"adm\":{\"title\":\"T\",\"assets\":"
                + "[{\"id\":1,\"title\":{\"text\":\"A\"}},{\"id\":4,\"img\":{\"url\":\"u\",\"w\":1,\"h\":1}}]}}}]}").seatbid[0].bid.adm;
        assertEquals("T", adm.getTitle());
        assertEquals("u", adm.getImage().url);
        // Unparseable JSON yields null rather than throwing.
        assertNull(AdflyBannerResponseData.build("{"));
    }

    @Test
    public void cachedAdIsPromotedOnlyIntoAnEmptySlot() {
        // adjustCacheData leaves a filled data slot alone. Only when data is null does it move the
        // cached ad into data and clear the cache.
        AdflyBannerView banner = bannerView();
        AdflyBannerResponseData shown = new AdflyBannerResponseData();
        AdflyBannerResponseData cached = new AdflyBannerResponseData();
        banner.data = shown;
        banner.cacheData = cached;
        banner.adjustCacheData();
        assertSame(shown, banner.data);
        assertSame(cached, banner.cacheData);

        banner.data = null;
        banner.adjustCacheData();
        assertSame(cached, banner.data);
        assertNull(banner.cacheData);
    }

    /**
     * Returns the first direct child that is an AdflyBannerView, or null when there is none.
     */
    private AdflyBannerView bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdflyBannerView) {
                return (AdflyBannerView) content.getChildAt(i);
            }
        }
        return null;
    }
}
