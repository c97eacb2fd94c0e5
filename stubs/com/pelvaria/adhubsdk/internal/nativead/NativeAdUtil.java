// Stand-in for the AdHub ad SDK (an ad service, not served): see AdHub.
package com.pelvaria.adhubsdk.internal.nativead;

import android.util.Log;
import android.util.LruCache;

import org.json.JSONArray;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeAdUtil {

    /** Sends a GET, off the main thread, to each URL (a JSON array of them, or one) that the cache does not hold. */
    public static void getUrls(Object urls, LruCache<String, String> cache) {
        JSONArray list = urls instanceof JSONArray ? (JSONArray) urls : new JSONArray().put(urls);
        for (int i = 0; i < list.length(); i++) {
            final String url = list.optString(i);
            if (url.isEmpty() || cache.get(url) != null) {
                continue;
            }
            cache.put(url, url);
            new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    Log.w("NativeAdUtil", "tracker not sent: " + url, e);
                }
            }).start();
        }
    }
}
