/*
 * Runs a static registry of ad helpers, one per AdType, and routes every load, show, readiness,
 * dispose and callback call to the registered helper. init(Application) starts the Adfly SDK and
 * fetches server ad configuration in the background. It then parses that configuration once with
 * the chosen IWebParse and its extensions. init(Activity) registers the float, reward, H5 and
 * banner helpers, then starts the timed H5 and banner loops. Lookups for unregistered types fall
 * back to a shared no-op NULL helper.
 */
package com.yk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.adfly.sdk.core.AdFlySdk;
import com.adfly.sdk.core.SdkConfiguration;
import com.yk.data.AdGlobalData;
import com.yk.parse.IWebParse;
import com.yk.parse.IWebParseExtend;
import com.yk.parse.WebParseDefault;
import com.yk.parse.WebParseExtendDefault;
import com.yk.unity.R;
import com.yk.util.EventUtil;
import com.yk.util.Util;
import com.yk.util.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdHelperFactory {

    /**
     * Keyed by AdType. A missing key resolves to NULL_HELPER rather than null.
     */
    private static final Map<AdType, AdHelper> HELPERS = new HashMap<>(AdType.values().length);

    /**
     * Guard that stops a second banner loop thread from starting. It is set true and never reset,
     * so only one banner loop runs per process.
     */
    private static boolean LOOP_BANNER_STATE = false;
    /**
     * True only while an H5 thread sleeps and shows. It is cleared after each show so the close
     * callback can schedule the next one.
     */
    private static boolean LOOP_H5_STATE = false;

    /**
     * Parse strategy for the server response. It is consumed by subInitServerData and then set to
     * null.
     */
    private static IWebParse WEB_PARSE = null;
    private static List<IWebParseExtend> WEB_PARSE_EXTENDS = new ArrayList<>(2);

    private static final AdHelper NULL_HELPER = new AdHelper_Null(null, AdType.NULL);

    static {
        // NULL is registered at class load. get() falls back to it before init runs and after
        // dispose empties the map.
        HELPERS.put(AdType.NULL, NULL_HELPER);
    }

    public static void setWebParse(IWebParse webParse) {
        WEB_PARSE = webParse;
    }

    public static void addWebParseExtend(IWebParseExtend webParseExtend) {
        WEB_PARSE_EXTENDS.add(webParseExtend);
    }

    public static void removeWebParseExtend(IWebParseExtend webParseExtend) {
        WEB_PARSE_EXTENDS.remove(webParseExtend);
    }

    /**
     * Does nothing when the interval is non-positive, when the registry has been emptied by
     * dispose, or when a loop already runs.
     */
    public static void checkAndRunLoopBannerAd() {
        if (AdGlobalData.getLoopBannerAdTimeMillis() <= 0L || HELPERS.isEmpty() || LOOP_BANNER_STATE) {
            return;
        }

        new Thread(() -> {
            LOOP_BANNER_STATE = true;
            // The interval is read again on each pass, so setting it to zero or below ends the
            // loop after the current sleep.
            while (AdGlobalData.getLoopBannerAdTimeMillis() > 0L) {
                SystemClock.sleep(AdGlobalData.getLoopBannerAdTimeMillis());
                showAd(AdType.BANNER);
            }
        }).start();
    }

    public static void checkAndDelayRunH5Ad() {
        // Besides the interval, registry and running checks, the H5 ad is only scheduled when the
        // device country passes the configured H5 country check.
        if (AdGlobalData.getLoopH5AdTimeMillis() <= 0L || HELPERS.isEmpty() || LOOP_H5_STATE || !AdGlobalData.checkCustomH5AdCountryValid(Util.getCountry())) {
            return;
        }

        new Thread(() -> {
            LOOP_H5_STATE = true;
            SystemClock.sleep(AdGlobalData.getLoopH5AdTimeMillis());
            AdHelper adHelper = get(AdType.H5); //H5AD 全局只有一个
            // Showing the ad's close chains back here, so H5 ads repeat with the configured delay
            // after each close, for as long as the checks above pass.
            adHelper.setCallback(IAdCallback.Type.onClose, (type) -> checkAndDelayRunH5Ad());
            adHelper.showAd();
            LOOP_H5_STATE = false;
        }).start();
    }

    public static void loadAd(AdType adType) {
        get(adType).loadAd();
    }

    public static void showAd(AdType adType) {
        get(adType).showAd();
    }

    public static void showAd(AdType adType, int priority, String position) {
        get(adType).showAd(priority, position);
    }

    public static boolean isReady(AdType adType) {
        return get(adType).isReady();
    }

    public static void disposeAd(AdType adType) {
        get(adType).dispose();
    }

    public static void setCallback(AdType adType, IAdCallback.Type type, IAdCallback callback) {
        get(adType).setCallback(type, callback);
    }

    /**
     * AdType.valueOf is case-sensitive and throws on unknown names or null. For example, "REWARD"
     * gives AdType.REWARD, while "reward" logs an error and gives AdType.NULL.
     */
    public static AdType toAdType(String adType) {
        try {
            return AdType.valueOf(adType);
        } catch (Exception e) {
            Util.logError("convert AdType Error: " + adType);
            e.printStackTrace();
        }
        return AdType.NULL;
    }

    public static AdHelper get(String adType) {
        return get(toAdType(adType));
    }

    public static AdHelper get(AdType adType) {
        if (HELPERS.containsKey(adType)) {
            return HELPERS.get(adType);
        }
        return NULL_HELPER;
    }

    /**
     * Disposes every registered helper, NULL_HELPER included. Once the map is cleared, both loop
     * checks stop at HELPERS.isEmpty().
     */
    public static void dispose() {
        for (AdHelper adHelper : HELPERS.values()) {
            adHelper.dispose();
        }
        HELPERS.clear();
    }

    /**
     * Helpers are registered before the loops start, so the H5 and banner threads look up real
     * helpers rather than NULL_HELPER.
     */
    public static void init(Activity activity) {
        HELPERS.put(AdType.FLOAT, new AdHelper_Float(activity, AdType.FLOAT));
        HELPERS.put(AdType.REWARD, new AdHelper_Reward(activity, AdType.REWARD));
        HELPERS.put(AdType.H5, new AdHelper_H5(activity, AdType.H5));
        HELPERS.put(AdType.BANNER, new AdHelper_Banner(activity, AdType.BANNER));
        checkAndDelayRunH5Ad();
        checkAndRunLoopBannerAd();
    }

    /**
     * Reads the key and secret from string resources. An empty key skips SDK start-up, so the
     * completion event below never fires.
     */
    private static void initAdfly(Application application) {
        String appKey = application.getString(R.string.adfly_key).trim();
        String appSecret = application.getString(R.string.adfly_secret).trim();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        // On completion an event named after the AdFlySdk class is fired. AdHelper_Float waits on
        // that event when the SDK is not yet initialized.
        AdFlySdk.initialize(application, new SdkConfiguration.Builder().appKey(appKey).appSecret(appSecret).build(),
                () -> EventUtil.invokeEvent(AdFlySdk.class.getName()));
    }

    /**
     * The SDK starts on the calling thread, while the server request runs on a new thread so the
     * network call stays off the caller.
     */
    public static void init(Application application) {
        initAdfly(application);

        new Thread(() -> {
            subInitServerData(application);
        }).start();
    }

    /**
     * Builds the request from the app ID, channel ID and app version, formats it with the app
     * secret, performs a GET, then hands the body to the parser. A URL that fails checkUrlValid
     * ends this before any request.
     */
    private static void subInitServerData(Application application) {
        String initUrl = application.getString(R.string.ad_init_url);
        if (!WebUtil.checkUrlValid(initUrl)) {
            return;
        }
        String version = "";
        // If the package lookup fails, the version is sent as an empty string.
        try {
            version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>(4);
        params.put("app_id", application.getString(R.string.app_id));
        params.put("channel_id", application.getString(R.string.channel_id));
        params.put("version", version);
        initUrl = WebUtil.formatAdUrl(initUrl, params, application.getString(R.string.app_secret));
        Util.logInfo("initServerData url: " + initUrl);
        String result = WebUtil.get(initUrl, WebUtil.TYPE_FORM_DATA);

        // Default parsers are installed only when none was set. When a custom IWebParse was set,
        // no default extension is added.
        if (null == WEB_PARSE) {
            setWebParse(new WebParseDefault());
            WEB_PARSE_EXTENDS.add(new WebParseExtendDefault());
        }
        // An empty response skips parsing, but each extension's onParseEnd still runs below.
        if (!TextUtils.isEmpty(result)) {
            WEB_PARSE.parse(application, result, WEB_PARSE_EXTENDS);
        }
        if (WEB_PARSE_EXTENDS != null) {
            for (IWebParseExtend extend : WEB_PARSE_EXTENDS) {
                extend.onParseEnd(application);
            }
            WEB_PARSE_EXTENDS.clear();
        }
        // Both fields are nulled, so the parser and extensions serve this one fetch only.
        WEB_PARSE_EXTENDS = null;
        WEB_PARSE = null;
    }

}
