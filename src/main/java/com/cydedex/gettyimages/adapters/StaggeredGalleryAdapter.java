/*
 * Lays out trending assets in a staggered grid, where the first cell spans the full width and the
 * other cells take part of it. On bind, a cell's size comes from GridAssetSizeHelper, using the
 * asset's maximum dimensions and the RecyclerView's width. The size is cached per position in
 * mGridSizes so it is worked out only once. Until the RecyclerView has a width, no size is
 * computed and the cell keeps its inflated layout. Each cell is tagged with its position for the
 * shared click listener.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a staggered grid of trending assets.
 */
public class StaggeredGalleryAdapter extends RecyclerView.Adapter<StaggeredGalleryAdapter.ViewHolder> {

    // Underlying collection
    private ArrayList<TrendingAsset> mAssets;

    // Click handler
    private View.OnClickListener mOnClickListener;

    // Asset sizes
    public HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();

    /**
     * Kept to read the grid's width at bind time; binding copes with it being null.
     */
    public RecyclerView recyclerView;


    public StaggeredGalleryAdapter(Context context, ArrayList<TrendingAsset> assets, RecyclerView view, View.OnClickListener listener) {
        mAssets = assets;
        mOnClickListener = listener;

        recyclerView = view;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.grid_image_view_container, parent, false);

        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(mOnClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TrendingAsset asset = mAssets.get(position);

        AssetGridSize gridSize = mGridSizes.get(position);
        // Span 1 marks the first, full-width cell and 2 marks every other cell. The same value is
        // passed to sizeForAsset and decides setFullSpan below.
        int span = (position == 0) ? 1 : 2;
        // A size is computed only when none is cached and the width is known. With a width of 0
        // nothing is cached, so a later bind of the same position tries again.
        if (gridSize == null && recyclerView != null && recyclerView.getWidth() != 0) {
            gridSize = GridAssetSizeHelper.sizeForAsset(asset.maxWidth, asset.maxHeight, recyclerView.getWidth(), span, holder.itemView.getContext());
            mGridSizes.put(position, gridSize);
        }

        if (gridSize != null && holder.itemView != null) {
            // The cast relies on the grid using a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // Makes the cell 8 dp taller than the computed image height, converted to pixels for
            // this context.
            layoutParams.height = gridSize.height + (int) UtilityFunctions.convertDpToPixel(8, holder.itemView.getContext());
            layoutParams.width = gridSize.width;
            layoutParams.setFullSpan(span == 1);
            holder.itemView.setLayoutParams(layoutParams);
        }


        // Set on every bind so the click listener reads the position the cell now shows.
        holder.itemView.setTag(position);
        holder.mImageView.setImageURI(Uri.parse(asset.getCompUrl()));
        holder.mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
    }

    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving the first position its own view type keeps its full-span holder in a separate
        // recycle pool from the ordinary cells.
        return (position == 0) ? 0: 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GettyListImageView mImageView;

        public ViewHolder(View view) {
            super(view);

            mImageView = (GettyListImageView) view.findViewById(R.id.grid_imageview);
        }
    }
}
