/*
 * Reports the active network's type and reads text from the content server. Both methods need
 * BaseApplication.instance, which is set in the application's onCreate. get blocks on the network,
 * so callers run it off the main thread, as AppConfig and CategoryManager do.
 */
package com.prilarex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prilarex.app.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import unnamed.ResourceIds;

/**
 * The active network's type, and requests to the content server that the server_url setting
 * names.
 */
public class NetUtils {

    public enum NetType {
        NET_NONE,
        NET_WIFI,
        NET_MOBILE,
        NET_UNKNOW
    }

    public static NetType getNetType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as none before the type is
        // checked.
        if (info == null || !info.isConnected()) {
            return NetType.NET_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.NET_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetType.NET_MOBILE;
        }
        // Connected networks that are neither Wi-Fi nor mobile end up here.
        return NetType.NET_UNKNOW;
    }

    /**
     * The body of a GET of path on the content server; any status but 200 is an IOException.
     */
    public static String get(String path) throws IOException {
        String base = BaseApplication.instance.getString(ResourceIds.get("server_url", "string"));
        // The path is appended with no separator, so the server_url string has to supply the
        // joining slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            // getResponseCode sends the request and waits for the status.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            // The "\A" delimiter makes the whole stream one token, so next() returns the full body
            // as UTF-8 text.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            // The connection is disconnected on success and on failure alike.
            connection.disconnect();
        }
    }
}
