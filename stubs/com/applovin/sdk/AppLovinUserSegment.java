// Stand-in for the AppLovin MAX SDK (ad mediation, not rebuilt here): user segment name holder.
package com.applovin.sdk;

public class AppLovinUserSegment {
    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
