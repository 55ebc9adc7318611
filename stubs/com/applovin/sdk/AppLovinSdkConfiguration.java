// Stand-in for the AppLovin MAX SDK (ad mediation, not rebuilt here): configuration passed to the init listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
