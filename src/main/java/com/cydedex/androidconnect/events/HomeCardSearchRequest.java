/*
 * Holds a home-card search query map, page and count in public fields that callers read directly,
 * plus the requester tag.
 */
package com.cydedex.androidconnect.events;

import java.util.HashMap;

public class HomeCardSearchRequest extends ARequestEvent {
    public HashMap<String,String> queryMap;
    public int page;
    public int count;

    public HomeCardSearchRequest(HashMap<String,String> queryMap, int page, int count, Object requester) {
        this.queryMap = queryMap;
        this.page = page;
        this.count = count;
        mRequester = requester;
    }
}
