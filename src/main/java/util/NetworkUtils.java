/*
 * Checks for a live network and posts form-encoded requests over HttpURLConnection, returning the
 * whole reply body as a UTF-8 string. postData builds the form body first, then writes it, checks
 * the status code, and only then reads the reply. Every failure reaches the caller as an
 * IOException.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, so the null check makes the
        // method return false rather than throw.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Posts the pairs as a form and returns the reply body; a failure throws. */
    public static String postData(Context context, String url, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            // '&' goes only between pairs, so two pairs give "a=1&b=2" and an empty list posts an
            // empty body.
            if (form.length() > 0) form.append('&');
            // A null value is sent as an empty field rather than failing in URLEncoder.
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A server that accepts no connection within 15 s, or then sends nothing for 30 s, raises
        // SocketTimeoutException, which is an IOException passed on to the caller.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body must be written and its stream closed before getResponseCode, which sends the
        // request and waits for the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Any status but 200, other 2xx codes included, throws with the code in the message, and
        // the error body is never read.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; with this non-empty
            // buffer it never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }
}
