package com.cydedex.gettyimages.interfaces;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * interface for API failure events which can be displayed
 */
public interface ErrorDisplayable {
    /**
     * prints an error message to a Toast displaying the http response code
     *
     * @param context context for toast to be made
     * @param bus     event bus to send reauthenticate event
     */
    void displayError(Context context, EventBus bus);

    /**
     * The HTTP response code that displayError reports. The bus lets it request reauthentication.
     */
    int getStatusCode();
}
