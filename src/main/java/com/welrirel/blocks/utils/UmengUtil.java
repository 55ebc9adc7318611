/*
 * Declares analytics entry points and the event-name constants for ad requests, shows, clicks,
 * completions and failures across interstitials, video and banners. The init and event methods
 * have empty bodies, so any event passed to them is dropped.
 */
package com.welrirel.blocks.utils;

import android.content.Context;

import java.util.Map;

public class UmengUtil {
    static public void initUmeng(Context ctx, String channelId) {
    }


    static public void UmengOnEventObject(String event_id, Map<String, Object> event_params) {
    }


    static public void UmengOnEvent(String event, String type) {
    }


    /**
     * Public, non-final and starts as null, so any caller may assign it.
     */
    public static String ad_position_type;

    public static final String inter_fail = "AD_Inters_fail";

    public static final String inter_show = "AD_Inters_show";
    public static final String inter_click = "AD_Inters_click";
    /**
     * Request events use the ask suffix in the name sent, for example AD_Inters_ask.
     */
    public static final String inter_apply = "AD_Inters_ask";

    public static final String video_show = "AD_Video_show";
    public static final String video_click = "AD_Video_click";
    /**
     * A finished rewarded video is reported under the over suffix.
     */
    public static final String video_suc = "AD_Video_over";
    public static final String video_apply = "AD_Video_ask";
    public static final String video_fail = "AD_Video_fail";


    public static final String banner_show = "AD_Banner_show";
    public static final String banner_click = "AD_Banner_click";
    public static final String banner_apply = "AD_Banner_ask";

}
