package com.cydedex.androidconnect.events;

/**
 * Event to get download history. With paging info attached.
 *
 */
public class DownloadHistoryRequestEvent extends ARequestEvent
{
    /**
     * Boxed so that a missing value can stay null.
     */
    private Integer mPageSize;
    private Integer mPage;
    private String mBearerToken;

    public String getBearerToken()
    {
        return mBearerToken;
    }

    /**
     * Unlike CuratedSetRequestEvent, null stays null here rather than becoming "null". Page 3
     * gives "3".
     */
    public String getPage()
    {
        return mPage == null ? null : mPage.toString();
    }

    /**
     * Same rule: null stays null, and a size of 20 gives "20".
     */
    public String getPageSize() {
        return mPageSize == null ? null : mPageSize.toString();
    }

    /**
     * Null when the shorter constructor was used.
     */
    public String getmProductType() {
        return mProductType;
    }

    private String mProductType;

    /**
     * Get limited download history by product type
     * @param bearerToken The bearer token
     * @param requester The context to receive the request
     * @param page The page number to load
     * @param pageSize The number of items to get per page
     * @param productType The type of product to retrieve
     */
    public DownloadHistoryRequestEvent(String bearerToken, Object requester, Integer page, Integer pageSize, String productType)
    {
        mBearerToken = bearerToken;
        mRequester = requester;
        mPage = page;
        mPageSize = pageSize;
        mProductType = productType;
    }

    /**
     * Get paginated download history
     * @param bearerToken The bearer token for the request
     * @param requester The context to receive the request
     * @param page The page number to load
     * @param pageSize The number of items to get per page
     */
    public DownloadHistoryRequestEvent(String bearerToken, Object requester, Integer page, Integer pageSize)
    {
        mBearerToken = bearerToken;
        mRequester = requester;
        mPage = page;
        mPageSize = pageSize;
        mProductType = null;
    }
    }
