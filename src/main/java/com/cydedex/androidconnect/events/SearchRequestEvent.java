/*
 * Carries a paged search request, either by a free-text phrase with optional artist and filter or
 * by a list of keywords joined into one comma-separated string, and can be sent through a Parcel.
 * Each constructor fills one mode and leaves the other mode's fields null, so consumers tell the
 * modes apart by which of getSearchPhrase or getKeywords is non-null. Page and requester go to the
 * superclass, and the parcel constructor reads the fields back in the exact order writeToParcel
 * writes them.
 */
package com.cydedex.androidconnect.events;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.Keyword;

import java.util.ArrayList;

public class SearchRequestEvent extends AShowableInAdpRequestEvent implements Parcelable {
	private final String mSearchPhrase;
	private final String mSearchType;
	private Filter mFilter;
	private final int mPageSize;
	private final String mArtist;

	private final String mKeywords;

	public SearchRequestEvent(int page, int pagesize, String searchType, String searchString, String artist, Filter filter, Object requester) {
		super(page, requester);
		mSearchType = searchType;
		mSearchPhrase = searchString;
		mPageSize = pagesize;
		mArtist = artist;
		mRequester = requester;
		// A null filter is replaced by a default Filter, so getFilter is non-null for objects
		// built by this constructor.
		mFilter = filter== null? new Filter() : filter;
		mKeywords = null;
	}

	public SearchRequestEvent(int page, int pagesize, String searchType, ArrayList<Keyword> keywords, Object requester) {
		super(page, requester);
		mSearchType = searchType;
		mPageSize = pagesize;
		mRequester = requester;
		mSearchPhrase = null;
		mArtist = null;
		mFilter = new Filter();
		// keywords must not be null, because the for-each loop in the conversion would throw on
		// it.
		mKeywords =convertKeywordListToString(keywords);
	}

	/**
	 * Joins each keyword's text with commas: texts sun and sea first give "sun,sea," and the
	 * trailing comma is then cut to leave "sun,sea". An empty list gives an empty string.
	 */
	private String convertKeywordListToString(ArrayList<Keyword> keywordsList) {
		String  output = "";
		for(Keyword keyword : keywordsList){
			output =output.concat(keyword.getText()).concat(",");
		}
		//to remove the last comma
		if (!output.isEmpty()) {
			output = output.substring(0, output.length()-1);
		}
		return output;
	}

	public String getSearchPhrase() {
		return mSearchPhrase;
	}

	public String getSearchType() {
		return (mSearchType != null) ? mSearchType : "";
	}

	/**
	 * Returns the page size as decimal text, so 20 becomes "20".
	 */
	public String getPageSize() {
		return String.valueOf(mPageSize);
	}

	public String getArtist() {
		return mArtist;
	}


	public Filter getFilter() {
		return mFilter;
	}

	public String getKeywords() {
		return mKeywords;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.mSearchPhrase);
		dest.writeString(this.mSearchType);
		dest.writeString(this.mArtist);
		dest.writeInt(this.mPageSize);
		dest.writeParcelable(this.mFilter, flags);
		dest.writeString(this.mKeywords);
	}

	protected SearchRequestEvent(Parcel in) {
		super(in);
		this.mSearchPhrase = in.readString();
		this.mSearchType = in.readString();
		this.mArtist = in.readString();
		this.mPageSize = in.readInt();
		this.mFilter = in.readParcelable(Filter.class.getClassLoader());
		this.mKeywords = in.readString();
	}

	public static final Parcelable.Creator<SearchRequestEvent> CREATOR = new Parcelable.Creator<SearchRequestEvent>() {
		@Override
		public SearchRequestEvent createFromParcel(Parcel source) {
			return new SearchRequestEvent(source);
		}

		@Override
		public SearchRequestEvent[] newArray(int size) {
			return new SearchRequestEvent[size];
		}
	};
}
