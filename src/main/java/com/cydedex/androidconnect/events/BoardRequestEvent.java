/*
 * Requests one page of boards and can be sent through a Parcel. writeToParcel appends the page
 * after the base class's empty write, and CREATOR rebuilds the event through the Parcel
 * constructor, which reads the page back. The requester is never written, so an event rebuilt from
 * a Parcel has a null requester.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardRequestEvent extends ARequestEvent implements Parcelable
{
    public final int page;

    /**
     * page is a boxed Integer unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public BoardRequestEvent(Object requester, Integer page)
    {
        super();
        this.mRequester = requester;
        this.page = page;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.page);
    }

    /**
     * Must read in the same order writeToParcel wrote: the base class reads nothing, then the page
     * int follows.
     */
    protected BoardRequestEvent(final Parcel in)
    {
        super(in);
        this.page = in.readInt();
    }

    public static final Parcelable.Creator<BoardRequestEvent> CREATOR = new Parcelable.Creator<BoardRequestEvent>()
                                                                        {
                                                                            @Override
                                                                            public BoardRequestEvent createFromParcel(final Parcel source)
                                                                            {
                                                                                return new BoardRequestEvent(source);
                                                                            }

                                                                            @Override
                                                                            public BoardRequestEvent[] newArray(final int size)
                                                                            {
                                                                                return new BoardRequestEvent[size];
                                                                            }
                                                                        };
}
