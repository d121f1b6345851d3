/*
 * Plain mutable width and height pair set by its constructor.
 */
package com.cydedex.androidconnect.model;

public class AssetGridSize {
    public int width;
    public int height;


    public AssetGridSize( int w, int h ) {
        width = w;
        height = h;
    }
}
