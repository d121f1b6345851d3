/*
 * Shows media assets as cards in a RecyclerView. When the first item is an image, it is shown as a
 * panorama: Picasso loads its mid-res URI into a bitmap target, which hands the bitmap to the VR
 * panorama view at 75% of the recycler's height. Every other card shows a plain image at 35% of
 * that height. A single click listener is attached to each card and to the panorama, and the
 * position is stored as a view tag so clicks can be told apart. The recycler reference comes
 * either from the constructor or from the parent passed to the first onCreateViewHolder call.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.gettyimages.views.GettyVrPanoramaView;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class VrRecyclerAdapter extends RecyclerView.Adapter<VrRecyclerAdapter.VrCardViewHolder> {

    /**
     * The backing list. Its size is the item count, and binding reads it by position.
     */
    public ArrayList<MediaAsset> items;
    private RecyclerView mRecyclerView;

    /**
     * A single listener shared by every card root and the panorama. The tags set during binding
     * carry each view's position.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Holds the Picasso target for the panorama load. Each bind of position 0 replaces it.
     */
    private Target mTarget;

    public VrRecyclerAdapter(RecyclerView rv, Context context, ArrayList<MediaAsset> items,
                             View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        this.items = items;
        this.mRecyclerView = rv;
    }

    /**
     * Leaves mRecyclerView null. onCreateViewHolder fills it from its parent before any bind sizes
     * a card.
     */
    public VrRecyclerAdapter(Context context, ArrayList<MediaAsset> items, View.OnClickListener onClickListener) {
        this.items = items;
        mOnClickListener = onClickListener;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VrCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VrCardViewHolder vrCardViewHolder = null;
        // Any failure while inflating or looking up views is printed, and null is returned as the
        // holder.
        try {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vr_card_layout, parent, false);

            vrCardViewHolder = new VrCardViewHolder(v);
            // The parent is the RecyclerView; binding sizes the cards from its height.
            if (mRecyclerView == null) {
                mRecyclerView = (RecyclerView) parent;
            }
            v.setOnClickListener(mOnClickListener);

        }catch (Exception ex ){
            ex.printStackTrace();
        }
        return vrCardViewHolder;


    }

    @Override
    public void onBindViewHolder(VrCardViewHolder holder, int position) {

        MediaAsset mediaAsset = items.get(position);

        holder.mTitleView.setText(mediaAsset.getTitle());
        // The root's tag records the bound position.
        holder.mRoot.setTag(position);

        // The panorama path is taken only for position 0, and only when that item is an
        // ImageAsset.
        if (position == 0 && mediaAsset instanceof ImageAsset) {

//            hiding image view for the first image, instead showing the Panorama View

            String baseUrl = mediaAsset.getCompUri();


            holder.mImageview.setVisibility(View.GONE);
            holder.mPanoView.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams imageLayoutParams = holder.mPanoView.getLayoutParams();

            // Changing the height of the panoramic view to 75% of the View height
            imageLayoutParams.height = (int) (mRecyclerView.getHeight() * 0.75);
            String uri = mediaAsset.getMidResUri();

            holder.mPanoView.setLayoutParams(imageLayoutParams);
            // With touch tracking off, dragging does not pan the panorama.
            holder.mPanoView.setTouchTrackingEnabled(false);
            holder.itemView.invalidate();
            holder.itemView.requestLayout();

            //Load picture
            final GettyVrPanoramaView vrRef = holder.mPanoView;
            vrRef.setTag(position);

            // On load, the bitmap is passed to the panorama view as a mono panorama, meaning a
            // single image rather than a stereo pair. A failed load is only logged when debug
            // logging is on.
            mTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    VrPanoramaView.Options panoOptions = new VrPanoramaView.Options();

                    panoOptions.inputType = VrPanoramaView.Options.TYPE_MONO;

                    vrRef.loadImageFromBitmap(bitmap, panoOptions);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if (Logger.debug) {
                        Log.i("VRRecycler Adapter", "Bitmap failed unable to load");
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // The VR view reports taps through its own event listener. This forwards them to the
            // shared listener with the panorama as the view, so both click paths pass the same
            // view.
            vrRef.setEventListener(new VrPanoramaEventListener() {
                @Override
                public void onClick() {
                    mOnClickListener.onClick(vrRef);
                }
            });

            vrRef.setOnClickListener(mOnClickListener);

            //load picture
            Picasso.with(holder.itemView.getContext()).load(mediaAsset.getMidResUri()).into(mTarget);


            holder.mImageview.setLayoutParams(imageLayoutParams);

        }else {
            // Other cards use the comp URI for an ImageAsset and the thumbnail URI for any other
            // media.
            String uri = null;

            if (mediaAsset instanceof ImageAsset) {

                uri = mediaAsset.getCompUri();

            }else{
                uri=  mediaAsset.getThumbUri();
            }

            ViewGroup.LayoutParams imageLayoutParams = holder.mImageview.getLayoutParams();

            // Changing the height of the image view to 35% of the View height
            imageLayoutParams.height = (int) (mRecyclerView.getHeight() * 0.35);

            // Hiding panoramic View
            holder.mPanoView.setVisibility(View.GONE);
            holder.mImageview.setLayoutParams(imageLayoutParams);

            //Load picture
            holder.mImageview.setImageURI(Uri.parse(uri));
            holder.mImageview.setVisibility(View.VISIBLE);
        }


        holder.mTitleView.setText(mediaAsset.getTitle());
        // The click listener was attached to itemView in onCreateViewHolder, so itemView also gets
        // the position tag.
        holder.itemView.setTag(position);
    }


    /**
     * Looks up the card's child views once per inflation. The title, panorama and image views are
     * all searched for inside the rl_card_layout root.
     */
    public static class VrCardViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout mRoot;
        TextView mTitleView;
        GettyVrPanoramaView mPanoView;
        GettyListImageView mImageview;

        VrCardViewHolder(View itemView) {
            super(itemView);
            mRoot = (RelativeLayout) itemView.findViewById(R.id.rl_card_layout);
            mTitleView = (TextView) mRoot.findViewById(R.id.textView_homeTile);
            mPanoView = (GettyVrPanoramaView) mRoot.findViewById(R.id.panoview_vrcard);

            //Disabling full screen and Info buttons on the panorama view
            mPanoView.setFullscreenButtonEnabled(false);
            mPanoView.setInfoButtonEnabled(false);

            mImageview = (GettyListImageView ) mRoot.findViewById(R.id.imageview_vrcard);

        }
    }

}
