package com.cydedex.androidconnect.interfaces;

/**
 * <code>ShowcaseItem</code> provides information about the item to display in showcase.
 */
public interface ShowcaseItem {

    public String getTitle();

    /**
     * Matches the IStaggeredGridItem method, so one implementation can serve both interfaces.
     */
    public String getHeroImageUri();

}
