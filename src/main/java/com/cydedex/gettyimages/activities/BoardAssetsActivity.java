/*
 * Shows the assets of one board in a two-column grid and hands user actions to a
 * BoardAssetsActivityPresenter, built from the launching intent and driven through onViewCreated
 * and onDestroy. The presenter calls back into the IBoardAssetsView methods here to toggle a
 * progress spinner, set the title, fill the grid, or show an empty-board prompt, a retry prompt or
 * a toast. A tap on a grid cell asks the presenter for an intent to start. A long press opens a
 * delete/cancel popup, and a delete choice is passed to the presenter by position. Both read that
 * position from the cell's view tag, and each of these actions logs an analytics event.
 */
package com.cydedex.gettyimages.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.model.BoardAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.BoardAssetsRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IBoardAssetsView;
import com.cydedex.gettyimages.presenters.BoardAssetsActivityPresenter;
import com.cydedex.gettyimages.views.SpacingItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BoardAssetsActivity extends AAuthRequiredActivity implements IBoardAssetsView {

    private RecyclerView                        mRecyclerView;
    private BoardAssetsActivityPresenter        mPresenter;
    private GridLayoutManager                   mLayoutManager;
    private EventBus                            mBus = EventBus.getDefault();
    private ContentLoadingProgressBar           mProgressBar;
    private TextView                            mBoardNameTextView;
    private FirebaseAnalytics                   mFirebaseAnalytics;
    private SharedPreferences                   sharedPreferences;
    private MenuItem                            mDeleteMenuItem;
    private int                                 mPageSize = 40;
    private int                                 mAssetCursor = 0;
    private int                                 mCurrentPage = 1;
    private boolean                             mLoadingMore = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_assets);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        //initialize recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.boardAssetRecyclerView);
        mRecyclerView.setHasFixedSize(false);
        // A span count of 2 gives two cells per row.
        mLayoutManager = new GridLayoutManager(this, 2);
        //SetLayout manager
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Add dividers
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(false));
        //get requested collection from intent
        mPresenter  = new BoardAssetsActivityPresenter(this, EventBus.getDefault(), getIntent());


        // Started only after the grid is configured, because displayBoardAssets does nothing while
        // mRecyclerView is null.
        mPresenter.onViewCreated();
        //initialize firebase analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Inflates the progress bar into the root layout only when none exists; later calls just show
     * the current one. Because hideSpinner removes the bar and nulls the field, the next
     * showSpinner inflates a fresh one.
     */
    public void showSpinner(){
        if(mProgressBar == null) {
            //inflate from layout xml and attach the progress bar to the root layout
            getLayoutInflater().inflate(R.layout.progress_bar, (ViewGroup) findViewById(R.id
                    .relativeLayout_boardsAssetActivityRoot), true);
            mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.setProgress);

            // Raises the bar above the grid inside the relative root layout.
            mProgressBar.bringToFront();
        }
        mProgressBar.show();
    }

    /**
     * With no spinner present, this only leaves the field null.
     */
    public void hideSpinner(){
        if( mProgressBar != null) {
            mProgressBar.hide();
            (
                (ViewGroup) findViewById(R.id.relativeLayout_boardsAssetActivityRoot)
            ).removeView(mProgressBar);
        }
        mProgressBar = null;
    }

    @Override
    public void setActionBarTitle(String title) {
        if( getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    /**
     * The presenter is told first and then dropped, before the activity's own teardown runs.
     */
    @Override protected void onDestroy() {
        mPresenter.onDestroy();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void displayRetryBoardAssetsRequest() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Because the root is passed with attachToRoot set to true, inflate returns the root
        // layout, not the retry view. The lookups below and the removeView in the click handler
        // therefore search and edit the root.
        final View view = inflater.inflate(
                R.layout.connection_failure_retry_view,
                (ViewGroup) findViewById(R.id.relativeLayout_boardsAssetActivityRoot), true);

        TextView promptView = (TextView) view.findViewById(R.id.textView_failureRetryView);
        promptView.setText(getResources().getString(R.string.boards_retry_message));


        Button retryButton = (Button)view.findViewById( R.id.button_failureRetryView );

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-requests the assets, then removes only this retry layout. Each later failure
                // inflates a new retry view.
                mPresenter.requestAssetsForBoard();
                View retry = view.findViewById(  R.id.relativeLayout_failureRetryView );
                ( (ViewGroup) view).removeView(retry);
            }
        });
    }



    /**
     * Each call installs a new adapter over the full list instead of updating the old one.
     */
    @Override
    public void displayBoardAssets(ArrayList<BoardAsset> boardAssets) {
        if(mRecyclerView != null) {
            mRecyclerView.setAdapter(new BoardAssetsRecyclerAdapter(boardAssets, mRecyclerView,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cell's tag holds its position as an Integer, unboxed here. The
                            // presenter turns it into an intent that is started at once.
                            startActivity(mPresenter.boardAssetSelected(((int) v.getTag())));
                            Bundle bundle = new Bundle();
                            FirebaseAnalytics.getInstance(mRecyclerView.getContext())
                                    .logEvent("OpenedBoard_BoardItemSelected_I", null);

                        }
                    },
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            FirebaseAnalytics.getInstance(mRecyclerView.getContext())
                                    .logEvent("OpenedBoard_BoardItemLongPr_I", null);
                            // Returning true below consumes the long press, so no click is
                            // delivered after it.
                            BoardAssetsActivity.this.popup(v);

                            return true;
                        }
                    }

                ));
        }
    }

    @Override
    public void displayEmptyBoardPrompt() {
        // The prompt already exists in the layout; raising it to the front puts it above the grid.
        View textView = findViewById(R.id.textView_emptyBoard);
        textView.bringToFront();
    }

    /**
     * Builds a popup menu anchored to the long-pressed cell, with a delete item and a cancel item.
     */
    public void popup(final View v){

        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.board_assets_delete_asset, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch(item.getItemId()) {
                    case R.id.delete_board_asset:
                            // The position comes from the anchor cell's tag when the item is
                            // chosen, not when the popup was opened.
                            final int position = ((int) v.getTag());
                            mPresenter.deleteAssetAtPosition(position);

                            Bundle bundle = new Bundle();

                        FirebaseAnalytics.getInstance(mRecyclerView.getContext())
                                .logEvent("OpenedBoard_BoardItemDeleted_I", null);
                            break;

                    case R.id.delete_board_asset_cancel:
                        FirebaseAnalytics.getInstance(mRecyclerView.getContext())
                                .logEvent("OpenedBoard_BoardItemCancel_I", null);
                        break;

                }
                // Every item id is reported as handled, including ids not in the switch.
                return true;
            }
        });
        popup.show();
    }

    public void clearGridForAssetDeletion(){
        // A null adapter empties the grid until displayBoardAssets installs a new one.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public void displayToast(int resourse) {
        // resourse must be a string resource id; it is resolved to text before being shown.
        Toast.makeText(this, getResources().getString(resourse), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's home button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
