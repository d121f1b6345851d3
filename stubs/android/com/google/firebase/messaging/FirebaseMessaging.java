// Stand-in for Firebase Cloud Messaging's client (com.google.firebase.messaging.FirebaseMessaging), whose topics live
// on Google's servers. Only the members the app calls: getInstance() and subscribeToTopic(String), which records the
// topic in this process (and logs it) instead of registering it with a server.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging sInstance;

    private final Set<String> mTopics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /**
     * Subscribing twice to the same topic keeps one subscription.
     */
    public synchronized void subscribeToTopic(String topic) {
        if (mTopics.add(topic)) {
            Log.d(TAG, "subscribed to " + topic);
        }
    }
}
