/*
 * Stand-in for Firebase Cloud Messaging, with the calls the app makes. No push service is
 * reachable here, so the token task has already failed and the app keeps its "dummy" token.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The single instance. */
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The push token task. */
    public Task<String> getToken() {
        // Firebase's task yields a registration token; this one never succeeds.
        return Tasks.forException(new IllegalStateException("No push service is reachable"));
    }
}
