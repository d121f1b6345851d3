/*
 * Presenter for one board's assets. It reads the board id and title from the launching intent,
 * requests the board's assets over the event bus, and then shows the assets, an empty prompt or a
 * retry prompt. Each successful load rebuilds mBoardAssets and the parallel id and type lists;
 * later calls index these by grid position, so positions must match the last displayed list.
 * Deleting an asset posts a removal request, and the response triggers a full reload whether or
 * not the removal succeeded. The constructor registers with the bus; onDestroy unregisters and
 * drops the view.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;

import com.cydedex.androidconnect.events.BoardAssetsRequestEvent;
import com.cydedex.androidconnect.events.BoardAssetsResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardRequestEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.interfaces.IBoardAssetsView;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoardAssetsActivityPresenter extends APresenter {

    /**
     * Shadows the base mView with the narrower interface; onDestroy nulls only this field.
     */
    public IBoardAssetsView mView;

    private String mBoardName;
    private String mBoardId;
    private ArrayList<BoardAsset> mBoardAssets;

    private ArrayList<String> mAssetIds;
    private ArrayList<String> mAssetTypes;


    private HashSet<Integer> boardAssetIdsToDelete = new HashSet<>();

    /**
     * The intent must carry boardId and boardTitle extras; getStringExtra returns null for a
     * missing one.
     */
    public BoardAssetsActivityPresenter(IBoardAssetsView view, EventBus bus, Intent intent) {
        super(view);
        mView = view;
        if (!mBus.isRegistered(this))
            mBus.register(this);
        mBoardId = intent.getStringExtra("boardId");
        mBoardName = intent.getStringExtra("boardTitle");
    }

    public void onViewCreated() {
        mView.setActionBarTitle(mBoardName);
        mView.showSpinner();
        mBus.post(new BoardAssetsRequestEvent(mBoardId, this));
    }

    @Override
    public void onDestroy() {
        if (mBus.isRegistered(this))
            mBus.unregister(this);
        mView = null;
    }

    // Any changes to Board assets requires reloading of the current Board
    public void requestAssetsForBoard() {
        mBus.post(new BoardAssetsRequestEvent(mBoardId, this));
    }

    /**
     * Passes the whole id and type lists plus the tapped position and the count, so the detail
     * screen can page through every asset. A non-empty load must have happened first, because
     * mAssetIds is set only then.
     */
    public Intent boardAssetSelected(int position) {
        BoardAsset selectedAsset = mBoardAssets.get(position);
        Intent adpIntent = new Intent(mView.getContextForPresenter(), AdpActivity.class);

        adpIntent.putExtra("boardAssetIds", mAssetIds);
        adpIntent.putExtra("boardAssetTypes", mAssetTypes);
        adpIntent.putExtra("assetPosition", position);
        adpIntent.putExtra("totalCount", mBoardAssets.size());

        return adpIntent;
    }

    /**
     * The position indexes mAssetIds from the last load, so it must come from the grid as
     * currently displayed.
     */
    public void deleteAssetAtPosition(int position) {
        mView.showSpinner();
        mView.clearGridForAssetDeletion();
        String idToDelete = mAssetIds.get(position);
        mBus.post(new RemoveAssetFromBoardRequestEvent(mView.getContextForPresenter(), mBoardId, idToDelete, this));
    }


    @Subscribe
    public void onRemoveAssetFromBoardResponseEvent(RemoveAssetFromBoardResponseEvent event) {
        // A failed removal only adds a toast. The reload below runs either way, so the grid
        // cleared in deleteAssetAtPosition is filled again.
        if (!event.isSuccessful) {
            mView.displayToast(R.string.board_asset_delete_failed);
        }
        mView.showSpinner();
        requestAssetsForBoard();
    }

    @Subscribe
    public void onBoardAssetResponseEvent(BoardAssetsResponseEvent event) {
        mView.hideSpinner();
        if (!event.isSuccessful) {
            // display a prompt to retry getting a response
            mView.displayRetryBoardAssetsRequest();
        } else if (event.isSuccessful) {
            // remove invalid assets from the response
            mBoardAssets = BoardAsset.removeInvalidAssets(event.getBoardAssets());

            // When the board is now empty, mAssetIds and mAssetTypes keep their values from the
            // previous load.
            if (mBoardAssets.isEmpty())
                mView.displayEmptyBoardPrompt();
            else {
                // get all assetIds from boardAssets
                mAssetIds = BoardAsset.getAssetIds(mBoardAssets);
                // get all assetTypes from boardAssets, in the same order as the asset IDs
                mAssetTypes = BoardAsset.getAssetTypes(mBoardAssets);
                mView.displayBoardAssets(mBoardAssets);
            }
        }
    }
}
