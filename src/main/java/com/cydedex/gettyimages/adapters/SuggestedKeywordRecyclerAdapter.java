/*
 * Lists search suggestions, each a SearchObject whose string fills a text row. Rows marked as
 * previous searches show a button wired to the button listener. They also show a clock icon before
 * the text when the four-argument constructor asked for it. Other rows hide the button. Both the
 * row and the button carry the position as a tag, so the shared listeners can find the item. Two
 * methods change a search found by equality with a new SearchObject built from a string. One
 * deletes it and refreshes the list; the other keeps it but clears its previous-search flag and
 * timestamp without refreshing.
 */
package com.cydedex.gettyimages.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.gettyimages.R;

import java.util.ArrayList;

public class SuggestedKeywordRecyclerAdapter extends RecyclerView.Adapter<SuggestedKeywordRecyclerAdapter.SuggestedKeywordViewHolder> {

    // Underlying collection
    private ArrayList<SearchObject> mItems;

    // Click handler
    private View.OnClickListener mOnClickListener;

    // Button handler
    private View.OnClickListener mButtonClickListener;

    /**
     * Only the four-argument constructor sets this. The three-argument constructor leaves it
     * false, so no clock icon is drawn.
     */
    private boolean isLeftDrawableNeeded = false;
    public SuggestedKeywordRecyclerAdapter(ArrayList<SearchObject> items, View.OnClickListener onClickListener, View.OnClickListener buttonClickListener) {
        mItems = items;
        mOnClickListener = onClickListener;
        mButtonClickListener = buttonClickListener;
    }

    /**
     * When leftDrawableNeeded is true, previous searches also get a clock icon on the left of their text.
     */
    public SuggestedKeywordRecyclerAdapter(ArrayList<SearchObject> items, View.OnClickListener onClickListener, View.OnClickListener buttonClickListener, boolean leftDrawableNeeded) {
        isLeftDrawableNeeded = leftDrawableNeeded;
        mButtonClickListener = buttonClickListener;
        mItems = items;
        mOnClickListener = onClickListener;
    }

    @Override
    public SuggestedKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.suggestedkeyword_layout, parent, false);

        SuggestedKeywordViewHolder holder = new SuggestedKeywordViewHolder(v);
        v.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(SuggestedKeywordViewHolder holder, int position) {
        final SearchObject item = mItems.get(position);

        holder.textView.setText(item.mString);
        holder.itemView.setTag(position);
        // The button gets the same position tag as its row, so the button listener can tell which
        // search it belongs to.
        holder.keywordButton.setTag(position);

        if (item.isPreviousSearch) {
            holder.keywordButton.setVisibility(View.VISIBLE);
            holder.keywordButton.setOnClickListener(mButtonClickListener);

            if (isLeftDrawableNeeded) {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(holder.textView.getContext().getResources().getDrawable(R.mipmap.ic_access_time), null, null, null);
            }

        } else {
            holder.keywordButton.setVisibility(View.GONE);
            // The listener is attached even to hidden buttons, so a recycled holder has the same
            // wiring whichever kind of item it shows.
            holder.keywordButton.setOnClickListener(mButtonClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Inner class that holds references to the views.
     */
    public class SuggestedKeywordViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageButton keywordButton;

        SuggestedKeywordViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.suggestedKeywordTextView);
            keywordButton = (ImageButton)itemView.findViewById(R.id.suggestedKeywordDiagButton);
        }
    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method before the rows
     * reflect the change.
     */
    public void setItems(ArrayList<SearchObject> items) {
        mItems = items;
    }

    public ArrayList<SearchObject> getItems() {
        return mItems;
    }

    /**
     * ArrayList.remove drops only the first item equal to the new SearchObject, as judged by its
     * equals. When nothing matches, the list is unchanged but the whole list is still redrawn.
     */
    public void removeSearchFromAdapter(String string) {
        SearchObject searchObject = new SearchObject(string);
        mItems.remove(searchObject);
        notifyDataSetChanged();
    }

    /**
     * The contains check and the loop both use equals. The loop keeps the last match, so with
     * duplicates only the last one is changed. No notify is sent, so visible rows keep showing the
     * button until they are rebound.
     */
    public void removeSearchFromAutoComplete(String string) {
        SearchObject searchObject = new SearchObject(string);
        if (mItems.contains(searchObject)) {
            int index = -1;
            for (int i = 0; i < mItems.size(); i++) {
                SearchObject so = mItems.get(i);
                if (so.equals(new SearchObject(string))) {
                    index = i;
                }
            }
            if (index != -1) {
                mItems.get(index).isPreviousSearch = false;
                mItems.get(index).searchTimeStamp = -1;
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list, as ArrayList.get does.
     */
    public SearchObject getItem(int i) {
        return mItems.get(i);
    }
}
