package com.cydedex.androidconnect.events;

import android.os.Parcel;

/**
 * A paged request whose results can be shown in the asset detail pager. It carries the page
 * number; subclasses write their own fields after super.writeToParcel.
 */
public abstract class AShowableInAdpRequestEvent extends ARequestEvent {

    protected int mPage;

    public AShowableInAdpRequestEvent(int page, Object requester) {
        mPage = page;
        mRequester = requester;
    }

    /**
     * The page as decimal text, e.g. 2 gives "2", for the "page" query parameter.
     */
    public String getCurrentPage() {
        return String.valueOf(mPage);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mPage);
    }

    protected AShowableInAdpRequestEvent(Parcel in) {
        super(in);
        this.mPage = in.readInt();
    }
}
