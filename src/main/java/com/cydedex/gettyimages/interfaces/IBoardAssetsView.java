package com.cydedex.gettyimages.interfaces;

import com.cydedex.androidconnect.model.BoardAsset;

import java.util.ArrayList;

/**
 * interface that defines what a view for BoardAssetsActivity can do for its presenter
 */
public interface IBoardAssetsView extends GettyView {
    void displayBoardAssets(ArrayList<BoardAsset> assets);

    void clearGridForAssetDeletion();

    /**
     * messageID is a resource id; the view resolves it to the toast text.
     */
    void displayToast(int messageID);

    void hideSpinner();

    void displayEmptyBoardPrompt();

    void displayRetryBoardAssetsRequest();

    void showSpinner();

    void setActionBarTitle(String actionBarTitle);
}
