package com.cydedex.gettyimages.adapters;

import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydedex.androidconnect.model.AssetGridSize;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of board assets. Each row is half as tall as the RecyclerView is wide.
 */
public class BoardAssetsRecyclerAdapter extends RecyclerView.Adapter<BoardAssetsRecyclerAdapter.ViewHolder> {
    public RecyclerView mRecyclerView;

    private ArrayList<BoardAsset> mBoardAssets;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;

    private HashMap<Integer, AssetGridSize> mGridSizes = new HashMap<>();

    /**
     * This constructor helps to add access to the underlying data
     */
    public BoardAssetsRecyclerAdapter(ArrayList<BoardAsset> assets,  RecyclerView recyclerView,  View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        mBoardAssets = assets;
        mRecyclerView = recyclerView;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public GettyListImageView imageView;

        ViewHolder(View boardAssetView) {
            super(boardAssetView);
            this.imageView = (GettyListImageView)boardAssetView.findViewById(R.id.grid_imageview);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View boardAssetView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.board_assets_grid_view, parent, false);
        // create ViewHolder

        ViewHolder boardAssetCardViewHolder = new ViewHolder(boardAssetView);

        // Every cell shares these listeners. They find the asset through the position tag set in
        // onBindViewHolder.
        boardAssetView.setOnClickListener(mOnClickListener);
        boardAssetView.setOnLongClickListener(mOnLongClickListener);

        return boardAssetCardViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        BoardAsset asset = mBoardAssets.get(position);
        // A null comp URI leaves the image unchanged, so a recycled cell keeps what it last
        // showed.
        if (asset.getCompUri() != null) {
            holder.imageView.setImageURI(Uri.parse(asset.getCompUri()));
        }
        // The tag holds the bind-time position so the shared click listeners can look up the
        // asset.
        holder.itemView.setTag(position);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // For example, a 1080 px wide RecyclerView gives 540 px rows. Before layout the width is
        // 0, which gives 0-height rows.
        params.height = mRecyclerView.getWidth() / 2;
        holder.itemView.setLayoutParams(params);
        // The focus point is horizontally centred at the top edge, so cropping keeps the top of
        // the image.
        PointF focus = new PointF(0.5f,0);
        holder.imageView.getHierarchy().setActualImageFocusPoint(focus);


    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mBoardAssets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first cell gets its own view type, so its holder is never reused for other
        // positions. Both types inflate the same layout.
        return position == 0 ? 0 : 1;
    }
}
