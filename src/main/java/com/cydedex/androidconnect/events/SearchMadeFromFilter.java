package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Filter;

/**
 * This event is just meant as a flag so that nothing happens when the search bar changes if the
 * search was made from a filter change
 */
public class SearchMadeFromFilter {
    /**
     * Public, and shares the Filter instance passed in rather than a copy.
     */
    public Filter mFilter;

    public SearchMadeFromFilter(Filter filter) {
        mFilter = filter;
    }

}
