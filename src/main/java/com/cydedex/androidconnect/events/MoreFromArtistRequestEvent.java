/*
 * Asks for a page of assets by the named artist. Page and page size are held as ints but handed
 * out as strings, ready for use as query values.
 */
package com.cydedex.androidconnect.events;

/**
 * This passes an event to request more assets from the named artist
 */
public class MoreFromArtistRequestEvent {

    private final int mPage;
    private final int mPageSize;
    private Object mRequester;
    private final String mName;

    public MoreFromArtistRequestEvent(Object req, int page, int pageSize, String name) {
        mName = name;
        mPage = page;
        mPageSize = pageSize;

        mRequester = req;
    }

    public String getName() {
        return mName;
    }

    /**
     * Converts with String.valueOf, so page 3 returns "3"; since the field is a primitive int,
     * this never returns null.
     */
    public String getPage() {
        return String.valueOf(mPage);
    }

    public String getPageSize() {
        return String.valueOf(mPageSize);
    }

    public Object getRequester() { return mRequester; }
}
