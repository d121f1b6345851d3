/*
 * Lays out channel tiles in a RecyclerView: a tall header tile at position 0 and shorter tiles
 * after it, each sized from the RecyclerView's current dimensions and tinted with a gradient
 * color. A tile whose hero asset is not loaded yet posts a MetadataRequestEvent that names this
 * adapter as requester. The matching MetadataImageResponseEvent arrives through the default
 * EventBus, and the adapter stores the asset and refreshes that row. The adapter registers on the
 * bus when built and unregisters when detached from its RecyclerView, dropping its RecyclerView
 * reference at the same time.
 */
package com.cydedex.gettyimages.adapters;

import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.ChannelItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChannelItemRecyclerAdapter extends RecyclerView.Adapter<ChannelItemRecyclerAdapter.ChannelItemViewHolder> {

    private ArrayList<ChannelItem> channelItems;
    private View.OnClickListener clickListener;
    private RecyclerView mRecyclerView;
    /**
     * Fractions of the RecyclerView's size: the header row takes .85 of its height, other rows
     * take .4, and the gradient takes .8 of its width.
     */
    private final double heroHeightMultiplier = .85;
    private final double regularHeightMultiplier = .4;
    private final double gradientWidthMultiplier = .8;
    /**
     * Maps each item's hero asset id to its position so a metadata response can find the row to
     * refresh. If an id repeats, the last position wins.
     */
    private HashMap<String, Integer> assetIdPositionTable;

    public ArrayList<ChannelItem> getChannelItems() {
        return channelItems;
    }

    public ChannelItemRecyclerAdapter(ArrayList<ChannelItem> items, View.OnClickListener listener, RecyclerView recycler) {
        super();
        channelItems = items;
        clickListener = listener;
        mRecyclerView = recycler;

        // Loop through channelItems creating the lookup table for assetRequest
        // This allows us to know the position of an asset in the table
        // so that we can update the view
        assetIdPositionTable = new HashMap<>();
        for (int i = 0; i<channelItems.size(); i++) {
            assetIdPositionTable.put(items.get(i).getHeroAssetId(), i);
        }

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public ChannelItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        ChannelItemViewHolder vh = new ChannelItemViewHolder(view);
        view.setOnClickListener(this.clickListener);
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 ? R.layout.item_channel_header : R.layout.item_channel_normal);
    }

    @Override
    public void onBindViewHolder(ChannelItemViewHolder holder, int position) {
        ChannelItem channelItem = channelItems.get(position);
        // A null item returns early and leaves the reused row's previous content in place.
        if (holder.itemView == null || channelItem == null) {
            return;
        }

        holder.textView.setText(channelItem.getName());

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();

        if (position == 0) { // this is the hero header row
             // For a RecyclerView 1000 px tall this gives 850 px here and 400 px for other rows,
             // since the int cast truncates.
             params.height = (int)(mRecyclerView.getHeight() * heroHeightMultiplier);
        } else { // standard row
            params.height = (int)(mRecyclerView.getHeight() * regularHeightMultiplier);

            PointF focus = new PointF(0.5f,0);
            holder.imageView.getHierarchy().setActualImageFocusPoint(focus);
        }

        holder.itemView.setLayoutParams(params);

        // A RecyclerView 1080 px wide gives an 864 px gradient.
        Double maxGradientWidth = mRecyclerView.getWidth() * gradientWidthMultiplier;
        holder.gradientView.getLayoutParams().width = maxGradientWidth.intValue();



        // The stored hex has no leading #, so one is added. parseColor throws
        // IllegalArgumentException if the result is not a valid color.
        holder.gradientView.setColorFilter(Color.parseColor("#" + channelItem.getGradientHex()));


        // if the asset exists then use it to set the image
        // otherwise go request the asset details so we have the comp
        // to display
        if (channelItem.getHeroAsset() != null) {
            String compImageURI = channelItem.getHeroAsset().getCompUri();
            if (compImageURI != null) {
                holder.imageView.setImageURI(Uri.parse(compImageURI));
            }
        } else {
            // Only one id is sent, so the response handler reads just the first id and the first
            // asset.
            ArrayList<String> ids = new ArrayList<>();
            ids.add(channelItem.getHeroAssetId());

            EventBus.getDefault().post(new MetadataRequestEvent(ids, this));
        }
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        // if the requester is this class then it's our own asset request endpoint
        // que us to get details for the assetId we requested - set the asset and update the view
        if (event.getRequester() == this) {
            // The position comes from the table built in the constructor. notifyItemChanged
            // rebinds the row, which now finds the hero asset and shows its comp image instead of
            // requesting it again.
            int index = assetIdPositionTable.get(event.getAssetIds().get(0));
            ChannelItem item = channelItems.get(index);
            item.setHeroAsset(event.getAssets().get(0));
            notifyItemChanged(index); // update that item in the display
        }
    }

    @Override
    public int getItemCount() {
        return channelItems.size();
    }


    public static class ChannelItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        GettyListImageView imageView;
        ImageView gradientView;


        ChannelItemViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView)itemView.findViewById(R.id.textView_homeTile);
            this.imageView = (GettyListImageView)itemView.findViewById(R.id.imageView_homeTile);
            this.gradientView = (ImageView)itemView.findViewById(R.id.imageView_gradient);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cleared once detached, even though binding reads this field for row and gradient sizes.
        mRecyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
