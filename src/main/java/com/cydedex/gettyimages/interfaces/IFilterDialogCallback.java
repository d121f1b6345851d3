package com.cydedex.gettyimages.interfaces;

import com.cydedex.androidconnect.model.Filter;

/**
 * interface to be used for FilterDialogFragment to modify the filter of the Fragment
 * which spawned the Dialog.
 */
public interface IFilterDialogCallback {
    /*Clears existing filter keyword ids, and replaces them with parameter*/
    void setFilter(Filter filter);
}
