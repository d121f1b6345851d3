/*
 * Carries a list of download history items back to the requester tag given in the constructor. The
 * total download count is stored separately from the list, so it need not equal the list's size.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.DownloadHistoryItem;

import java.util.ArrayList;

/**
 * A straight wrapper of a download history set.
 */
public class DownloadHistoryResponseEvent {
    private ArrayList<DownloadHistoryItem> mDownloadHistory;
    private ArrayList<String> assetIds;
    public Object mRequester;
    /**
     * The constructor never sets this, so it stays false unless a caller assigns it.
     */
    public boolean isSuccessful;
    private int mtotalDownloadsCount;

    public DownloadHistoryResponseEvent(ArrayList<DownloadHistoryItem> downloadHistory, int totalDownloadsCount, Object requester) {
        this.mDownloadHistory = downloadHistory;
        this.mRequester = requester;
        this.mtotalDownloadsCount = totalDownloadsCount;
    }

    public ArrayList<DownloadHistoryItem> getDownloadHistory() {
        return mDownloadHistory;
    }
    public int getTotalDownloadsCount() {
        return mtotalDownloadsCount;
    }

}
