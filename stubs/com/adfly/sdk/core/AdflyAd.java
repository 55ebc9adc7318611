// Stand-in for the Adfly SDK (ad service, not rebuilt here): marker type for ad objects.
package com.adfly.sdk.core;

public interface AdflyAd {
}
