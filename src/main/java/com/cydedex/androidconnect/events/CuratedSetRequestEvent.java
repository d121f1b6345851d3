package com.cydedex.androidconnect.events;

/**
 * This event handles pagination for a request of multiple curated sets.
 *
 */
public class CuratedSetRequestEvent extends ARequestEvent
{
    private final int mPage;
    private final int mPageSize;

    public CuratedSetRequestEvent(Object requester, int page, int pSize)
    {
        mRequester = requester;
        mPage = page;
        mPageSize = pSize;
    }

    /**
     * Returns the page as text, e.g. page 2 gives "2". Zero and negative values pass through
     * unchanged.
     */
    public String getPage() {
        return String.valueOf(mPage);
    }

    /**
     * Same conversion, e.g. a page size of 25 gives "25".
     */
    public String getPageSize() {
        return String.valueOf(mPageSize);
    }
}
