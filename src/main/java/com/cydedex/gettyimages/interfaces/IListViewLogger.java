package com.cydedex.gettyimages.interfaces;

/**
 * Interface to be used by Fragments with push capability
 */
public interface IListViewLogger {
    /**
     * Takes no arguments; each fragment sets up its own logging.
     */
    void initLogging();
}
