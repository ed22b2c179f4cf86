/*
 * Sends form-encoded POSTs with HttpURLConnection and returns the reply body as UTF-8 text.
 * doRequest encodes the map and tries the main address; it tries the backup only when post returns
 * null. sendPost skips encoding and takes a body that is already built. post alone opens, writes,
 * reads and disconnects, and it turns every failure, a non-200 status included, into null, which
 * both public methods turn into empty text.
 */
package com.obvifen.commonsdk.HttpRequest;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form POSTs to the common server. Blocking: call off the UI thread.
 */
public class HttpRequestUtil {
    private static final String TAG = HttpRequestUtil.class.getName();
    /**
     * In milliseconds, and applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;

    /**
     * POSTs params form-encoded to url, or to backupUrl when url fails or answers other than 200.
     * Returns the reply's text, "" when neither answered.
     */
    public static String doRequest(String url, String backupUrl, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Joins pairs as key=value&key=value in the map's iteration order; for example a=1
                // and b="x y" become a=1&b=x+y.
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty field, so its key still reaches the server. A
                // null key makes encode throw, and the catch below then returns an empty result
                // without sending any request.
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            Log.e(TAG, "doRequest encode params error", e);
            return "";
        }
        String result = post(url, body.toString(), TIMEOUT);
        // The backup is tried only after an exception or a non-200 status; a 200 reply with an
        // empty body is returned as it is.
        if (result == null) {
            result = post(backupUrl, body.toString(), TIMEOUT);
        }
        return result == null ? "" : result;
    }

    /**
     * POSTs params as given, with timeout in ms. Returns the reply, "" on failure.
     */
    public static String sendPost(String url, String params, int timeout) {
        String result = post(url, params, timeout);
        return result == null ? "" : result;
    }

    private static String post(String url, String body, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as a failure, and that reply's body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "post " + url + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                }
                // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
                // split across two reads still decodes correctly.
                return reply.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "post " + url + " failed: " + e);
            return null;
        } finally {
            // connection stays null when building the URL or opening the connection throws, which
            // is why it is checked.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
