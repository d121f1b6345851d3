/*
 * Base presenter holding the default EventBus and the view it drives. Subclasses register
 * themselves with the bus, and onDestroy unregisters only if registration happened. The
 * token-expiry handler acts only on events whose requester is this same instance.
 */
package com.cydedex.gettyimages.presenters;

import com.cydedex.androidconnect.events.TokenExpiredEvent;
import com.cydedex.gettyimages.interfaces.GettyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class APresenter {

    protected EventBus mBus;
    protected GettyView mView;

    protected APresenter(GettyView interactionView) {
        this.mBus = EventBus.getDefault();
        this.mView = interactionView;
    }

    abstract public void onViewCreated();

    /**
     * Subclasses that override this without calling super must unregister from the bus themselves.
     */
    public void onDestroy() {
        if (this.mBus.isRegistered(this))
            this.mBus.unregister(this);
    }

    // Only the presenter that made the expired request sends the user to the login screen
    @Subscribe
    public void onTokenExpiredEvent(TokenExpiredEvent event) {
        if (event.getRequester() == this)
            mView.showLoginActivity();
    }

}
