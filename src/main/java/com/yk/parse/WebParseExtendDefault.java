package com.yk.parse;

import android.app.Application;

import com.yk.ad.AdHelperFactory;
import com.yk.data.AdGlobalData;

import org.json.JSONObject;

/**
 * Once the config is in, starts what it switched on: the float ad, the banner loop and the timed
 * H5 ad (each checks its own setting).
 */
public class WebParseExtendDefault implements IWebParseExtend {

    @Override
    public void onParse(Application application, JSONObject data) {
    }

    @Override
    public void onParseEnd(Application application) {
        AdGlobalData.checkAndShowFloat();
        AdHelperFactory.checkAndRunLoopBannerAd();
        AdHelperFactory.checkAndDelayRunH5Ad();
    }
}
