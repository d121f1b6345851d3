package com.cydedex.androidconnect.events;

/**
 * A Header Height Event carrying the header's height.
 */
public class HeaderHeightEvent {
    /**
     * Public and mutable, and stored exactly as passed with no range check.
     */
    public int height;

    public HeaderHeightEvent(int height) {
        this.height = height;
    }
}
