package com.yk.parse;

import android.app.Application;

import org.json.JSONObject;

/**
 * Receives the parsed ad config, then onParseEnd once the request is done, parsed or not.
 */
public interface IWebParseExtend {
    void onParse(Application application, JSONObject data);

    void onParseEnd(Application application);
}
