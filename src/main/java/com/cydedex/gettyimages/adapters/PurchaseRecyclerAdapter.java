/*
 * Creating a row inflates it, looks up its four views once in the holder and attaches the shared
 * listener. Binding then fills those views from the purchase at the row's position. A text whose
 * source value is null is set to null, which shows as empty.
 */
package com.cydedex.gettyimages.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.presenters.ProfilePurchasesPresenter;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;

/**
 * Purchased assets with thumbnail, asset id, purchase date and license model. The list is kept by
 * reference; every row shares one click listener, which gets the row view.
 */
public class PurchaseRecyclerAdapter extends RecyclerView.Adapter<PurchaseRecyclerAdapter.PurchaseItemViewHolder> {

    private ArrayList<PurchaseItem> mPurchases;
    private View.OnClickListener mOnClickListener;

    public PurchaseRecyclerAdapter(ArrayList<PurchaseItem> purchases, ProfilePurchasesPresenter presenter, View.OnClickListener onClickListener) {
        // The list is not copied, and this class has no method to replace it. Changes to it show
        // only after the caller notifies the adapter.
        mPurchases = purchases;
        mOnClickListener = onClickListener;
    }

    @Override
    public PurchaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.download_history_item, parent, false);
        PurchaseItemViewHolder holder = new PurchaseItemViewHolder(itemView);
        // No position tag is set on bind here, so the listener gets only the row view.
        itemView.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseItemViewHolder holder, int position) {
        PurchaseItem purchase = mPurchases.get(position);

        // Uri.parse throws on a null string, so a missing thumbnail URI passes null instead.
        holder.thumbnail.setImageURI(purchase.getThumbUri() != null ? Uri.parse(purchase.getThumbUri()) : null);
        holder.name.setText(purchase.getAssetId());
        // getFormattedDatePurchased needs a date to parse.
        holder.datePurchased.setText(purchase.getDatePurchased() != null
                ? purchase.getFormattedDatePurchased(holder.itemView.getContext())
                : null);
        holder.licenseModel.setText(purchase.getLicenseModel());
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return mPurchases.size();
    }

    public static class PurchaseItemViewHolder extends RecyclerView.ViewHolder {
        GettyListImageView thumbnail;
        TextView name;
        TextView datePurchased;
        TextView licenseModel;

        /**
         * The lookups run once per created row, so binding only sets contents.
         */
        PurchaseItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (GettyListImageView) itemView.findViewById(R.id.imageView_download_item);
            name = (TextView) itemView.findViewById(R.id.textView_download_history_item_name);
            datePurchased = (TextView) itemView.findViewById(R.id.textView_download_history_item_download_date);
            licenseModel = (TextView) itemView.findViewById(R.id.textView_download_history_item_product_type);
        }
    }
}
