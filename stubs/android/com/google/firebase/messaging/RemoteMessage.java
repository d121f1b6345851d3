// Stand-in for com.google.firebase.messaging.RemoteMessage, a push message from Google's servers. The app uses it
// only as the parameter type of FirebaseMessagingService.onMessageReceived, so it has no members.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
