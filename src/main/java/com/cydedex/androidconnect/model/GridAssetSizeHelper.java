/*
 * Works out pixel sizes for grid cells. One helper sizes a single asset to fit one column of a
 * fixed-column grid. The other scales a whole row of images to fill the screen width and then
 * gives every cell the row's tallest height.
 */
package com.cydedex.androidconnect.model;

import android.content.Context;

import com.cydedex.androidconnect.utilities.UtilityFunctions;

import java.util.ArrayList;

public class GridAssetSizeHelper {
    /**
     * Converts the screen width to dp, removes a 2 dp margin, divides by the column count, then
     * converts back to pixels. With a conversion factor of 3, 1080 px is 360 dp, (360 - 2) / 3 is
     * about 119.3 dp, which is about 358 px. A 400 x 300 asset then gets 358 x 268.
     */
    public static AssetGridSize sizeForAsset(int assetWidth, int assetHeight, int screenWidth, int numberOfColumns, Context context) {
        float gridMarginDP = 2;
        float screenWidthDP = UtilityFunctions.convertPixelsToDp(screenWidth, context);
        float furthestPossibleGridSpaceDP = (screenWidthDP - gridMarginDP) / numberOfColumns;
        float furthestPossibleGridSpacePixel = UtilityFunctions.convertDpToPixel(furthestPossibleGridSpaceDP, context);
        AssetGridSize sizeForAsset;

        if (assetWidth != 0) {
            //(furthestPossibleGridSpacePixel/assetWidth)*assetHeight to get image height
            float heightRatio = furthestPossibleGridSpacePixel / assetWidth;
            float height = assetHeight * heightRatio;
            sizeForAsset = new AssetGridSize((int) furthestPossibleGridSpacePixel, (int) height);
        } else {
            sizeForAsset = new AssetGridSize((int) furthestPossibleGridSpacePixel, (int) (furthestPossibleGridSpacePixel * 0.7));
        }

        return sizeForAsset;
    }

    /**
     * Scales all assets by one shared factor so that their widths plus an 8 dp gap between
     * neighbours fill the screen. For example, with 1080 px, a 24 px gap and widths 400 and 600,
     * the factor is 1056 / 1000 = 1.056, so widths are 422 and 634. Rounding means the widths may
     * not add up exactly to the available space.
     */
    public static ArrayList<AssetGridSize> sizesForAssetsInHorizontalStaggeredGrid(int screenWidth, Context context, ArrayList<ImageAsset> assets) {
        float horizontalStaggeredMarginDP = 8;
        float pixelMarginBetweenImages = UtilityFunctions.convertDpToPixel(horizontalStaggeredMarginDP, context) * (assets.size() - 1);
        float totalnativeWidth = 0;
        for (MediaAsset asset : assets) {
            totalnativeWidth = totalnativeWidth + asset.getMaxWidth();
        }

        float screenWidthMinusMargins = screenWidth - pixelMarginBetweenImages;

        float scalePercent = screenWidthMinusMargins / totalnativeWidth;

        ArrayList<AssetGridSize> gridSizeArray = new ArrayList<AssetGridSize>();

        float tallestHeight;
        tallestHeight = 0;
        for (ImageAsset asset : assets) {
            float newWidth = asset.getMaxWidth() * scalePercent;
            float newHeight = asset.getMaxHeight() * scalePercent;

            if (newHeight > tallestHeight) {
                tallestHeight = newHeight;
            }

            // The height stored here is only provisional; the loop below replaces it.
            AssetGridSize grid = new AssetGridSize(Math.round(newWidth), Math.round(tallestHeight));
            gridSizeArray.add(grid);
        }
        // every item in the row takes the tallest height
        for (AssetGridSize grid : gridSizeArray) {
            // tallestHeight holds the tallest scaled height only after the loop ends, so every entry
            // is overwritten here.
            grid.height = Math.round(tallestHeight);
        }

        return gridSizeArray;
    }
}
