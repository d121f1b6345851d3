// Stand-in for com.google.firebase.messaging.FirebaseMessagingService, the service through which Google's servers
// deliver push messages. Nothing here receives pushes; the class exists so that the app's FirebaseNotificationService
// can extend it and be declared in the manifest. Only onMessageReceived(RemoteMessage), which the app overrides and
// calls through super.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called for each incoming message; the default handling does nothing.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Not a bound service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
