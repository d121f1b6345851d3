package com.cydedex.gettyimages.presenters;

import android.content.Intent;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.DownloadAssetItem;
import com.cydedex.androidconnect.model.DownloadHistoryItem;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.adapters.DownloadHistoryRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfileDownloadsView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the profile downloads view.
 * Handles:
 * <ul>
 *     <li>Requesting the download history and its metadata</li>
 *     <li>Stopping the refresh and spinner on failure</li>
 *     <li>Providing the download history adapter</li>
 * </ul>
 *
 */
public class ProfileDownloadsPresenter {


    public IProfileDownloadsView mView;
    private EventBus mBus;
    private DownloadHistoryRecyclerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<DownloadHistoryItem> mDownloadHistoryItems;
    private ArrayList<ImageAsset> mImageAssets;
    private ArrayList<String> mListOfIds;
    private ArrayList<DownloadAssetItem> mDownloadAssetItems;
    private RelativeLayout mNoDownloadsLayout;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ContentLoadingProgressBar mProgressBar;
    /**
     * Every history request uses 30 items per page. currentPage starts at 1, and loadMoreAssets
     * raises it before each request.
     */
    private int pageSize = 30;
    /**
     * While true, further loadMoreAssets calls do nothing.
     */
    private Boolean loadingMore = false;
    private int currentPage = 1;

    /**
     *
     * @param view Interface to the downloads view with methods to show, hide or stop its parts.
     * @param bus
     */
    public ProfileDownloadsPresenter(IProfileDownloadsView view, EventBus bus) {
        mView = view;
        mBus = bus;
    }

    /**
     * Registers on the bus and requests the first page of the download history with the access token
     * @param recyclerView
     */
    public void onCreate(RecyclerView recyclerView){
        if(!mBus.isRegistered(this)){
            mBus.register(this);
        }
        mRecyclerView = recyclerView;
        mListOfIds = new ArrayList<>();

        mImageAssets = new ArrayList<>();
        mDownloadAssetItems = new ArrayList<>();
        // onCreate always asks for page 1, whatever currentPage holds.
        mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mView.getContextForPresenter()), this, 1, pageSize));

    }

    /**
     * Releases the view and unregisters from the bus
     */
    public void onDestroy() {
        mView = null;
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }
        mBus = null;
    }

    /**
     * Getter for download history recycler adapter
     * @return
     */
    public DownloadHistoryRecyclerAdapter getAdapter(){
        return mAdapter;
    }

    /**
     * Pairs each download history item with the image asset of the same id
     * @param imageAssets metadata of download assets
     * @param downloadHistoryItems download history entries
     * @return
     */
    public ArrayList<DownloadAssetItem> combine(ArrayList<ImageAsset> imageAssets,
                                                ArrayList<DownloadHistoryItem> downloadHistoryItems) {
        ArrayList<DownloadAssetItem> downloadAssetItems = new ArrayList<DownloadAssetItem>();
        // With duplicate asset ids the last one wins. A history item with no matching asset is
        // paired with null.
        HashMap<String, ImageAsset> map = new HashMap<String, ImageAsset>();
        for (ImageAsset i : imageAssets) {
            map.put(i.getId(), i);
        }

        for (DownloadHistoryItem downloadHistoryItem : downloadHistoryItems) {
            // The output follows the order of the history items, not the order of the metadata.
            downloadAssetItems.add(new DownloadAssetItem(map.get(downloadHistoryItem.getId()), downloadHistoryItem));
        }

        return downloadAssetItems;
    }

    /**
     * Merges the received metadata with the download history via @combine
     * and builds an adapter whose items open AdpActivity when clicked.
     *
     *
     * @param event
     */
    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event){
        if(event.getRequester() == this){
            loadingMore = false;
            for (int i =0; i<=event.getAssets().size()-1; i++ ) {
                mImageAssets.add(event.getAssets().get(i));
            }

            // The metadata is paired with the latest history page only. mDownloadAssetItems keeps
            // growing across pages, and the adapter is rebuilt over the whole list.
            mDownloadAssetItems.addAll(combine(event.getAssets(),mDownloadHistoryItems));
            mAdapter = new DownloadHistoryRecyclerAdapter(mDownloadAssetItems, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the asset detail page at the clicked position with all downloaded asset ids
                    Intent intent = new Intent(mView.getContextForPresenter(), AdpActivity.class);
                    intent.putExtra("assetIds", mListOfIds);
                    // The clicked row position is used as an index into mListOfIds, which holds
                    // ids across pages in the same order as the adapter's items.
                    intent.putExtra("assetPosition", mRecyclerView.getChildLayoutPosition(v));
                    intent.putExtra("assetType", "photo");
                    intent.putExtra("totalCount", mListOfIds.size());
                    mView.getContextForPresenter().startActivity(intent);
                }
            });
            mView.displayProfileDownloads();
        }

    }

    /**
     * Stores the received download history and requests the metadata of its assets
     * @param event Event containing the download history
     */
    @Subscribe
    public void onDownloadHistoryResponseEvent(DownloadHistoryResponseEvent event){
        ArrayList<DownloadHistoryItem> temp = event.getDownloadHistory();

        // An empty page still goes on below and requests metadata for an empty id list. The
        // no-downloads state is shown only when no earlier page loaded any.
        if(temp.isEmpty() && mDownloadAssetItems.isEmpty()){
            mView.displayProfileNoDownloads();
        }

        mDownloadHistoryItems = temp;

        ArrayList<String> list = new ArrayList<String>();
        // collect the asset ids of the download history
        for (int i =0; i<=temp.size()-1; i++) {
            list.add(temp.get(i).getId());

        }
        // Ids are appended page by page, matching the order in which mDownloadAssetItems grows.
        mListOfIds.addAll(list);
        mBus.post(new MetadataRequestEvent(list, this));
    }

    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event){
        if(event.getRequester() == this){
            mView.hideSpinner();
            mView.stopRefreshing();
            // A failed load-more history page clears loadingMore and steps currentPage back, so
            // the next scroll asks for that page again.
            if(loadingMore && event.getFailedEvent() instanceof DownloadHistoryRequestEvent){
                loadingMore = false;
                currentPage--;
            }
            // A retry is shown only when no download has been loaded yet.
            if(mDownloadAssetItems.isEmpty()){
                mView.displayRetryProfileRequest(mView.getContextForPresenter().getString(R.string.no_downloads), event);
            }
        }
    }

/**
 * Requests the next page of the download history unless a request is already loading.
*/
    public void loadMoreAssets() {
        if(!loadingMore) {
            loadingMore = true;
            // The page is raised before posting, so the first call here requests page 2.
            currentPage++;
            mView.showSpinner();
            mBus.post(new DownloadHistoryRequestEvent(LoginStorageUtils.getToken(mView.getContextForPresenter()), this, currentPage, pageSize));
        }
    }



}
