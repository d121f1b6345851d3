/*
 * Binds a list of Product agreements to RecyclerView rows, each with a title line and a second
 * line. onCreateViewHolder inflates a row and sets the one shared click listener on it.
 * onBindViewHolder chooses both lines by whether the product has a name: named products show as
 * UltraPack with a download count, and unnamed ones show by their type with an expiry date.
 */
package com.cydedex.gettyimages.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydedex.androidconnect.model.Product;
import com.cydedex.gettyimages.R;

import java.util.ArrayList;

/**
 * AgreementRecyclerAdapter
 * <p>
 * Populates Products and UltraPack agreements
 */

public class AgreementRecyclerAdapter extends RecyclerView.Adapter<AgreementRecyclerAdapter.AgreementItemViewHolder> {

    /**
     * May be null, in which case getItemCount reports zero and no row is bound.
     */
    private ArrayList<Product> mProducts;
    /**
     * Shared by every row and set on each inflated row root in onCreateViewHolder.
     */
    private View.OnClickListener mOnClickListener;

    public AgreementRecyclerAdapter(@Nullable ArrayList<Product> products, Object presenter, View.OnClickListener onClickListener) {
          mProducts = products;
        mOnClickListener = onClickListener;
    }

    @Override
    public AgreementItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemMessage = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_item_view, parent, false);
        AgreementItemViewHolder holder = new AgreementItemViewHolder(itemMessage);
        holder.view = itemMessage;
        itemMessage.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AgreementItemViewHolder holder, int position) {
        final Product product = mProducts.get(position);

        String productName = product.getName();
        // With no name, the title comes from the type. The three known type codes map to display
        // labels, any other code is shown as it is, and an agreement name is appended when
        // present: type easyaccess with agreement name X gives "Easy Access - X".
        if (productName == null) {
            productName = product.getType();
            if (productName.equals("premiumaccess")){
             productName = "Premium Access";
            }
            if (productName.equals("editorialsubscription")){
                productName = "Editorial Subscription";
            }
            if (productName.equals("easyaccess")){
                productName = "Easy Access";
            }
            if (product.agreementName != null){
                productName += " - "+product.agreementName;
            }
        } else {
            // Any product that has a name is titled UltraPack, whatever that name is.
            productName = "UltraPack";
        }

        holder.productName.setText(productName);
        // The same name test picks the second line. For named products it is a remaining/limit
        // count: remaining "3" and limit "10" give the downloads_remaining text followed by "
        // 3/10". For other products it is the formatted expiry date inside the expires string.
        if (product.getName() != null) {
            holder.productExpiration.setText(
                holder.itemView.getContext().getString(R.string.downloads_remaining).
                        concat(" ").
                        concat(product.getDownloadsRemaining().
                                concat("/").
                                concat(product.getDownloadLimit())));
        } else {
            holder.productExpiration.setText(holder.itemView.getContext().getString(R.string.expires, product.getFormattedExpirationDate(holder.itemView.getContext())));
        }

    }

    @Override
    public int getItemCount() {
        return mProducts == null ? 0 : mProducts.size();
    }


    /**
     * Caches the two text views of a product_item_view row so binding does not look them up again.
     */
    public class AgreementItemViewHolder extends RecyclerView.ViewHolder{
        View view;
        int position;
        TextView productName;
        TextView productExpiration;

        AgreementItemViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            productName = (TextView)itemView.findViewById(R.id.productName_textView);
            productExpiration = (TextView)itemView.findViewById(R.id.productExpiration_textView);
        }
    }



}
