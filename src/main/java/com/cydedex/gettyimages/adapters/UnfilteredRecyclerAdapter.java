/*
 * Binds a list of image assets into expandable cards, using the item-count, create and bind hooks
 * that ParallaxRecyclerAdapter calls. Each bind fills the text and image and sizes the image to
 * fit the RecyclerView. It restores the card's expanded state from a set of positions and routes
 * the image, license, share and event taps to an OnUnfilteredInteraction handler. Tapping the
 * expand button toggles that position in the set and updates the same holder in place, animated on
 * Lollipop and later. Cards slide in the first time a position further down the list is bound.
 * Analytics events are logged for image taps and expansions.
 */
package com.cydedex.gettyimages.adapters;

import android.animation.TimeInterpolator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashSet;

public class UnfilteredRecyclerAdapter extends ParallaxRecyclerAdapter<ImageAsset> {

    /**
     * Every lookup in this class reads this list: binding takes items by position, and the item
     * count is its size.
     */
    private ArrayList<ImageAsset> unfilteredAssets;

    private OnUnfilteredInteraction mInteractionHandler;

    private RecyclerView mRecyclerView;

    /**
     * Highest position that has played the slide-in animation. It starts at -1 so that position 0
     * animates on its first bind.
     */
    private int mLastCardSlidePosition = -1;

    /**
     * Positions of expanded cards. Binding reads this set, so a recycled view shows the state of
     * the position it is now bound to, not the one it last held.
     */
    private HashSet<Integer> mExpandedCardSet = new HashSet<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Callbacks for card actions. Every call site checks the handler for null first, so with a
     * null handler those taps do nothing.
     */
    public interface OnUnfilteredInteraction {
        void navigateToUnfilteredADP(ImageAsset imageAsset);

        void startSingleImageView(ImageAsset mImageAssetSingle);

        void shareUnfilteredAsset(ImageAsset mImageAssetSingle);

        void moreFromUnfilteredEvent(ImageAsset mImageAssetSingle);
    }

    public UnfilteredRecyclerAdapter(ArrayList<ImageAsset> unfilteredAssets, RecyclerView recycler,
                                     OnUnfilteredInteraction interactionHandler) {
        super(unfilteredAssets);
        this.unfilteredAssets = unfilteredAssets;
        mRecyclerView = recycler;
        this.mInteractionHandler = interactionHandler;
        // The analytics instance comes from the recycler's context, so the recycler passed in must
        // be non-null.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(recycler.getContext());
    }

    public ArrayList<ImageAsset> getUnfilteredAssets() {
        return unfilteredAssets;
    }

    /**
     * Appends a new page to the end of the backing list and then redraws every row with
     * notifyDataSetChanged. When the backing list is null, nothing is appended.
     */
    public void appendUfilteredAssets(ArrayList<ImageAsset> unfilteredAssetsTemp) {
        if (unfilteredAssets != null) {
            if (unfilteredAssets == null) {
                unfilteredAssets = new ArrayList<>();
            }

            unfilteredAssets.addAll(unfilteredAssetsTemp);
            notifyDataSetChanged();
        }
    }



