/*
 * Stand-in for Firebase Cloud Messaging, kept under the shrunk names the app calls. No push service
 * is reachable here, so the token task fails at once and the app keeps its "dummy" token.
 */
package com.google.firebase.messaging;

import v3.i_2;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The single instance. */
    public static FirebaseMessaging c() {
        return INSTANCE;
    }

    /** The push token task. */
    public i_2<String> d() {
        return new i_2<>(new IllegalStateException("No push service is reachable"));
    }
}
