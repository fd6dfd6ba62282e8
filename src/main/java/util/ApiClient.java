/*
 * Turns a string map into form parameters and posts them with a new AsyncHttpClient for each call.
 * The listener receives the reply.
 */
package util;

import android.content.Context;

import app.performance.PageResponseListener;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/** Posts a form in the background; the reply goes to the listener on the main thread. */
public class ApiClient {
    public final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void sendRequest(HashMap<String, String> params, String url, PageResponseListener listener) {
        // A new client is made for every call, so no settings are carried from one request to the
        // next.
        new AsyncHttpClient().post(context, url, new RequestParams(params), listener);
    }
}
