// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), whose service is Google's
// servers and which no build here can reach. Only the members the app calls: getInstance(Context),
// logEvent(String, Bundle) and the Event/Param names it uses. Each event is written to the log (tag
// "FirebaseAnalytics") instead of being sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    /**
     * One instance per process, whatever context asks for it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /**
     * @param name   event name
     * @param params event parameters, may be null
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, name + (params == null ? "" : " " + params));
    }

    public static final class Event {
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String DESTINATION = "destination";
        public static final String LOCATION = "location";
        public static final String SEARCH_TERM = "search_term";
        public static final String VALUE = "value";

        private Param() {
        }
    }
}
