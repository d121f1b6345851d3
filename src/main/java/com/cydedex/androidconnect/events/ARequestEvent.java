/*
 * Base for request events. It keeps the caller in mRequester and implements Parcelable with empty
 * contents, so subclasses add their own fields to the parcel.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ARequestEvent
    implements Parcelable
{

    protected Object mRequester;

    public Object getRequester() {
        return mRequester;

    }

    public void setNewRequester(Object req)
    {
        mRequester = req;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    public ARequestEvent()
    {
    }

    protected ARequestEvent(Parcel in)
    {
    }

}
