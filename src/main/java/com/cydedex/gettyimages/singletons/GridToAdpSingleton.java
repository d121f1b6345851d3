/*
 * Holds static, process-wide fields for a bitmap, a closeable image-cache reference and two image
 * views, shared by any code that sets or reads them.
 */
package com.cydedex.gettyimages.singletons;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

public class GridToAdpSingleton {
    public static Bitmap bitmap;
    public static CloseableReference<CloseableImage> ref;
    public static ImageView gridImageView;
    public static ImageView movingView;
}
