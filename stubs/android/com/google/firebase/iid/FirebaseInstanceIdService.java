// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, the service told when Google's servers issue a new
// instance-id token. The Firebase versions that registries still serve no longer have this class, and the app's
// GettyFirebaseInstanceIdService extends it and adds nothing, so it is a plain service that does nothing.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /**
     * Not a bound service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
