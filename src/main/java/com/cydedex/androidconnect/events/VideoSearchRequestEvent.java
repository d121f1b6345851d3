/*
 * Carries a paged video search request made of a search phrase and a filter, and can be sent
 * through a Parcel. Page and requester go to the superclass. writeToParcel writes the phrase, page
 * size and filter after the superclass state, and the parcel constructor must read them in that
 * same order.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.model.Filter;

public class VideoSearchRequestEvent extends AShowableInAdpRequestEvent implements Parcelable {
	private final String mSearchPhrase;
	private Filter mFilter;
	private final int mPageSize;

	public VideoSearchRequestEvent(int page, int pagesize, String searchString, Filter filter, Object requester) {
		super(page, requester);
		mSearchPhrase = searchString;
		mPageSize = pagesize;
		mRequester = requester;
		// A null filter becomes a default Filter, so objects built by this constructor always have
		// a non-null filter.
		mFilter = filter== null? new Filter() : filter;
	}

	public String getSearchPhrase() {
		return mSearchPhrase;
	}

	/**
	 * Page size as decimal text, so 25 gives "25".
	 */
	public String getPageSize() {
		return String.valueOf(mPageSize);
	}

	public Filter getFilter() {
		return mFilter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mSearchPhrase);
		dest.writeInt(this.mPageSize);
		dest.writeParcelable(this.mFilter, flags);
	}

	protected VideoSearchRequestEvent(Parcel in) {
		super(in);
		this.mSearchPhrase = in.readString();
		this.mPageSize = in.readInt();
		this.mFilter = in.readParcelable(Filter.class.getClassLoader());
	}

	public static final Parcelable.Creator<VideoSearchRequestEvent> CREATOR = new Parcelable.Creator<VideoSearchRequestEvent>() {
		@Override
		public VideoSearchRequestEvent createFromParcel(Parcel source) {
			return new VideoSearchRequestEvent(source);
		}

		@Override
		public VideoSearchRequestEvent[] newArray(int size) {
			return new VideoSearchRequestEvent[size];
		}
	};
}
