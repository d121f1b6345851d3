package com.cydedex.gettyimages.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.gettyimages.R;

import java.util.ArrayList;

/**
 * Adapter only for the purpose of wrapping a string array as a recycler view.
 */
public class StringRecyclerAdapter extends RecyclerView.Adapter<StringRecyclerAdapter.StringViewHolder> {

    // Underlying collection
    private ArrayList<String> mItems;

    // Click handler
    private View.OnClickListener mOnClickListener;

    // Button handler
    private View.OnClickListener mButtonClickListener;

    /**
     * Counts whichever list was set last.
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recycler_text_view, parent, false);

        StringViewHolder holder = new StringViewHolder(v);
        // Every row shares one listener, which tells rows apart by their tag.
        v.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        final String item = mItems.get(position);

        holder.textView.setText(item);
        // Tag holds the adapter position for the shared click listener.
        holder.itemView.setTag(position);
    }


    /**
     * @param items             String Array that backs the recycler view
     * @param onClickListener   View.OnClickListener for when the item views are clicked
     */
    public StringRecyclerAdapter(ArrayList<String> items, View.OnClickListener onClickListener) {
        mItems = items;
        mOnClickListener = onClickListener;
    }

    /**
     * Replaces the list without notifying. The caller must call notifyDataSetChanged for the
     * change to show.
     */
    public void setItems(ArrayList<String> items) {
        mItems = items;
    }

    public ArrayList<String> getItems() {
        return mItems;
    }

    /**
     * Inner class that holds references to the views.
     */
    public static class StringViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        StringViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.textView_recyclerString);
        }
    }
}
