package com.cydedex.androidconnect.events;

import java.util.ArrayList;

/**
 * Event to retrieve board assets information from Getty
 *
 */
public class BoardMetadataRequestEvent extends MetadataRequestEvent
{
    public BoardMetadataRequestEvent(ArrayList<String> boardAssetIds)
    {
        // Passes null as the second MetadataRequestEvent argument. Only the asset ids are
        // supplied.
        super(boardAssetIds, null);
    }
}
