// Stand-in for the Adjust SDK (attribution service, not rebuilt here): keeps and logs tracked ad revenue.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    public static AdjustAdRevenue lastAdRevenue;

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        lastAdRevenue = adRevenue;
        Log.d("Adjust", "trackAdRevenue: " + adRevenue.getSource() + " " + adRevenue.getRevenue() + " " + adRevenue.getCurrency());
    }
}
