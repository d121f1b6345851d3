package com.cydedex.gettyimages;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cydedex.androidconnect.events.AuthenticationAlertCancelPressedEvent;
import com.cydedex.gettyimages.activities.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialogs shared by several screens.
 */
public class AlertDialogUtility {

    /**
     * Tells the user to sign in. Sign in opens the sign-in page; cancelling posts an
     * AuthenticationAlertCancelPressedEvent, so a screen waiting for the sign-in can give up.
     */
    public static void showSignInDialog(final Activity activity) {
        // A fragment no longer attached passes a null activity.
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.must_sign_in)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, WebViewActivity.class));
                    }
                })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventBus.getDefault().post(new AuthenticationAlertCancelPressedEvent());
                    }
                })
                .show();
    }
}
