// Stand-in for the Adjust SDK (attribution service, not rebuilt here): ad revenue source constant.
package com.adjust.sdk;

public class AdjustConfig {
    public static final String AD_REVENUE_APPLOVIN_MAX = "applovin_max_sdk";
}
