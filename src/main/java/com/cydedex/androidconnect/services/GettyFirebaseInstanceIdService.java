/*
 * Subclasses FirebaseInstanceIdService without adding or overriding any behavior.
 */
package com.cydedex.androidconnect.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class GettyFirebaseInstanceIdService extends FirebaseInstanceIdService {
}
