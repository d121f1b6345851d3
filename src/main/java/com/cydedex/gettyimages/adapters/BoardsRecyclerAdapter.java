/*
 * Shows boards as cards in a RecyclerView and turns each card's controls into actions. Binding
 * fills the name, description, last-update text and asset count. It then either shows the board's
 * hero image or paints a colored placeholder and posts an event asking for the hero asset. The
 * share button sends a board link through an ACTION_SEND intent, and the overflow button opens a
 * popup whose edit item starts BoardCreationActivity in edit mode and whose remove item posts a
 * delete request on the default EventBus. Shares, menu taps and both actions are logged to
 * Firebase Analytics.
 */
package com.cydedex.gettyimages.adapters;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.BoardDeleteRequestEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetRequestEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.ColorPickerSingleton;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.BoardCreationActivity;
import com.cydedex.gettyimages.interfaces.IBoardListView;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * An adapter for Boards Recycler View.
 * 
 */
public class BoardsRecyclerAdapter extends RecyclerView.Adapter<BoardsRecyclerAdapter.BoardsCardViewHolder> {

    /**
     * Backing list: addMoreBoards appends to this same list, and share, remove and edit all index
     * into it by position.
     */
    private ArrayList<Board> mBoards;
    private View.OnClickListener mOnClickListener;
    /**
     * Supplies the context that removeItem and editItem use, in place of the clicked view's
     * context.
     */
    public IBoardListView mView;
    private EventBus mBus = EventBus.getDefault();

    public BoardsRecyclerAdapter(IBoardListView view, ArrayList<Board> board, View.OnClickListener onClickListener) {
        mBoards = board;
        mOnClickListener = onClickListener;
        mView = view;
    }

