/*
 * Delivers curated sets for an Olympic set request. All storage happens in
 * CuratedSetResponseEvent, and listeners can tell this response apart by its type.
 */
package com.cydedex.androidconnect.events;

import com.cydedex.androidconnect.model.CuratedSet;

import java.util.ArrayList;

public class OlympicSetResponseEvent extends CuratedSetResponseEvent {
    public OlympicSetResponseEvent(Object requester, Object request, ArrayList<CuratedSet> curatedSets) {
        super(requester, request, curatedSets);
    }
}
