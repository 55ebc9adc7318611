/*
 * Holds process-wide ad settings in static fields that ad helpers read, set through setters that
 * log most new values. Setters store values unchanged with no validation. Two members do more:
 * getCustomH5AdUrl falls back to a URL built from string resources, and the custom H5 country list
 * accumulates from comma-separated strings and is checked by exact match. The float-ad switch is
 * tri-state so an unset value can be told apart from an explicit close.
 */
package com.yk.data;

import android.content.Context;
import android.text.TextUtils;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.unity.R;
import com.yk.util.Util;

import java.util.HashSet;
import java.util.Set;

public class AdGlobalData {
    /**
     * Percent, default 100; stored as given with no range check.
     */
    private static int maxRewardRate = 100;

    /**
     * None until set or until checkAndShowFloat runs; getAdflyFloatEnable treats None as disabled.
     */
    private static AdOpenState adflyFloatEnable = AdOpenState.None;
    private static long loopBannerAdTimeMillis = -1;
    private static long loopH5AdTimeMillis = -1;
    /**
     * 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    private static long floatAdRefreshTimeMillis = 2 * 60 * 1000;
    /**
     * 60 * 1000 = 60000 ms, one minute.
     */
    private static long floatAdReplayTimeMillis = 60 * 1000;
    private static String customH5AdUrl = "";
    private static String bannerAdUrl = "https://api.flygame.io/api/general/banner";

    private static final Set<String> customH5AdCountries = new HashSet<>();

    public static void setMaxRewardRate(int percent) {
        log("setMaxRewardRate: " + percent);
        maxRewardRate = percent;
    }

    public static int getMaxRewardRate() {
        return maxRewardRate;
    }


    public static void setAdflyFloatEnable(boolean enable) {
        log("setAdflyFloatEnable: " + enable);
        adflyFloatEnable = enable ? AdOpenState.Open : AdOpenState.Close;
    }

    public static boolean getAdflyFloatEnable() {
        return adflyFloatEnable == AdOpenState.Open;
    }

    public static void checkAndShowFloat() {
        // Only an unset switch is opened; an explicit Close from setAdflyFloatEnable(false) is
        // kept, yet the FLOAT show request is made either way.
        if (adflyFloatEnable == AdOpenState.None) {
            adflyFloatEnable = AdOpenState.Open;
        }

        AdHelperFactory.showAd(AdType.FLOAT);
    }

    public static void setFloatAdRefreshTimeMillis(long time) {
        log("setFloatAdRefreshTimeMillis: " + time);
        floatAdRefreshTimeMillis = time;
    }

    public static long getFloatAdRefreshTimeMillis() {
        return floatAdRefreshTimeMillis;
    }

    public static void setFloatAdReplayTimeMillis(long time) {
        log("setFloatAdReplayTimeMillis: " + time);
        floatAdReplayTimeMillis = time;
    }

    public static long getFloatAdReplayTimeMillis() {
        return floatAdReplayTimeMillis;
    }

    public static void setLoopBannerAdTimeMillis(long time) {
        log("loop show banner ad: " + time);
        loopBannerAdTimeMillis = time;
    }

    public static long getLoopBannerAdTimeMillis() {
        return loopBannerAdTimeMillis;
    }

    public static void setLoopH5AdTimeMillis(long time) {
        log("loop show h5 ad: " + time);
        loopH5AdTimeMillis = time;
    }

    public static long getLoopH5AdTimeMillis() {
        return loopH5AdTimeMillis;
    }

    public static void setCustomH5AdUrl(String url) {
        customH5AdUrl = url;
    }

    public static String getCustomH5AdUrl(Context context) {
        String url = customH5AdUrl;

        // An explicitly set URL wins; null or empty falls back to one built from resources.
        if (TextUtils.isEmpty(url)) {
            String adflyKey = context.getString(R.string.adfly_key).trim();
            String adflyH5Id = context.getString(R.string.adfly_h5ad_id).trim();
            String adflyH5Url = context.getString(R.string.adfly_h5ad_url).trim();
            if (!TextUtils.isEmpty(adflyKey)
                    && !TextUtils.isEmpty(adflyH5Id)
                    && !TextUtils.isEmpty(adflyH5Url)) {
                // Needs all three trimmed resources non-empty, e.g. url U, key k and id 7 give
                // U?partner=k&widgetId=7.
                url = adflyH5Url + String.format("?partner=%s&widgetId=%s", adflyKey, adflyH5Id);
            }
        }

        // Without all three resources this is the setter's value, which may be empty or null.
        return url;
    }

    public static void setBannerAdUrl(String url) {
        log("set banner ad url: " + url);
        bannerAdUrl = url;
    }

    public static String getBannerAdUrl() {
        return bannerAdUrl;
    }

    public static void setCustomH5AdCountries(String countries) {
        log("set custom h5 ad countries: " + countries);

        // Null or empty input leaves the existing set untouched.
        if (TextUtils.isEmpty(countries)) {
            return;
        }

        String[] arr = countries.split(",");
        for (String country : arr) {
            // Adds without clearing, so entries from earlier calls remain; e.g. " us, br" adds US
            // and BR.
            customH5AdCountries.add(country.trim().toUpperCase());
        }
    }

    public static boolean checkCustomH5AdCountryValid(String country) {
        // Exact match against trimmed upper-case entries, so the caller must pass an upper-case
        // code: "us" fails where "US" passes.
        final boolean result = customH5AdCountries.contains(country);
        log("checkCustomH5AdCountryValid. " + country + ": " + result);
        return result;
    }

    private static void log(String info) {
        Util.logInfo(info);
    }

}
