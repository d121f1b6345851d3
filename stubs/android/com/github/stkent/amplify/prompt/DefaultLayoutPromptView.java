// Stand-in for the Amplify library's prompt view (com.github.stkent.amplify.prompt.DefaultLayoutPromptView); see
// tracking/Amplify.java. A view inflated from the app's layout, hidden until Amplify finds the prompt due. It asks
// whether the user likes the app; yes leads to an offer to rate it on its store page, no to an offer to send feedback
// by email. Its text and two buttons are built here in code.
package com.github.stkent.amplify.prompt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultLayoutPromptView extends FrameLayout {

    private static final String TAG = "DefaultLayoutPromptView";
    private static final int STEP_LIKE = 0;
    private static final int STEP_RATE = 1;
    private static final int STEP_FEEDBACK = 2;

    private final TextView mQuestion;
    private final Button mPositiveButton;
    private final Button mNegativeButton;
    private int mStep;
    private String mFeedbackEmailAddress;
    private Runnable mOnAnswered;

    public DefaultLayoutPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);
        mQuestion = new TextView(context);
        column.addView(mQuestion);
        LinearLayout buttons = new LinearLayout(context);
        mPositiveButton = new Button(context);
        mNegativeButton = new Button(context);
        buttons.addView(mPositiveButton);
        buttons.addView(mNegativeButton);
        column.addView(buttons);
        addView(column);

        View.OnClickListener answerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer(v == mPositiveButton);
            }
        };
        mPositiveButton.setOnClickListener(answerListener);
        mNegativeButton.setOnClickListener(answerListener);
        setVisibility(GONE);
    }

    /**
     * Called by Amplify when the prompt is due.
     *
     * @param feedbackEmailAddress address of the feedback email
     * @param onAnswered           run once the user has answered whether they like the app
     */
    public void show(String feedbackEmailAddress, Runnable onAnswered) {
        mFeedbackEmailAddress = feedbackEmailAddress;
        mOnAnswered = onAnswered;
        showStep(STEP_LIKE);
        setVisibility(VISIBLE);
    }

    private void showStep(int step) {
        mStep = step;
        if (step == STEP_LIKE) {
            mQuestion.setText("Do you like " + getAppName() + "?");
            mPositiveButton.setText("Yes");
            mNegativeButton.setText("No");
        } else if (step == STEP_RATE) {
            mQuestion.setText("Would you rate it on the store?");
            mPositiveButton.setText("Rate");
            mNegativeButton.setText("Not now");
        } else {
            mQuestion.setText("Would you tell us what to improve?");
            mPositiveButton.setText("Send feedback");
            mNegativeButton.setText("Not now");
        }
    }

    private void onAnswer(boolean positive) {
        if (mStep == STEP_LIKE) {
            mOnAnswered.run();
            showStep(positive ? STEP_RATE : STEP_FEEDBACK);
            return;
        }
        if (positive) {
            Intent intent;
            if (mStep == STEP_RATE) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getContext().getPackageName()));
            } else {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mFeedbackEmailAddress));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getAppName());
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app handles " + intent.getData());
            }
        }
        setVisibility(GONE);
    }

    private CharSequence getAppName() {
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager());
    }
}
