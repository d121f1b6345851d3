/*
 * Profile agreements screen operations; it does not extend GettyView, so it declares
 * getContextForPresenter itself. The retry view gets both a message and the failed response event.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.events.FailedResponseEvent;

public interface IProfileAgreementsView {


    void setActionBarTitle(String title);
    void showSpinner();
    void hideSpinner();
    void stopRefreshing();
    void displayProfileAgreements();
    void displayRetryProfileRequest(String errorMessage, FailedResponseEvent event);
    void displayProfileNoAgreements();

    Context getContextForPresenter();
}
