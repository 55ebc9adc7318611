/*
 * Builds signed parameter strings for ad requests and performs blocking HTTP GET and POST calls.
 * formatAdUrl and formatAdPost sign the same way. They sort the keys and join them as key=value
 * pairs with '&', URL-decode that text and append "&app_secret=" and the secret. The whole string
 * is lowercased and hashed through MD5Util into a trailing sign parameter. get and post never
 * throw: errors and non-200 responses are logged through Util and give an empty string. A 200 body
 * is returned with its line breaks removed. Both block the calling thread, so they belong off the
 * UI thread.
 */
package com.yk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

public class WebUtil {

    /**
     * Passed as the Content-Type header value to get and post.
     */
    public final static String TYPE_JSON = "application/json";
    public final static String TYPE_FORM_DATA = "multipart/form-data";

    public static boolean checkUrlValid(String url) {
        if (url == null)
            return false;

        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Keys are sorted before signing. Example: {b=2, a=1} with secret s yields "a=1&b=2", then
     * sign=md5("a=1&b=2&app_secret=s"), giving base?a=1&b=2&sign=…. An empty map yields
     * base?&sign=…. A value that can't be URL-decoded, such as a stray '%', leaves it unsigned.
     */
    public static String formatAdUrl(String baseUrl, Map<String, String> parameters, String appSecret) {
        final StringBuilder builder = new StringBuilder();

        // Natural String order compares UTF-16 code units, so uppercase keys sort before
        // lowercase: "B" comes before "a".
        String[] keys = parameters.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; ++i) {
            if (i > 0) {
                builder.append('&');
            }
            String key = keys[i];
            builder.append(key);
            builder.append('=');
            // Values are appended as given, so a null value becomes the text "null".
            builder.append(parameters.get(key));
        }
        try {
            // Only the signed copy is decoded; the returned string keeps the encoded values. For
            // example, "q=a%20b" is sent as is but signed as "q=a b".
            String queryString = URLDecoder.decode(builder.toString(), "UTF-8");
            // Lowercasing applies to the secret and all values too, and uses the default locale.
            String md5 = MD5Util.md5(String.format("%s&app_secret=%s", queryString, appSecret).toLowerCase());
            builder.append('&');
            builder.append("sign=");
            builder.append(md5);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (!baseUrl.endsWith("?")) {
            builder.insert(0, '?');
        }
        builder.insert(0, baseUrl);

        return builder.toString();
    }

    /**
     * Same signing as formatAdUrl but returns only the body string, such as "a=1&b=2&sign=…". An
     * empty map gives "&sign=…".
     */
    public static String formatAdPost(Map<String, String> parameters, String appSecret) {
        final StringBuilder builder = new StringBuilder();

        String[] keys = parameters.keySet().toArray(new String[0]);
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; ++i) {
            if (i > 0) {
                builder.append('&');
            }
            String key = keys[i];
            builder.append(key);
            builder.append('=');
            builder.append(parameters.get(key));
        }
        try {
            String queryString = URLDecoder.decode(builder.toString(), "UTF-8");
            String md5 = MD5Util.md5(String.format("%s&app_secret=%s", queryString, appSecret).toLowerCase());
            builder.append('&');
            builder.append("sign=");
            builder.append(md5);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static String get(String url, String contentType) {
        Util.logInfo("get<" + contentType + ">: " + url);
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", contentType);
            // Only the connect timeout is set. The header uses the given type even though a GET
            // sends no body.
            conn.setConnectTimeout(60 * 1000);
            conn.connect();

            // Any other status, including other 2xx codes, leaves the result empty and only logs
            // the code.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                BufferedReader bufr = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

                String line;
                // readLine strips line terminators, so a multi-line body comes back joined on one
                // line.
                while ((line = bufr.readLine()) != null) {
                    result.append(line);
                }
                bufr.close();
            } else {
                Util.logError(String.format(
                        "get response code: %s, url: %s",
                        conn.getResponseCode(),
                        url));
            }
            conn.disconnect();
        } catch (Exception e) {
            Util.logError(String.format("get url error. url: %s. error: %s", url, e));
        }

        String res = result.toString();
        Util.logInfo("get return: " + res);
        return res;
    }

    public static String post(String url, String request, String contentType) {
        Util.logInfo("post<" + contentType + ">: " + url);
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Content-Type", contentType);
            // Asks for a JSON response whatever request type is sent.
            conn.setRequestProperty("Accept", "application/json");
            conn.setDoOutput(true);// 设置允许输出
            conn.setDoInput(true);
            conn.setConnectTimeout(60 * 1000);

            // No charset is given, so the request body is written in the platform default charset.
            OutputStreamWriter writer = new OutputStreamWriter(conn
                    .getOutputStream());
            writer.write(request);
            writer.flush();
            writer.close();

            // Reading the response code after the body has been written is what completes the
            // exchange.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                BufferedReader bufr = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

                String line;
                while ((line = bufr.readLine()) != null) {
                    result.append(line);
                }
                bufr.close();
            } else {
                Util.logError(String.format(
                        "post response code: %s, url: %s",
                        conn.getResponseCode(),
                        url));
            }
            conn.disconnect();
        } catch (Exception e) {
            Util.logError(String.format("post url error. url: %s. error: %s", url, e));
        }

        String res = result.toString();
        Util.logInfo("post return: " + res);
        return res;
    }
}
