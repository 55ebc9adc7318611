/*
 * Declares static ad entry points for SDK start-up, interstitials, rewarded video and banners,
 * including ID setters and preloads. Every body is empty, so each call returns at once and has no
 * effect.
 */
package com.welrirel.blocks.utils;

import android.app.Application;

public class ToponUtil {
    /**
     * Takes an application, an app ID and a key, but reads none of them.
     */
    static public void initTopOnSdk(Application app, String appId, String appKey) {
    }

    static public void initActivities() {
    }

    static public void loadInters() {
    }

    static public void loadInters(String intersID) {
    }

    static public void openInters() {
    }

    static public void openVideo() {
    }

    static public void openBanner() {
    }

    static public void openBanner(String intersID) {
    }

    static public void closeBanner() {
    }

    static public void setVideoID(String videoID) {
    }

    static public void setIntersID(String videoID) {
    }

    static public void setBannerID(String bannerID) {
    }

    static public void preloadVideo() {
    }

    static public void preloadVideo(String videoID) {
    }

    static public void preloadBanner() {
    }

    static public void preloadInters() {
    }

}
