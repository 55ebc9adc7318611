/*
 * Builds the body of a banner ad request, serializes it to JSON with Gson, and derives a signed
 * request URL. build fills every section from the device and app context, sign hashes the JSON
 * text with the caller's request id appended, and url puts that id and signature onto the banner
 * URL from AdGlobalData. Because the signature is computed from toString(), any field changed
 * after build alters it, so url must be called only once the data is final.
 */
package com.yk.data;

import android.content.Context;

import com.google.gson.Gson;
import com.yk.util.DeviceUtil;
import com.yk.util.MD5Util;
import com.yk.util.NetworkUtil;
import com.yk.util.Util;

public class AdflyBannerRequestData {
    // Field order defines the JSON used for signing
    public App app;
    public Device device;
    public String id;
    public Imp[] imp;
    /**
     * 1 in debug builds, 0 otherwise, as set by build.
     */
    public int test;
    public User user;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String sign(final String requestId) {
        // Hashes the JSON text immediately followed by requestId, with no separator; changing
        // either changes the signature.
        return MD5Util.sha(this + requestId);
    }

    public String url(final String requestId) {
        return String.format("%s?id=%s&sign=%s", AdGlobalData.getBannerAdUrl(), requestId, sign(requestId));
    }

    public static class User {
        public String id;

        public User(String userId) {
            id = userId;
        }

        public User(Context context) {
            this(DeviceUtil.getUid(context));
        }
    }

    public static class Geo {
        public String country;

        public Geo() {
            this(DeviceUtil.getCountry());
        }

        public Geo(String country) {
            this.country = country;
        }
    }

    public static class Device {
        public String ip;
        public String os;
        public String osv;
        public String user_agent;
        public int connectiontype;
        public String ifa;
        public Geo geo;

        public Device(Context context) {
            ip = DeviceUtil.getLocalIpAddress();
            os = "android";
            osv = DeviceUtil.getOSVersion();
            user_agent = DeviceUtil.getUserAgent(context);
            // The network state's index() is sent as the numeric connection type.
            connectiontype = NetworkUtil.getNetworkState(context).index();
            // A fixed literal, not read from the device.
            ifa = "gaid";
            geo = new Geo();
        }
    }

    public static class App {
        public String country;
        public String name;
        public String bundle;

        public App(Context context) {
            country = DeviceUtil.getCountry();
            name = DeviceUtil.getAppName(context);
            bundle = DeviceUtil.getPackageName(context);
        }
    }

    public static class Imp {
        public String id;
        public String placement_id;

        public Imp(String impId, String placementId) {
            id = impId;
            placement_id = placementId;
        }
    }

    public static AdflyBannerRequestData build(Context context, String impId, String placementId) {
        AdflyBannerRequestData data = new AdflyBannerRequestData();
        data.user = new User(context);
        // Always exactly one impression.
        data.imp = new Imp[]{
                new Imp(impId, placementId)
        };
        data.app = new App(context);
        data.device = new Device(context);
        data.test = Util.isDebug() ? 1 : 0;
        // The body id is the current time in milliseconds, separate from the requestId passed to
        // sign and url.
        data.id = String.valueOf(System.currentTimeMillis());
        return data;
    }
}
