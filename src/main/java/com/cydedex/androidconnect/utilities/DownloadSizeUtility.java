/*
 * Filters an image or video asset's download sizes down to those that offer at least one download
 * for a given product. A size qualifies when any of its downloads has a product id equal to the
 * product's numeric id written as a decimal string. Both methods return a new list that keeps the
 * asset's order, and the list is empty when the asset has no sizes.
 */
package com.cydedex.androidconnect.utilities;

import com.cydedex.androidconnect.model.Download;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.ImageDownloadSize;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.model.VideoDownloadSize;

import java.util.ArrayList;

public class DownloadSizeUtility {

    public static ArrayList<ImageDownloadSize> getCompatibleDownloadSizesForImage(ImageAsset imageAsset, Product product) {
        ArrayList<ImageDownloadSize> downloadSizes = new ArrayList<>();
        if (imageAsset.getDownloadSizes() != null) {
            for (ImageDownloadSize downloadSize : imageAsset.getDownloadSizes()) {
                boolean hasCompat = false;

                // Every download is checked even after a match; the flag only records that at
                // least one matched.
                for (Download download : downloadSize.getDownloads()) {
                    // The product's int id is turned into a string for comparison; for example, id
                    // 42 matches a product id of "42" but not "042".
                    if (download.getProductId().equals(Integer.toString(product.getId()))) {
                        hasCompat = true;
                    }
                }

                if (hasCompat) {
                    downloadSizes.add(downloadSize);
                }
            }
        }
        return downloadSizes;
    }

    public static ArrayList<VideoDownloadSize> getCompatibleDownloadSizesForVideo(VideoAsset videoAsset, Product product) {
        ArrayList<VideoDownloadSize> downloadSizes = new ArrayList<>();
        if (videoAsset.getDownloadSizes() != null) {
            for (VideoDownloadSize downloadSize : videoAsset.getDownloadSizes()) {
                // Sizes with a null or empty download list are skipped before the loop, so they
                // never qualify.
                if (downloadSize.getDownloads() == null || downloadSize.getDownloads().isEmpty()) {
                    continue;
                }
                for (Download download : downloadSize.getDownloads()) {
                    if (download.getProductId().equals(Integer.toString(product.getId()))) {
                        downloadSizes.add(downloadSize);
                        // break stops at the first match, so a size is added at most once even if
                        // several of its downloads match.
                        break;
                    }
                }
            }
        }
        return downloadSizes;
    }
}
