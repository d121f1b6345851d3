/*
 * Wraps a search string with a flag and a timestamp that mark it as an earlier search, and orders
 * searches for display. Equality looks only at the string.
 */
package com.cydedex.androidconnect.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchObject implements Serializable, Comparable<SearchObject> {

    /**
     * New searches keep false and -1; the two-argument constructor sets both for stored searches.
     */
    @SerializedName("isprevioussearch") public boolean isPreviousSearch = false;
    @SerializedName("searchtimestamp") public long searchTimeStamp = -1;
    @SerializedName("string")public String mString;

    public SearchObject(String s){
        mString = s;
    }

    public SearchObject(String ss, long time){

        mString =ss;
        isPreviousSearch = true;
        searchTimeStamp = time;

    }

    @Override
    public String toString(){
        return mString;

    }

    @Override
    public int compareTo(SearchObject t1) {

        /*** If searches have the same flag return the timestamp check
         if they have the same time stamp return the string comparison **/

        Boolean thisObj = isPreviousSearch;
        Boolean otherObj = t1.isPreviousSearch;

        int areBothPreviousSearch = thisObj.compareTo(otherObj);

        if (areBothPreviousSearch == 0){

            Long timeStampThis = searchTimeStamp;
            Long timeStampOther = t1.searchTimeStamp;

            int timestampcheck = timeStampThis.compareTo(timeStampOther);

            if (timestampcheck != 0) {
                return timestampcheck;
            }else{
                return mString.compareTo(t1.mString);
            }

        }else{
            return areBothPreviousSearch;
        }

    }

    @Override
    public boolean equals(Object o) {
        // Only the text counts, so the same query saved at two times is equal even though
        // compareTo separates the two.
        SearchObject so = (SearchObject) o;

        return mString.equals(so.mString);
    }

}
