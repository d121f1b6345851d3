package com.cydedex.androidconnect.responses;

import com.cydedex.androidconnect.model.DownloadHistoryItem;

import java.util.ArrayList;

/**
 * One page of download history. In the sample, result_count is 2 with two entries.
 */
public class DownloadHistoryResponse {
    /*{
    "result_count": 2,
    "downloads": [
        {
            "asset_id": "58053007",
            "caption": "My downloaded video",
            "thumb_url": "some url",
            "product": "Sales Download",
            "client_date_time": "02-06-2014 15:09:33",
            "agreement": "Print Agreement",
            "client_tag": "My Awesome Client"
        },
        {
            "asset_id": "12345678",
            "caption": "Another downloaded asset",
            "thumb_url": "some url",
            "product": "Sales Download",
            "client_date_time": "02-04-2014 14:07:31",
            "agreement": "Unknown",
            "client_tag": ""
        }
    ]
}*/
    /**
     * DO NOT REMOVE, NEEDED BY GSON
     */
    int result_count;
    /**
     * Starts empty, so a response without the key still gives an empty list.
     */
    ArrayList<DownloadHistoryItem> downloads = new ArrayList<>();

    public ArrayList<DownloadHistoryItem> getDownloadHistory() {
        return downloads;
    }

    /**
     * Returns result_count as sent by the server, not counted from the list. It is 0 when absent.
     */
    public int getTotalDownloadsCount() {
        return result_count;
    }

}
