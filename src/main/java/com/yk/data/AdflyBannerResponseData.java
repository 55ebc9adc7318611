/*
 * Maps the JSON response of a banner ad request onto plain fields with Gson. build returns null
 * when parsing throws, after printing the stack trace, so callers must null-check. Adm resolves
 * its title and image lazily from the assets array, taking the asset whose id is 1 for the title
 * and 4 for the image, and caches each in a private field that Gson can also fill directly from
 * the JSON.
 */
package com.yk.data;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class AdflyBannerResponseData {
    public int code;
    public String message;
    public String id;
    public Seatbid[] seatbid;

    public static class Link {
        public String url;
        public String fallback;
    }

    public static class Title {
        public String text;
    }

    public static class Image {
        public String url;
        public int h;
        public int w;

        public Image() {
            url = "";
            h = 0;
            w = 0;
        }

        /**
         * A missing key prints the exception and leaves later fields at their defaults, e.g. no
         * url leaves url null and h and w at 0.
         */
        public Image(JSONObject obj) {
            try {
                url = obj.getString("url");
                h = obj.getInt("h");
                w = obj.getInt("w");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class Assets {
        public int id;
        public Title title;
        public Image img;
    }

    public static class Adm {
        public Assets[] assets;
        public Link link;
        private Image img;
        private String title;

        public String getTitle() {
            // A title already set, from JSON or an earlier call, is returned without scanning the
            // assets.
            if (TextUtils.isEmpty(title) && assets != null) {
                for (Assets a : assets) {
                    if (a.id == 1) {
                        title = a.title.text;
                        return title;
                    }
                }
            }
            // No match or no assets gives an empty string rather than null.
            return TextUtils.isEmpty(title) ? "" : title;
        }

        public Image getImage() {
            if (img == null && assets != null) {
                for (Assets a : assets) {
                    if (a.id == 4) {
                        img = a.img;
                        return img;
                    }
                }
            }
            if (img == null) {
                // Without a matching asset an empty 0 x 0 image is cached and returned.
                img = new Image();
            }
            return img;
        }
    }

    public static class Bid {
        public String impid;
        public String cid;
        public String crid;
        public String adid;
        public String[] imptrackers;
        public String[] clicktrackers;
        public Adm adm;
    }

    public static class Seatbid {
        public String id;
        /**
         * One bid object per seat, not an array.
         */
        public Bid bid;
    }

    public static AdflyBannerResponseData build(String msg) {
        try {
            return new Gson().fromJson(msg, AdflyBannerResponseData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
