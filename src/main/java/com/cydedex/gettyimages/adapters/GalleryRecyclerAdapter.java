package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.GridAssetSizeHelper;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-column staggered grid of media assets. Every cell is sized from its asset's dimensions and
 * shares one click listener, which gets the cell's item view.
 */
public class GalleryRecyclerAdapter<T extends MediaAsset> extends RecyclerView.Adapter<GalleryRecyclerAdapter.ViewHolder> {

    // Underlying collection, kept by reference
    private ArrayList<T> mAssets;

    // Click handler
    private View.OnClickListener mOnClickListener;

    /**
     * Cell sizes cached by position. A caller that refills the list with other assets clears it.
     */
    public HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();

    /**
     * Its width is needed before grid sizes can be computed.
     */
    public RecyclerView recyclerView;

    public GalleryRecyclerAdapter(Context context, ArrayList<T> assets, RecyclerView view, View.OnClickListener listener) {
        mAssets = assets;
        recyclerView = view;
        mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.grid_image_view_container, parent, false);

        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(mOnClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T asset = mAssets.get(position);

        // Computed once the RecyclerView has a width; until then the cell keeps its inflated size.
        AssetGridSize gridSize = mGridSizes.get(position);
        if (gridSize == null && recyclerView != null && recyclerView.getWidth() != 0) {
            gridSize = GridAssetSizeHelper.sizeForAsset(asset.getMaxWidth(), asset.getMaxHeight(), recyclerView.getWidth(), 2, holder.itemView.getContext());
            mGridSizes.put(position, gridSize);
        }

        if (gridSize != null) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // 8 dp of spacing are added to the image height.
            params.height = gridSize.height + (int) UtilityFunctions.convertDpToPixel(8, holder.itemView.getContext());
            params.width = gridSize.width;
            holder.itemView.setLayoutParams(params);
        }

        holder.itemView.setTag(position);
        // Videos show their thumbnail, other assets their preview.
        String uri = asset instanceof VideoAsset ? asset.getThumbUri() : asset.getPreviewUri();
        holder.mImageView.setImageURI(uri != null ? Uri.parse(uri) : null);
    }

    @Override
    public int getItemCount() {
        return mAssets.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GettyListImageView mImageView;

        public ViewHolder(View view) {
            super(view);
            mImageView = (GettyListImageView) view.findViewById(R.id.grid_imageview);
            // Crops around the top centre, so the top of tall images stays visible.
            mImageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        }
    }
}
