package com.cydedex.gettyimages.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.gettyimages.AlertDialogUtility;
import com.cydedex.gettyimages.interfaces.GettyView;

import org.greenrobot.eventbus.Subscribe;

/**
 * This class will be the parent for all GettyView implementors which are view that require the user to be signed into
 * an active session.  This class has common methods specified in the GettyView interface.
 */
public abstract class AAuthRequiredActivity extends AppCompatActivity implements GettyView {

    public AAuthRequiredActivity() {
        super();
    }


    @Subscribe
    /**
     *  Presents the sign-in dialog when this activity's token has expired
     *  and a login is forced.
     */
    public void onTokenExpiredEvent(TokenExpiredEvent event){
        // EventBus hands each event to every registered subscriber, so only the activity that made
        // the request reacts, and only when the event asks for a forced login.
        if(event.getRequester() == this && event.forcelogin){
            showLoginActivity();
        }
    }

    /**
     * Shows the sign-in dialog using this activity as its context.
     */
    public void showLoginActivity(){
        AlertDialogUtility.showSignInDialog(this);
    }

    /**
     * Necessary for use with alert dialogs
     */
    @Override public Context getContextForPresenter() {
        return this;
    }
}
