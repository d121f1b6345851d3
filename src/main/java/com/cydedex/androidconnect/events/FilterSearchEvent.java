package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.Filter;

/**
 * This event is sent when the user wants to make a search based on the filters.
 */
public class FilterSearchEvent {
    /**
     * Public and mutable. Receivers share the same Filter instance.
     */
    public Filter filter;

    public FilterSearchEvent(Filter filter) {
        this.filter = filter;
    }
}
