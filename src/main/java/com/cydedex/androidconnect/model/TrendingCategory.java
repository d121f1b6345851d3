package com.cydedex.androidconnect.model;

import java.util.ArrayList;

/**
 * Trending assets result object.
 * This object represents a category of assets returned by getty. Each category contains several,
 * trending assets.
 * <p/>
 * Example data returned:
 * <pre>
 * {@code
 *  {
 *      "assets": [
 *              {
 *              "id":"2672567",
 *              "caption":"iranian cat with green eyes",
 *              "max_width":2625,
 *              "max_height":2625,
 *              "score":0.503396,
 *              "delivery_urls":{
 *                      "thumb":...,
 *                      "comp":...
 *                  },
 *                  "properties":{
 *                      "agency_notes":"",
 *                      "is_signature":"0"
 *                  }
 *              },
 *              ...,
 *     ],
 *      "name":"Animals - Pet"
 *  }
 *}
 *</pre>
 */
public class TrendingCategory {

    /**
     * Assets in the order the feed lists them. This is null if the JSON has no "assets" key.
     */
    public ArrayList<TrendingAsset> assets;
    /**
     * Display name of the category, such as "Animals - Pet".
     */
    public String name;

}
