/*
 * Shows the user's download history in a RecyclerView, one row per DownloadAssetItem, with title,
 * thumbnail, download date and product type. Every row view gets the single click listener passed
 * to the constructor, so any action on a row is left to the caller. The holder can also open a
 * popup menu when its onClick gets a view with id menu_btn. The menu handler only logs the chosen
 * item when debug logging is on.
 */
package com.cydedex.gettyimages.adapters;

import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;

public class DownloadHistoryRecyclerAdapter extends RecyclerView.Adapter<DownloadHistoryRecyclerAdapter.DownloadAssetItemViewHolder> {

    /**
     * Stored as passed, so the row count and bound data follow that list's current contents;
     * callers must notify the adapter after changing it.
     */
    private ArrayList<DownloadAssetItem> mDownloadHistoryItems;
    private View.OnClickListener mOnClickListener;

    @Override
    public DownloadAssetItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemMessage = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);

        DownloadAssetItemViewHolder holder = new DownloadAssetItemViewHolder(itemMessage);
        holder.view = itemMessage;
        // The same listener is shared by all rows, and it receives the clicked row view.
        itemMessage.setOnClickListener(mOnClickListener);
        return holder;
    }

    //constructor for the adapter
    public DownloadHistoryRecyclerAdapter(ArrayList<DownloadAssetItem> downloadAssetItems, View.OnClickListener onClickListener) {
        mDownloadHistoryItems = downloadAssetItems;
        mOnClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(DownloadAssetItemViewHolder holder, int position) {


        final DownloadAssetItem downloadAssetItem = mDownloadHistoryItems.get(position);

        MediaAsset mediaAsset = downloadAssetItem.getMediaAsset();

        // Fields are set only when the media asset is present. Thumbnail, date and product type
        // also need a history item. They are cleared first, so a recycled row shows nothing of
        // an earlier item.
        holder.downloadHistoryItemName.setText("");
        // The cast picks the String overload of setImageURI, because a bare null would be
        // ambiguous; a null clears any image left by an earlier item.
        holder.downloadHistoryItemHeroImage.setImageURI((String) null);
        holder.downloadHistoryItemDateAdded.setText("");
        holder.downloadHistoryItemProductType.setText("");
        if (mediaAsset != null) {

            // Get name
            holder.downloadHistoryItemName.setText(mediaAsset.getTitle());

            DownloadHistoryItem downloadHistoryItem = downloadAssetItem.getDownloadHistoryItem();

            if (downloadHistoryItem != null) {
                // Reads the same history item held in downloadHistoryItem.
                holder.downloadHistoryItemHeroImage.setImageURI(downloadAssetItem.getDownloadHistoryItem().getThumbImage());
                holder.downloadHistoryItemDateAdded.setText(downloadHistoryItem.getFormattedDateDownloaded(holder.itemView.getContext()));
                // Get product type
                holder.downloadHistoryItemProductType.setText(downloadHistoryItem.getProductType());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDownloadHistoryItems.size();
    }


    /**
     * Holds the row's views. It is also a click and menu-item listener for a row menu button.
     */
    public class DownloadAssetItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        GettyListImageView downloadHistoryItemHeroImage;
        TextView downloadHistoryItemName;
        TextView downloadHistoryItemDateAdded;
        TextView downloadHistoryItemProductType;

        View view;

        int position;
        int viewId = -1;


        DownloadAssetItemViewHolder(View itemView) {
            super(itemView);


            //get handles on the information for this card view
            view = itemView;

            downloadHistoryItemHeroImage = (GettyListImageView) itemView.findViewById(R.id.imageView_download_item);
            downloadHistoryItemName = (TextView) itemView.findViewById(R.id.textView_download_history_item_name);
            downloadHistoryItemDateAdded = (TextView) itemView.findViewById(R.id.textView_download_history_item_download_date);
            downloadHistoryItemProductType = (TextView) itemView.findViewById(R.id.textView_download_history_item_product_type);
        }


        @Override
        public void onClick(View view) {

            // Only the menu button opens the popup; clicks from any other view id are ignored.
            switch (view.getId()) {
                case R.id.menu_btn:

                    PopupMenu popup = new PopupMenu(view.getContext(), view);
                    popup.inflate(R.menu.board_recycler_menu);
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                    break;
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            // Logs the chosen item only when Logger.debug is set. Returning true marks the menu
            // click as handled.
            int menuItemSelected = item.getItemId();
            int viewId = this.viewId;
            int positionId = getAdapterPosition();

            if (Logger.debug) Log.i("pop up pressed", " pop up pressed " + item);

            return true;
        }
    }

}
