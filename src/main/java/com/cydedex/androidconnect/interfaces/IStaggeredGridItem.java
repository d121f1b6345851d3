package com.cydedex.androidconnect.interfaces;

/**
 * <code>IStaggeredGridItem</code> provide access to image size.
 */
public interface IStaggeredGridItem {

    /**
     * Return image max width.
     * @return <code>Integer</code> Image width
     */
    public Integer getMaxWidth();

    /**
     * Return image max height.
     * @return <code>Integer</code> Image height
     */
    public Integer getMaxHeight();

    /**
     * Get URi of the image
     * @return String - URI of the image
     */
    public String getHeroImageUri();
}
