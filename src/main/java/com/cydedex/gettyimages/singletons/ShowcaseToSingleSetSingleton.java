/*
 * Holds the static hand-off state for the transition from the showcase to a single set: the cached
 * bitmap, the open cache reference behind it, and the moving image view.
 */
package com.cydedex.gettyimages.singletons;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class ShowcaseToSingleSetSingleton {
    // Released by clean() or SingleSetBackToShowcaseSingleton.clean()
    public static Bitmap bitmap;
    // Closed and cleared by clean() or SingleSetBackToShowcaseSingleton.clean()
    public static CloseableReference<CloseableImage> ref;
    public static ImageView showcaseMovingImageView;

    /**
     * Detaches the moving view from its parent before dropping it, then clears the bitmap and
     * closes the reference. Each step is null-checked, so a second call does nothing.
     */
    public static void clean() {
        if (ShowcaseToSingleSetSingleton.showcaseMovingImageView != null) {
            ViewGroup showcaseImageViewParent = (ViewGroup)ShowcaseToSingleSetSingleton.showcaseMovingImageView.getParent();
            if (showcaseImageViewParent != null) {
                showcaseImageViewParent.removeView(ShowcaseToSingleSetSingleton.showcaseMovingImageView);
            }
            ShowcaseToSingleSetSingleton.showcaseMovingImageView = null;
        }
        if (ShowcaseToSingleSetSingleton.bitmap != null) {
            ShowcaseToSingleSetSingleton.bitmap = null;
        }
        if (ShowcaseToSingleSetSingleton.ref != null) {
            ShowcaseToSingleSetSingleton.ref.close();
            ShowcaseToSingleSetSingleton.ref = null;
        }
    }
}
