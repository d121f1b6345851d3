/*
 * Declares one callback, onUpdate, which is passed an integer progress value named curPercent.
 */
package com.cydedex.gettyimages.listeners;

public interface ImageDownloadListener {
    void onUpdate(int curPercent);
}
