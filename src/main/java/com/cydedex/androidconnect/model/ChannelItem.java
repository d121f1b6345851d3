/*
 * Holds one channel entry: a name, a curated set id, a gradient hex string and a hero asset id.
 * The hero MediaAsset itself is supplied later through setHeroAsset and is null until then.
 */
package com.cydedex.androidconnect.model;

public class ChannelItem {

    MediaAsset heroAsset;

    String name;

    String heroAssetId;

    String curatedSetId;

    String gradientHex;

    public String getGradientHex(){return  gradientHex;}

    public void setHeroAsset(MediaAsset heroAsset) {
        this.heroAsset = heroAsset;
    }

    public MediaAsset getHeroAsset(){
        return heroAsset;
    }

    public String getName(){
        return name;
    }

    public String getHeroAssetId() {
        return heroAssetId;
    }

    public String getCuratedSetId() {
        return curatedSetId;
    }
}
