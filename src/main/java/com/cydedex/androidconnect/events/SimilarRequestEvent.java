/*
 * Asks for one page of assets similar to the asset with the given id, and can be passed through a
 * Parcel. Page and requester go to the superclass, and the parcel constructor reads the id and
 * then the page size in the same order writeToParcel writes them, after the superclass state.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarRequestEvent extends AShowableInAdpRequestEvent implements Parcelable {
	private final String mId;
	private final int mPageSize;

	public SimilarRequestEvent(int page, int pagesize, String id, Object requester) {
		super(page, requester);
		mId = id;
		mPageSize = pagesize;
		mRequester = requester;
	}

	public String getId() {
		return mId;
	}

	/**
	 * Page size as decimal text, so 30 gives "30".
	 */
	public String getPageSize() {
		return String.valueOf(mPageSize);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mId);
		dest.writeInt(this.mPageSize);
	}

	protected SimilarRequestEvent(Parcel in) {
		super(in);
		this.mId = in.readString();
		this.mPageSize = in.readInt();
	}

	public static final Parcelable.Creator<SimilarRequestEvent> CREATOR = new Parcelable.Creator<SimilarRequestEvent>() {
		@Override
		public SimilarRequestEvent createFromParcel(Parcel source) {
			return new SimilarRequestEvent(source);
		}

		@Override
		public SimilarRequestEvent[] newArray(int size) {
			return new SimilarRequestEvent[size];
		}
	};
}
