/*
 * Carries a query with a page number and page size for an unfiltered request. Both numbers are
 * kept as ints and handed out as decimal strings, so page 2 gives "2".
 */
package com.cydedex.androidconnect.events;

public class UnfilteredRequestEvent extends ARequestEvent {
	private final String mQuery;
	private final int mPage;
	private final int mPageSize;

	public UnfilteredRequestEvent(int page, int pagesize,  String query, Object requester) {
		mQuery = query;
		mPage = page;
		mPageSize = pagesize;
		mRequester = requester;
	}

	public String getQuery() {
		return mQuery;
	}

	public String getPage() {
		return String.valueOf(mPage);
	}

	public String getPageSize() {
		return String.valueOf(mPageSize);
	}


}
