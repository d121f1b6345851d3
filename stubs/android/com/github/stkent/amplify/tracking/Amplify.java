// Stand-in for the Amplify library's entry point (com.github.stkent.amplify.tracking.Amplify), which decides when to
// ask users to rate the app or send feedback; it is not served in a form this build can use. A small working
// replacement of the members the app calls: GettyApplication sets it up and MainActivityPresenter asks it to prompt.
// The default rules: the app has been launched often enough, and the user has not answered the prompt before.
package com.github.stkent.amplify.tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

public final class Amplify {

    private static final String PREFS_NAME = "amplify";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_ANSWERED = "prompt_answered";
    private static final int DEFAULT_MINIMUM_LAUNCHES = 5;

    private static Amplify sSharedInstance;

    private final SharedPreferences mPrefs;
    private String mFeedbackEmailAddress;
    private int mMinimumLaunches;

    private Amplify(Application application) {
        mPrefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mPrefs.edit().putInt(KEY_LAUNCH_COUNT, mPrefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    /**
     * Called once per process start, from the application; each call counts one launch of the app.
     */
    public static synchronized Amplify initSharedInstance(Application application) {
        sSharedInstance = new Amplify(application);
        return sSharedInstance;
    }

    public static synchronized Amplify getSharedInstance() {
        return sSharedInstance;
    }

    /**
     * @param emailAddress where the "send feedback" answer addresses its email
     */
    public Amplify setFeedbackEmailAddress(String emailAddress) {
        mFeedbackEmailAddress = emailAddress;
        return this;
    }

    /**
     * Without this, the prompt is ready at any launch until it is answered.
     */
    public Amplify applyAllDefaultRules() {
        mMinimumLaunches = DEFAULT_MINIMUM_LAUNCHES;
        return this;
    }

    /**
     * Shows the prompt in the given view when the rules allow it; the first answer stops any later prompt.
     */
    public void promptIfReady(DefaultLayoutPromptView promptView) {
        if (mPrefs.getBoolean(KEY_ANSWERED, false)
                || mPrefs.getInt(KEY_LAUNCH_COUNT, 0) < mMinimumLaunches) {
            return;
        }
        promptView.show(mFeedbackEmailAddress, new Runnable() {
            @Override
            public void run() {
                mPrefs.edit().putBoolean(KEY_ANSWERED, true).apply();
            }
        });
    }
}
