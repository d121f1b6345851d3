package com.cydedex.gettyimages.interfaces;

/**
 * Required methods for making an object present itself properly in RecyclerViews for Boards
 */
public interface BoardCardItem {
    /**
     * Dates and thumbnails are plain strings, so parsing or formatting falls to the implementer.
     */
    String getThumb();
    String getName();
    String getLastUpdatedDate();
    int getCommentCount();
    int getAssetCount();
    String getId();
}