    @Override
    public BoardsCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemMessage = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_boards, parent, false);
        BoardsCardViewHolder boardsCardViewHolder = new BoardsCardViewHolder(itemMessage);
        boardsCardViewHolder.view = itemMessage;
        itemMessage.setOnClickListener(mOnClickListener);
        return boardsCardViewHolder;
    }

    @Override
    public void onBindViewHolder(BoardsCardViewHolder holder, int position) {
        final Board board = mBoards.get(position);
        holder.boardNameView.setText(board.getName());

        // A null or empty description hides the line with GONE so it takes no space. Any other
        // description sets it visible again, which matters because holders are reused.
        if (board.description != null){
            if (!board.description.equals("")){
                holder.boardDescriptionView.setVisibility(View.VISIBLE);
                holder.boardDescriptionView.setText(board.description);

            } else {
                holder.boardDescriptionView.setVisibility(View.GONE);
            }
        } else {
            holder.boardDescriptionView.setVisibility(View.GONE);
        }
        // Made readable by turning every T into a space and dropping every Z, so a value shaped
        // like yyyy-MM-ddTHH:mm:ssZ becomes yyyy-MM-dd HH:mm:ss. A null date leaves whatever text
        // the reused holder already had.
        if(board.getLast_updated_date() != null) {
            String cleanedUpDate = board.getLast_updated_date().replace("T", " ");
            holder.boardLastUpdate.setText(cleanedUpDate.replace("Z", ""));
        }
        // The count fills the integer placeholder in the string resource.
        holder.imagesCounter.setText(holder.view.getContext().getString(R.string.board_images_count, board.getAsset_count()));

        if (board.getHeroImage() != null) {
            holder.boardHeroImage.setImageURI(board.getHeroImage());
            PointF focus = new PointF(0.5f,0);
            holder.boardHeroImage.getHierarchy().setActualImageFocusPoint(focus);
        } else {
            // With no hero image, the card gets a background from the color resource that
            // ColorPickerSingleton returns, and a request naming the board's last updated asset is
            // posted. This repeats on every bind of such a board until it has a hero image.
            int color = ColorPickerSingleton.getInstance().getColor();
            holder.boardHeroImage.setBackground(new ColorDrawable(holder.view.getResources().getColor(color)));
            mBus.post(new BoardHeroAssetRequestEvent(board,board.getLastUpdatedAssetId()));

        }
        holder.position = position;
        holder.itemView.setTag(position);
        // The listener reads the board at the position passed to this bind and shares a plain-text
        // URL ending in that board's id.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://www.cydedex.com/collaboration/boards/"  + mBoards.get(position).getId());
                sharingIntent.setType("text/plain");
                v.getContext().startActivity(sharingIntent);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(v.getContext());
                mFirebaseAnalytics.logEvent("Boards_BoardShared_I", null);
            }
        });

    }

    @Override
    public void onViewRecycled(BoardsCardViewHolder holder) {
        // Resets the long-click listener and the hero image before the holder is reused for
        // another board.
        holder.itemView.setOnLongClickListener(null);
        holder.boardHeroImage.setImageURI("");
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mBoards.size();
    }

    /**
     * Holds one card's views and handles its overflow menu. Only the menu button, not the whole
     * card, routes clicks here.
     */
    public class BoardsCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

        View view;
        int position;
        TextView boardNameView, boardDescriptionView, imagesCounter, commentCounter, boardLastUpdate , share;
        int viewId = -1;
        ImageView mMore;
        GettyListImageView boardHeroImage;

        BoardsCardViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            boardNameView = (TextView)itemView.findViewById(R.id.textView_BoardsName);
            boardDescriptionView = (TextView)itemView.findViewById(R.id.textView_BoardsDescription);
            imagesCounter = (TextView) itemView.findViewById(R.id.textView_imagesCount);
            boardLastUpdate = (TextView) itemView.findViewById(R.id.textView_boardLastUpdate);
            boardHeroImage = (GettyListImageView)itemView.findViewById(R.id.imageView_boards);
            share = (TextView) itemView.findViewById(R.id.textViewShare);
            mMore =  (ImageView) itemView.findViewById(R.id.menu_btn);
            mMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The popup uses this holder as its item listener, so a choice comes back through
            // onMenuItemClick.
            int id = view.getId();
            if (id == R.id.menu_btn) {
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                popup.inflate(com.cydedex.gettyimages.R.menu.board_recycler_menu);
                popup.setOnMenuItemClickListener(this);
                popup.show();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
                mFirebaseAnalytics.logEvent("Boards_BoardMenuTapped_I", null);
            }
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();

            int position = getAdapterPosition();
            int viewId = this.viewId;

            if (Logger.debug) Log.i("pop up pressed", " pop up pressed " + item);

            if (item.equals("Remove Item")) {

                if (Logger.debug) Log.i("Remove item ", " Item : " + getAdapterPosition());

            }  else if (item.equals("Edit Item")) {
                if (Logger.debug) Log.i("Edit item ", " Item : " + getAdapterPosition());

            }


            // The action is picked by menu item id. getAdapterPosition gives the card's current
            // place in the list, which can differ from its bound position after inserts or
            // removals. Returning true marks the menu click as handled.
            if (id == com.cydedex.gettyimages.R.id.menu_remove_item) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
                mFirebaseAnalytics.logEvent("Boards_BoardDeleteTapped_I", null);
                removeItem(getAdapterPosition());

            } else if (id == com.cydedex.gettyimages.R.id.menu_edit_item) {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
                mFirebaseAnalytics.logEvent("Boards_BoardEditTapped_I", null);
                editItem(getAdapterPosition());
            }

            return true;
        }

        /**
         * Logs the deletion and posts a delete request that carries the board id. Neither the list
         * nor the view is changed here.
         */
        public void removeItem(int item) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mView.getContextForPresenter());
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("BOARD_DELETED", bundle);

            EventBus.getDefault().post(new BoardDeleteRequestEvent(mView.getContextForPresenter(), mBoards.get(item).getId(), null));
        }

        /**
         * Starts BoardCreationActivity in edit mode, passing the Board itself as an extra, looked
         * up through getAdapterPosition rather than the parameter.
         */
        public void editItem(int item) {
            Intent i = new Intent(mView.getContextForPresenter(), BoardCreationActivity.class);
            i.putExtra(BoardCreationActivity.sBoardCreationActivity_Type, BoardCreationActivity.sBOARDCREATIONACTIVITYTYPE_EDIT);
            i.putExtra(BoardCreationActivity.sBoards, mBoards.get(getAdapterPosition()));
            mView.getContextForPresenter().startActivity(i);

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mView.getContextForPresenter());
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("BOARD_EDITED", bundle);

        }

    }

    /**
     * Appends to the shared list without notifying the adapter, so the caller must notify it
     * before the new rows appear.
     */
    public void addMoreBoards(ArrayList<Board> boards){
        mBoards.addAll(boards);
    }

}
