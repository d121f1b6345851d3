/*
 * Search screen operations for its presenter, which swaps between the default layout of previous
 * searches and viewed assets, autocomplete suggestions, and search results. It covers adapter
 * updates, the keyboard, the filter dialog and toasts, and textCount reports the input length the
 * presenter checks. Unlike most views here, it does not extend GettyView.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;

import java.util.ArrayList;

public interface ISearchActivity {

    void displayDefaultLayout(boolean prexistingSearchKeyExists, ArrayList<SearchObject> previousSearches, ArrayList<PreviouslyViewedAsset> previousAssets);

    void hideKeyboard();

    void displaySearchResults(boolean b);

    void displayAutoCompleteLayout(boolean show);

    void updateAutoCompleteAdapter(ArrayList<SearchObject> results);

    void updatePreviousViewedAdapter(ArrayList<PreviouslyViewedAsset> assets);

    void updatePreviousSearchKeywordAdapter(ArrayList<SearchObject> searches);

    int textCount();

    Context getContextForPresenter();

    void displayFilterDialog();

    void displayToast(int message);

    void refreshAdapters();

    void initUI();

    void displayPreviousSearches(ArrayList<SearchObject> searches);
}
