/*
 * Shows a list of events as home cards, each with the event name and its hero image. All cards
 * share one click listener. Each card view is tagged with its adapter position when bound, so the
 * listener can read the tag and look up the event through getItems().
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Event;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventViewHolder> {

    /**
     * Kept by reference; getItemCount and binding follow its current contents.
     */
    private ArrayList<Event> mItems;
    private View.OnClickListener mOnClickListener;
    private RecyclerView mRecyclerView;


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.homecard_layout, parent, false);

        EventViewHolder viewHolder = new EventViewHolder(v);

        // One listener for every card; the clicked card view is what it receives.
        v.setOnClickListener(mOnClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, final int position) {
        Event item = mItems.get(position);

        //update text
        holder.textView.setText(item.getName());

        // tag the item view with its position
        holder.itemView.setTag(position);

        holder.imageView.setImageURI(item.getHeroImageUri());



    }



    //constructor for the adapter
    public EventRecyclerAdapter(Context context, ArrayList<Event> items, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        mItems = items;
        mOnClickListener = onClickListener;
        mRecyclerView = recyclerView;

    }


    /**
     * Returns the list the adapter shows, so changes made through it show up after the adapter is
     * notified.
     */
    public ArrayList<Event> getItems(){
        return mItems;
    }


    //create the ViewHolder class
    public static class EventViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        GettyListImageView imageView;

        EventViewHolder(View itemView) {
            super(itemView);
            //get handles on the information for this card view

            textView = (TextView) itemView.findViewById(R.id.textView_homeTile);
            imageView = (GettyListImageView) itemView.findViewById(R.id.imageView_homeTile);
        }
    }

}
