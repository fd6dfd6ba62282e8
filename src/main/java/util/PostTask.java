/*
 * Subclasses supply only onReply; AsyncTask calls onPreExecute, doInBackground and onPostExecute
 * in that order, so the dialog made in the first step exists when the last one dismisses it. Only
 * doInBackground runs off the main thread, and it touches nothing but the fields set in the
 * constructor.
 */
package util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a form to the server behind a progress dialog and hands the parsed reply to onReply; a
 * failed request or an unreadable reply shows the connection toast instead.
 */
public abstract class PostTask extends AsyncTask<Void, Void, JSONObject> {
    public final Activity activity;
    public final String url;
    public final ArrayList<NameValuePair> params = new ArrayList<>();
    public ProgressDialog progressDialog;

    /** keysAndValues: a key, then its value, and so on. */
    public PostTask(Activity activity, String url, String... keysAndValues) {
        this.activity = activity;
        this.url = url;
        // Values are read in pairs, so an odd trailing key is dropped: ("a", "1", "b") gives the
        // single pair a=1.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait..");
        // A dialog that cannot be cancelled keeps the user on the screen until the request ends.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Void... nothing) {
        try {
            // Connection errors, non-200 replies and bodies that are not a JSON object all end up
            // as null, so onPostExecute cannot tell them apart and shows the same toast for each.
            return new JSONObject(NetworkUtils.postData(activity, url, params));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        progressDialog.dismiss();
        if (reply == null) {
            Toast.makeText(activity, "You need to have an active internet connection to use this feature.", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A reply with no process_status gives ok as false, and the comparison ignores case,
            // so "YES" also counts.
            onReply(reply, reply.optString("process_status").equalsIgnoreCase("yes"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The server's reply; ok tells whether its process_status is "yes". */
    public abstract void onReply(JSONObject reply, boolean ok) throws Exception;
}
