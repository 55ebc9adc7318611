/*
 * Forwards the revenue of one MAX ad to Adjust, labelled with the MAX source, the ad network and
 * the ad unit, with the amount given in US dollars.
 */
package com.yk.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.applovin.mediation.MaxAd;

public class AdjustUtil {
    /**
     * Hands the revenue of a MAX ad to Adjust.
     */
    public static void trackAdRevenue(MaxAd maxAd) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(AdjustConfig.AD_REVENUE_APPLOVIN_MAX);
        adRevenue.setRevenue(maxAd.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
        adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
        Adjust.trackAdRevenue(adRevenue);
    }
}
