/*
 * Binds a list of viewed assets to thumbnail cells. updateItems swaps the list and redraws every
 * cell. Each created view gets the shared listener, and each bind stores the cell's position in
 * its view tag and loads the asset's URL.
 */
package com.cydedex.gettyimages.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;

/**
 * Row of thumbnails of previously viewed assets. Every cell shares one click listener, which gets
 * the cell's item view.
 */
public class PreviouslyViewedAdapter extends RecyclerView.Adapter<PreviouslyViewedAdapter.ViewHolder> {

    private ArrayList<PreviouslyViewedAsset> mItems;
    private View.OnClickListener mOnClickListener;

    public PreviouslyViewedAdapter(ArrayList<PreviouslyViewedAsset> items, View.OnClickListener listener) {
        mItems = items;
        mOnClickListener = listener;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void updateItems(ArrayList<PreviouslyViewedAsset> items) {
        // The list is not copied, so later changes by the caller show up only after a notify call
        // or another updateItems.
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.similar_image_view_container, parent, false);

        ViewHolder holder = new ViewHolder(view);
        // The listener is set once per created view, not per bind, and a recycled view keeps it.
        view.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PreviouslyViewedAsset asset = mItems.get(position);
        // The tag is refreshed on every bind because views are recycled, so it always holds the
        // index in mItems this view now shows.
        holder.itemView.setTag(position);
        // Uri.parse throws on a null string, so a missing URL passes null instead.
        holder.mImageView.setImageURI(asset.getUrl() != null ? Uri.parse(asset.getUrl()) : null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached while mItems is null.
        return mItems == null ? 0 : mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GettyListImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (GettyListImageView) itemView.findViewById(R.id.similar_image_view);
        }
    }
}
