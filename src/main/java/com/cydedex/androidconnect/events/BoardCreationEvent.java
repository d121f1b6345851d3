package com.cydedex.androidconnect.events;

/**
 * Sends Board creation information to Getty API
 *
 */
public class BoardCreationEvent extends ARequestEvent
{
    /**
     * The name of the board
     */
    public String mName;

    /**
     * The description of the board
     */
    public String mDescription;

    /**
     * Request to the Getty API to create a board
     * @param desc The description of the board
     * @param name The name of the board
     * @param requester The context this event is being sent from
     */
    public BoardCreationEvent(String desc, String name, Object requester)
    {
        // The description comes before the name. Both are Strings, so swapped arguments still
        // compile.
        mDescription = desc;
        mName = name;
        mRequester = requester;
    }
}
