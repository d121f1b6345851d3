/*
 * Binds showcase items into cards whose heights are fractions of the RecyclerView's height: the
 * first card uses the hero multiplier and the rest use the regular one. Only the first three
 * positions that have a hero image get an entrance. Such a card stays transparent until its image
 * loads, then animateItemForPosition slides it up and fades it in, staggered by position.
 * animationTable remembers which positions have started, so each plays once. translatorTable and
 * alphaTable hold the animators still running, so onViewRecycled can cancel them through the
 * position stored on the holder.
 */
package com.cydedex.gettyimages.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.interfaces.GettyListImageViewCallback;
import com.cydedex.gettyimages.views.GettyListImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ShowcaseRecyclerAdapter extends RecyclerView.Adapter<ShowcaseRecyclerAdapter.ShowcaseViewHolder> {

    /**
     * Fractions of the RecyclerView height. With a 1200 px list and a hero multiplier of 0.5, the
     * first card is 600 px; the int cast in onBindViewHolder drops any fraction of a pixel.
     */
    private float mHeroHeightMultiplier;
    private float mRegularHeightMultiplier;

    // View references
    private RecyclerView mRecyclerView;

    // Underlying collection
    private ArrayList<ShowcaseItem> mItems;


    // Click handler
    private View.OnClickListener mOnClickListener;



    /**
     * The context is not stored. The RecyclerView is kept so that each bind can read its current
     * height.
     */
    public ShowcaseRecyclerAdapter(Context context, ArrayList<ShowcaseItem> list, float heroMultiplier, float regularMultiplier,  RecyclerView recyclerView, View.OnClickListener listener) {
        mItems = list;
        mOnClickListener = listener;

        mRecyclerView = recyclerView;

        mHeroHeightMultiplier = heroMultiplier;
        mRegularHeightMultiplier = regularMultiplier;
        animationTable = new HashSet<>();
        translatorTable = new HashMap<>();
        alphaTable = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the adapter's own list, so a caller's changes to it reach getItemCount and binding.
     */
    public ArrayList<ShowcaseItem> getItems() {
        return mItems;
    }

    @Override
    public ShowcaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.homecard_layout, parent, false);

        ShowcaseViewHolder holder = new ShowcaseViewHolder(v);
        // Every card gets the same listener, set once when the view is created rather than on each
        // bind.
        v.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ShowcaseViewHolder holder, final int position) {

        final ShowcaseItem item = mItems.get(position);

        holder.textView.setText(item.getTitle());
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The height is recomputed on every bind because a recycled holder may move between
        // position 0 and later positions. Before the RecyclerView is laid out, getHeight is 0,
        // which gives a 0 px card.
        if (position == 0) {
            layoutParams.height = (int)(mRecyclerView.getHeight() * mHeroHeightMultiplier);
        } else {
            layoutParams.height = (int)(mRecyclerView.getHeight() * mRegularHeightMultiplier);
        }

        // A view with this id may have been added to the card elsewhere, so it is taken out before
        // reuse. The cast assumes the card's root is a RelativeLayout.
        View transitionView = holder.itemView.findViewById(R.id.imageView_transitionToSingleSet);
        if (transitionView != null) {
            ((RelativeLayout) holder.itemView).removeView(transitionView);

        }
        holder.itemView.setLayoutParams(layoutParams);

        // Focus at the horizontal centre and the top edge, so cropping keeps the top of the image
        // in view.
        holder.imageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));

        // Saved so that onViewRecycled can look up this card's running animators.
        holder.position = position;
        // A recycled card may still be hidden, fading or shifted by an entrance it played before.
        holder.itemView.setAlpha(1.0f);
        holder.itemView.setTranslationY(0f);

        // Items without a hero image URI show their title on an empty card.
        if (item.getHeroImageUri() == null || item.getHeroImageUri().equals("")) {
            // Clears any image left from the holder's previous item before returning, so the card
            // shows only its title.
            holder.imageView.setImageURI((String) null);
            return;
        }

        // First 3 items have special 'item rising from underneath' animations
        if (position < 3) {
            // Item animation already happened, so forget it
            if (animationTable.contains(position)) {
                // Shown at once with no callback, since this position has already had its
                // entrance.
                holder.itemView.setAlpha(1.0f);
                holder.imageView.setImageURI(item.getHeroImageUri());
                return;
            }


            // Kept invisible until the image arrives, so the slide and fade start from a blank
            // card rather than a half-loaded one.
            holder.itemView.setAlpha(0f);
            // The image is loaded with a callback so that the entrance waits for the picture
            // instead of starting on bind.
            holder.imageView.setImageURIWithCallback(Uri.parse(item.getHeroImageUri()), new GettyListImageViewCallback() {
                @Override
                public void ImageLoaded() {
                    // Make sure the animation runs only once per position.
                    if (animationTable.contains(position))
                        return;
                    animateItemForPosition(position, holder.itemView);
                }
            });
        } else {
            holder.imageView.setImageURI(item.getHeroImageUri());
        }
    }

    /**
     * Positions whose entrance has been started. Entries are only ever added, so each of the first
     * three positions animates at most once for the life of the adapter.
     */
    private HashSet<Integer> animationTable;
    /**
     * Translation and alpha animators that are still running, keyed by position. Each entry is
     * removed by its animator's end listener.
     */
    private HashMap<Integer, Animator> translatorTable;
    private HashMap<Integer, Animator> alphaTable;
    /**
     * Milliseconds of start delay per position: position 0 starts at once, position 1 after 130
     * ms, position 2 after 260 ms.
     */
    private int delayMultiplier = 130;

    private void animateItemForPosition(final int position, final View view) {
        // Slides the card up from 250 px below its place to 0 over 350 ms, easing out.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 250f, 0f);
        translateAnimator.setDuration(350);
        translateAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        if (position > 3) {
            translateAnimator.setStartDelay(delayMultiplier * 2);
        } else {
            translateAnimator.setStartDelay(delayMultiplier * position);
        }
        translateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The fade is created only when the delayed slide actually starts, so the card
                // stays invisible during its delay. At 1050 ms it runs three times as long as the
                // slide.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                alphaAnimator.setDuration(1050);
                alphaAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                alphaAnimator.start();
                // Registered after it starts; its end listener removes it again.
                alphaTable.put(position, alphaAnimator);
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        alphaTable.remove(position);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                translatorTable.remove(position);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translateAnimator.start();
        translatorTable.put(position, translateAnimator);
        // The position is marked as animated as soon as the animator starts. A later image
        // callback or bind for the same position then sees it and skips the entrance.
        animationTable.add(position);
    }

    @Override
    public void onViewRecycled(ShowcaseViewHolder holder) {
        // Looks up the animators by the position this holder was bound to and cancels any still
        // running, so they stop driving a view that is about to show another item.
        Animator translateAnimator = translatorTable.get(holder.position);
        Animator alphaAnimator = alphaTable.get(holder.position);
        holder.position = -1;
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        translatorTable.remove(holder.position);
        alphaTable.remove(holder.position);

        holder.position = -1;

        super.onViewRecycled(holder);
    }

    /**
     * Inner class that holds references to the views.
     */
    public static class ShowcaseViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        GettyListImageView imageView;
        // Adapter position this holder is currently bound to
        int position;

        /**
         * Finds the title and image views once, so binds do not search the card again.
         */
        ShowcaseViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.textView_homeTile);
            imageView = (GettyListImageView)itemView.findViewById(R.id.imageView_homeTile);

        }
    }
}