    public void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder,
                                     ParallaxRecyclerAdapter<ImageAsset> adapter, final int position) {

        // The item is read before the checks below, so position must be within the list.
        final ImageAsset item = unfilteredAssets.get(position);

        // Holders of another type, missing item views and null list entries are skipped, and the
        // view is left as it was.
        if (viewHolder == null ||
                ( viewHolder != null && !(viewHolder instanceof UnfilteredItemViewHolder))
                || viewHolder.itemView == null || item==null) {
            return;
        }

        final UnfilteredItemViewHolder holder = (UnfilteredItemViewHolder) viewHolder;

        holder.titleTextView.setText(item.getTitle());
        holder.captionTextView.setText(item.getCaption());

        // The image and its tap-to-open listener are set only when the asset has a comp URI;
        // otherwise a recycled card's are cleared.
        if(item.getCompUri()!=null) {
            holder.imageView.setImageURI(Uri.parse(item.getCompUri()));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAnalytics.getInstance(mRecyclerView.getContext())
                            .logEvent("Unfiltered_ItemTapped_I", null);
                    if (mInteractionHandler != null) {
                        mInteractionHandler.startSingleImageView(item);
                    }
                }
            });
        } else {
            holder.imageView.setImageURI((String) null);
            holder.imageView.setOnClickListener(null);
        }

        // Sizing runs on every bind because a recycled view keeps the previous asset's width and
        // height.
        setImageViewLayoutParams(item, holder);

        final boolean isExpanded = mExpandedCardSet.contains(position);

        boolean hasEventIds = item.getEventIds() != null && item.getEventIds().size() > 0;

        // A collapsed card clamps the caption to two lines and the title to one. An expanded card
        // lifts both limits and shows the license button. It shows the event link only when the
        // asset has at least one event id.
        holder.captionTextView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 2);
        holder.titleTextView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 1);
        holder.moreFromThisEventTextView.setVisibility(isExpanded && hasEventIds ? View.VISIBLE : View.GONE);
        holder.licenseButton.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.moreLessCaptionButton.setImageResource(isExpanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        // The listener captures this bind's position, item and holder. It flips the position in
        // the set and reapplies the same view settings directly, without rebinding.
        holder.moreLessCaptionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!mExpandedCardSet.contains(position)) {
                    mExpandedCardSet.add(position);
                } else {
                    mExpandedCardSet.remove(position);
                }
                final boolean isExpanded = mExpandedCardSet.contains(position);
                boolean hasEventIds = item.getEventIds() != null && item.getEventIds().size() > 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // beginDelayedTransition has to run before the view changes below, so the
                    // framework records the before state and animates to the after state. Below
                    // Lollipop the change applies without animation.
                    TransitionManager.beginDelayedTransition(mRecyclerView, getEnlargeShrinkCardTransition(position));
                }
                holder.captionTextView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 2);
                holder.titleTextView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 1);
                holder.moreFromThisEventTextView.setVisibility(isExpanded && hasEventIds ? View.VISIBLE : View.GONE);
                holder.licenseButton.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.moreLessCaptionButton.setImageResource(isExpanded
                                ? R.drawable.ic_expand_less
                                : R.drawable.ic_expand_more
                );

                // Only expanding logs an event. The bundle carries the image id and, when the
                // asset has one, its first event id.
                if (mExpandedCardSet.contains(position)) {
                    Bundle bundle = new Bundle();

                    if(hasEventIds){
                        bundle.putString("eventId", String.valueOf(item.getEventIds().get(0)));
                    }
                    bundle.putString("imageId", item.getId());

                    mFirebaseAnalytics.logEvent("QUERY_SEARCH_TAPPED_EXPAND", bundle);
                }
            }
        });
        holder.licenseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mInteractionHandler != null) {
                    mInteractionHandler.navigateToUnfilteredADP(item);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInteractionHandler != null) {
                    mInteractionHandler.shareUnfilteredAsset(item);
                }
            }
        });
        // Clearing the transformation method removes any text transformation, such as all-caps, so
        // the link text shows as written.
        holder.moreFromThisEventTextView.setTransformationMethod(null);
        holder.moreFromThisEventTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInteractionHandler != null) {
                    mInteractionHandler.moreFromUnfilteredEvent(item);
                }
            }
        });
        // Called last, after all content and listeners are set, so the card slides in fully
        // populated.
        setCardSlideAnimation(holder.itemView, position);
    }

    /**
     * Plays the slide-in only for a position beyond the highest already animated. For example,
     * after positions 0 to 5 have animated, binding 4 again does nothing, while binding 6 animates
     * and raises the mark to 6. On Lollipop and later the platform linear_out_slow_in interpolator
     * replaces the resource's own.
     */
    private void setCardSlideAnimation(View viewToAnimate, int position) {
        if (position > mLastCardSlidePosition) {
            mLastCardSlidePosition = position;
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.slide_in_bottom);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animation.setInterpolator(viewToAnimate.getContext(),
                        android.R.interpolator.linear_out_slow_in);
            }
            viewToAnimate.startAnimation(animation);
        }
    }

    /**
     * Called after the toggle, so a true contains() means the card is expanding. Both branches add
     * a fade-out, a bounds change and a fade-in, all with the same interpolator. Because the
     * ordering is together, all three run at once, and the branches differ only in the order the
     * transitions are added.
     */
    private TransitionSet getEnlargeShrinkCardTransition(int cardPosition) {
        TransitionSet transition = new TransitionSet().setOrdering(TransitionSet.ORDERING_TOGETHER);
        TimeInterpolator interpolator = new LinearOutSlowInInterpolator();
        if (mExpandedCardSet.contains(cardPosition)) {
            transition = transition
                    .addTransition(new Fade(Fade.OUT).setInterpolator(interpolator))
                    .addTransition(new ChangeBounds().setInterpolator(interpolator))
                    .addTransition(new Fade(Fade.IN).setInterpolator(interpolator));
        } else {
            transition = transition
                    .addTransition(new Fade(Fade.IN).setInterpolator(interpolator))
                    .addTransition(new ChangeBounds().setInterpolator(interpolator))
                    .addTransition(new Fade(Fade.OUT).setInterpolator(interpolator));
        }
        return transition;
    }

    public RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup viewGroup,
                                                          ParallaxRecyclerAdapter<ImageAsset> adapter, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_unfiltered, viewGroup, false);

        return new UnfilteredItemViewHolder(view);
    }


    public int getItemCountImpl(ParallaxRecyclerAdapter<ImageAsset> adapter) {
        return unfilteredAssets.size();
    }

    /**
     * Looks up each child view once per inflated card so that binding does not search the view
     * tree. The casts require the item_unfiltered layout to contain these ids with these view
     * types.
     */
    public static class UnfilteredItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView, captionTextView, moreFromThisEventTextView;
        GettyListImageView imageView;
        Button shareButton, licenseButton;
        ImageButton moreLessCaptionButton;

        UnfilteredItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.textView_title);
            captionTextView = (TextView) itemView.findViewById(R.id.textView_caption);
            imageView = (GettyListImageView) itemView.findViewById(R.id.imageView_homeTile);
            moreLessCaptionButton = (ImageButton) itemView.findViewById(R.id.button_moreButton);
            shareButton = (Button) itemView.findViewById(R.id.button_shareButton);
            licenseButton = (Button) itemView.findViewById(R.id.button_license);
            moreFromThisEventTextView = (TextView) itemView.findViewById(R.id.textView_moreFromThisEvent);
        }
    }

    /**
     * Scales the image to the recycler's width, then shrinks it further if it would be taller than
     * the recycler, keeping the aspect ratio. For example, with a 1080x1500 recycler and a
     * 2000x4000 image, the ratio 0.54 gives 1080x2160. Since 2160 exceeds 1500, both sides are
     * multiplied by 1500/2160 ≈ 0.694, giving 750x1500.
     */
    private void setImageViewLayoutParams(ImageAsset imageAsset, UnfilteredItemViewHolder holder) {
        float totalAvailableHeight = mRecyclerView.getHeight();
        float totalAvailableWidth = mRecyclerView.getWidth();

        float thisImageWidth = imageAsset.getMaxWidth();
        float thisImageHeight = imageAsset.getMaxHeight();

        float proposedRatio = totalAvailableWidth / thisImageWidth;

        float proposedScaledHeight = thisImageHeight * proposedRatio;
        float theRestOfTheWidth = thisImageWidth * proposedRatio;

        // if the proposed cell height is too tall
        if (proposedScaledHeight > totalAvailableHeight) {
            // get a ratio for the rest of the size
            // (it's the one dimension that will be too big for the card)
            float ratioOfProposedHeightToRealHeight = totalAvailableHeight / proposedScaledHeight;

            // resize the proposed cell height
            proposedScaledHeight *= ratioOfProposedHeightToRealHeight;

            // resize the proposed width so it's in aspect ratio with the height
            theRestOfTheWidth *= ratioOfProposedHeightToRealHeight;
        }

        ViewGroup.LayoutParams imageLayoutParams = holder.imageView.getLayoutParams();
        // The casts truncate, so both sizes round down to whole pixels.
        imageLayoutParams.height = (int) proposedScaledHeight;
        imageLayoutParams.width = (int) theRestOfTheWidth;
        holder.imageView.setLayoutParams(imageLayoutParams);
    }
}
