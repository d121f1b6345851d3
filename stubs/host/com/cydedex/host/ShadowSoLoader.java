// Host-side stand-in (Robolectric shadow) for com.facebook.soloader.SoLoader, Facebook's native-library loader that
// Fresco calls. Under Robolectric the app has no native library directory, so SoLoader.init throws, and the Android
// libraries it would load cannot run on this JVM. The two members Fresco calls do nothing here; the natives they
// would load are replaced by shadows such as ShadowNativeMemoryChunk.
package com.cydedex.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void loadLibrary(String shortName) {
    }
}
