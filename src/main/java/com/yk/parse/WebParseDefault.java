/*
 * Parses the answer into a JSONObject and copies the known keys into AdGlobalData, in the order
 * below. Only when that all succeeds is the object passed to each extend's onParse. A
 * JSONException, whether from a bad document or a value of the wrong type, stops at that point:
 * settings copied before it stay set, the rest are skipped, and no extend is called.
 */
package com.yk.parse;

import android.app.Application;

import com.yk.data.AdGlobalData;
import com.yk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sets AdGlobalData from the keys of the answer, each named after its setter. Absent keys leave
 * their values as they are; a malformed answer sets nothing.
 */
public class WebParseDefault implements IWebParse {

    @Override
    public void parse(Application application, String result, List<IWebParseExtend> extendList) {
        JSONObject data;
        try {
            data = new JSONObject(result);
            if (data.has("maxRewardRate")) {
                // org.json converts a numeric string too, so "5" gives 5, while "abc" throws and
                // ends the parse.
                AdGlobalData.setMaxRewardRate(data.getInt("maxRewardRate"));
            }
            if (data.has("adflyFloatEnable")) {
                // getBoolean also takes the strings "true" and "false", in any case.
                AdGlobalData.setAdflyFloatEnable(data.getBoolean("adflyFloatEnable"));
            }
            if (data.has("floatAdRefreshTimeMillis")) {
                AdGlobalData.setFloatAdRefreshTimeMillis(data.getLong("floatAdRefreshTimeMillis"));
            }
            if (data.has("floatAdReplayTimeMillis")) {
                AdGlobalData.setFloatAdReplayTimeMillis(data.getLong("floatAdReplayTimeMillis"));
            }
            if (data.has("loopBannerAdTimeMillis")) {
                AdGlobalData.setLoopBannerAdTimeMillis(data.getLong("loopBannerAdTimeMillis"));
            }
            if (data.has("loopH5AdTimeMillis")) {
                AdGlobalData.setLoopH5AdTimeMillis(data.getLong("loopH5AdTimeMillis"));
            }
            if (data.has("customH5AdUrl")) {
                AdGlobalData.setCustomH5AdUrl(data.getString("customH5AdUrl"));
            }
            if (data.has("customH5AdCountries")) {
                AdGlobalData.setCustomH5AdCountries(data.getString("customH5AdCountries"));
            }
        } catch (JSONException e) {
            // onParse is skipped on this path; onParseEnd is not called from this class on either
            // path.
            Util.logError("parse ad config error: " + e);
            return;
        }
        // extendList must not be null; an empty list only leaves the AdGlobalData settings.
        for (IWebParseExtend extend : extendList) {
            extend.onParse(application, data);
        }
    }
}
