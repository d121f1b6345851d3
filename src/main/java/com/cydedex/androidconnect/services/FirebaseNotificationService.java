/*
 * Receives push messages through Firebase Messaging and passes each to the base handler without
 * handling it itself.
 */
package com.cydedex.androidconnect.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
