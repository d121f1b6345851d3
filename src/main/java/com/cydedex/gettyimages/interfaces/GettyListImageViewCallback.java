package com.cydedex.gettyimages.interfaces;

/**
 * Interface to access to gettyListImageView if
 * ImageView was loaded from Picasso successfully.
 */
public interface GettyListImageViewCallback {
    /**
     * Called only when Picasso loaded the image; failures never reach this callback.
     */
    void ImageLoaded();
}
