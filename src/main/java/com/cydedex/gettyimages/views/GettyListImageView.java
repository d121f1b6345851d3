package com.cydedex.gettyimages.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.cydedex.gettyimages.interfaces.GettyListImageViewCallback;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco image view of the lists and grids. It can tell when its image has been set, and it gives
 * access to an already decoded image in Fresco's bitmap memory cache, which the custom
 * transitions draw from.
 */
public class GettyListImageView extends SimpleDraweeView {

    public GettyListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the image of uri up in Fresco's bitmap memory cache, under the key of the request a
     * drawee makes for setImageURI(uri): the drawee controller builder asks for rotation at render
     * time, which is part of the key. Returns null on a miss. A returned reference is the
     * caller's: it must close it once done with the bitmap.
     */
    public static CloseableReference<CloseableImage> getImageCloseableRefFromBitMapCache(String uri, Context context) {
        if (uri == null || uri.length() == 0) {
            return null;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setRotationOptions(RotationOptions.autoRotateAtRenderTime())
                .build();
        ImagePipeline pipeline = Fresco.getImagePipeline();
        CacheKey key = pipeline.getCacheKeyFactory().getBitmapCacheKey(request, context);
        return pipeline.getBitmapMemoryCache().get(key);
    }

    /**
     * Shows uri and calls the callback's ImageLoaded once the final image is set. Failures do not
     * reach the callback.
     */
    public void setImageURIWithCallback(Uri uri, final GettyListImageViewCallback callback) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (callback != null) {
                            callback.ImageLoaded();
                        }
                    }
                })
                .build();
        setController(controller);
    }
}
