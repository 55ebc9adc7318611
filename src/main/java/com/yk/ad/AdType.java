/*
 * Ad kinds; AdHelperFactory.showAd takes one to choose what to show.
 */
package com.yk.ad;

public enum AdType {
    NULL,
    REWARD,
    FLOAT,
    BANNER,
    H5;
}
