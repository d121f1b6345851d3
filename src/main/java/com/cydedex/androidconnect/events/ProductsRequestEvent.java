package com.cydedex.androidconnect.events;

public class ProductsRequestEvent extends ARequestEvent {

    String mToken;

    /**
     * ProductsRequestEvent Constructor
     *
     * @param token     the token the indicates if user is logged in or not
     * @param requester a tag to identify the requesting Object while responding to them
     */
    public ProductsRequestEvent(String token, Object requester) {
        mRequester = requester;
        mToken = token;
    }

    /**
     * Returned raw, with no "Bearer " prefix. It may be null when the user is not logged in.
     */
    public String getToken() {
        return mToken;
    }
}
