package com.cydedex.androidconnect.events;

public class PurchaseRequestEvent extends ARequestEvent {

    private String mBearerToken; // this is a user access token
    private Integer mPage;
    private Integer mPageSize;

    /**
     * PurchaseRequestEvent Constructor
     *
     * @param token the token the indicates if user is logged in or not
     * @param requester a tag to identify the requesting Object while responding to them
     *
     * @param page the current page of results
     * @param pageSize the amount of results to return
     */
    public PurchaseRequestEvent(String token, Object requester, Integer page, Integer pageSize){
        mBearerToken = token;
        mRequester = requester;

        mPage = page;
        mPageSize = pageSize;
    }

    /**
     * Returned raw, with no "Bearer " prefix added here.
     */
    public String getBearerToken() {
        return mBearerToken;
    }
    /**
     * Boxed values allow paging to be left out. Null stays null rather than "null", and 25 gives
     * "25".
     */
    public String getPageSize() { return (mPageSize == null) ? null : mPageSize.toString(); }
    public String getPage() { return  (mPage == null) ? null : mPage.toString(); }
}
