/*
 * Pairs a query type with its string value and a Context for an Olympic event query.
 */
package com.cydedex.androidconnect.events;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A Query request event.
 */
public class OlympicEventQueryRequestEvent {

    private OlympicEventQueryType mType;
    private String mValue;

    /**
     * Held weakly, so the Context can be garbage collected while this event exists, and
     * context.get() may then return null.
     */
    public WeakReference<Context> context;

    public OlympicEventQueryRequestEvent(OlympicEventQueryType type, String value, Context context) {
        mValue = value;
        mType = type;
        this.context = new WeakReference<Context>(context);
    }

    public String getValue() {
        return mValue;
    }

    public OlympicEventQueryType getQueryType() {
        return mType;
    }
}
