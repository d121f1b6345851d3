/*
 * Declares its own bitmap and ref fields, but clean() resets ShowcaseToSingleSetSingleton's bitmap
 * and reference instead, leaving this class's fields and that class's moving view unchanged.
 */
package com.cydedex.gettyimages.singletons;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class SingleSetBackToShowcaseSingleton {
    public static Bitmap bitmap;
    public static CloseableReference<CloseableImage> ref;

    public static void clean() {
        ShowcaseToSingleSetSingleton.bitmap = null;
        if (ShowcaseToSingleSetSingleton.ref != null) {
            ShowcaseToSingleSetSingleton.ref.close();
            ShowcaseToSingleSetSingleton.ref = null;
        }
    }
}
