/*
 * Binds media assets into image cells for a RecyclerView, one cell per asset. Each cell's view
 * carries its position as a tag, so the single click listener set on every cell can read that tag
 * to find the asset in the public assets list. Video assets show their thumbnail URI; all other
 * assets show their preview URI.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;

public class SimilarRecyclerAdapter extends RecyclerView.Adapter<SimilarRecyclerAdapter.ViewHolder> {

    // Underlying collection
    public ArrayList<? extends MediaAsset> assets = new ArrayList<>();

    // Click handler
    private View.OnClickListener mOnClickListener;
    private String mType;

    /**
     * The list passed in replaces the empty default, and the adapter keeps that same list object.
     * A null list would fail in getItemCount.
     */
    public SimilarRecyclerAdapter(Context context, ArrayList<? extends MediaAsset> mediaAssets, String type, View.OnClickListener listener) {
        assets = mediaAssets;
        mOnClickListener = listener;
        mType = type;
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.similar_image_view_container, parent, false);

        ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MediaAsset asset = assets.get(position);
        // Set on every bind because a recycled cell may now stand for a different position.
        holder.itemView.setTag(position);
        // Uri.parse throws on a null string, so each asset must supply the URI chosen here.
        if (asset instanceof VideoAsset)
            holder.mImageView.setImageURI(Uri.parse(asset.getThumbUri()));
        else
            holder.mImageView.setImageURI(Uri.parse(asset.getPreviewUri()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GettyListImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (GettyListImageView) itemView.findViewById(R.id.similar_image_view);
        }
    }
}
