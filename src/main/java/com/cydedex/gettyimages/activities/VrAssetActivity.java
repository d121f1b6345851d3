/*
 * Pages full-screen through VR image or video assets. An ordered id list decides the pages, and a
 * table keyed by id holds whatever asset metadata has loaded so far. A page whose id has no table
 * entry shows a loading fragment. When the pager settles on such a page, a metadata request for
 * nearby ids is posted on the event bus, and the response fills the table and rebuilds the adapter
 * at the saved position. Settling past 70% of the known ids while the reported total is larger
 * posts a search for the next page of 30, and its results append ids and assets. Responses are
 * applied only when their requester is this activity.
 */
package com.cydedex.gettyimages.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.fragments.AdpLoadingMoreFragment;
import com.cydedex.gettyimages.fragments.VRImageFragment;
import com.cydedex.gettyimages.fragments.VrVideoFragment;
import com.cydedex.gettyimages.views.DeactivatableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VrAssetActivity extends AAuthRequiredActivity {

    /**
     * Intent extra keys. The asset list and the id list must both be present, since the table is
     * filled from the list and getCount reads the id list.
     */
    public static String sVRAssets = "vr.asset.listofassets";
    public static String sVRAsset = "vr.asset.asset";
    public static String sVRposition = "vr.asset.position";
    public static String sVRAssetIds = "vr.asset.assetIds";
    public static String sVRTotalCount = "vr.asset.totalCount";
    /**
     * The opening asset. Its type alone picks image or video requests for every later search and
     * metadata call.
     */
    private MediaAsset mAsset;
    private DeactivatableViewPager mViewPager;
    private ImageView mBtnBack;
    private ArrayList<MediaAsset> mAssets;
    /**
     * Index of the page last settled on. It starts from the intent extra (default -1) and is where
     * initAdapter reopens the pager.
     */
    private int position;

    /**
     * Ordered ids of every page, including ids whose metadata has not arrived; the pager's count
     * is its size.
     */
    private ArrayList<String> mAssetIds;
    /**
     * Total result count reported by the server; more pages are fetched only while it exceeds the
     * number of known ids.
     */
    private int mTotalCount;

    /**
     * Maps id to loaded asset. An id without an entry is shown as a loading page.
     */
    private HashMap<String,MediaAsset> mAssetTable= new HashMap<String,MediaAsset>();

    private EventBus mBus = EventBus.getDefault();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_asset);

        // Avoids registering twice, which the event bus rejects with an exception.
        if(!mBus.isRegistered(this))
        {
            mBus.register(this);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Lets the parcelled MediaAsset subclasses be rebuilt with the app's class loader when the
        // extras are read.
        getIntent().setExtrasClassLoader(getClassLoader());


        mAsset = getIntent().getParcelableExtra(sVRAsset);
        mBtnBack =(ImageView)findViewById(R.id.btn_vractivity_back);
        mAssets = getIntent().getParcelableArrayListExtra(sVRAssets);
        position = getIntent().getIntExtra(sVRposition,-1);
        mAssetIds = getIntent().getStringArrayListExtra(sVRAssetIds);
        mTotalCount = getIntent().getIntExtra(sVRTotalCount,0);

        addAssetsToTable(mAssets);


        mViewPager = (DeactivatableViewPager)findViewById(R.id.vr_vp);
        mViewPager.setPageMargin(16);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewPager.setOffscreenPageLimit(0);
        initAdapter();
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                if(state == ViewPager.SCROLL_STATE_IDLE)
                {
                    // Updated only once scrolling stops, so during a drag the field still names
                    // the page being left.
                    position = mViewPager.getCurrentItem();
                    // With a FragmentStatePagerAdapter this returns the fragment already attached
                    // at the position when there is one, rather than building a new fragment.
                    Fragment curFragment = (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager,position);
                    if(curFragment instanceof AdpLoadingMoreFragment )
                    {
                        // The settled page has no metadata yet, so a batch of ids around it is
                        // requested.
                        requestMetadataForAssets(position);
                    }

                    if(curFragment instanceof VrVideoFragment)
                    {
                        ((VrVideoFragment) curFragment).setOnScreen(true);
                    }

                    // Example: with 60 known ids, settling on page 43 or later (43 > 42) loads
                    // more, provided the total exceeds 60.
                    if(mAssetIds != null &&
                            mAssets != null &&
                            position > mAssetIds.size() * .7 &&
                            mTotalCount > mAssetIds.size())
                    {

                        loadMoreAssets();
                    }

                }
                else if(state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    // position still holds the last settled page, so the video being dragged away
                    // from is marked off screen.
                    Fragment curFragment = (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager,position);
                    VrVideoFragment videoFragment = (curFragment instanceof VrVideoFragment) ? (VrVideoFragment)curFragment : null;
                    if(videoFragment != null)
                    {
                        ((VrVideoFragment) mViewPager.getAdapter().instantiateItem(mViewPager,position)).setOnScreen(false);
                    }
                }

            }

        });
    }

    /**
     * Set by loadMoreAssets and requestMetadataForAssets, and cleared by their responses. While it
     * is set, loadMoreAssets posts nothing; metadata requests do not check it.
     */
    private boolean loadingMore = false;

    private void loadMoreAssets()
    {
        if(!loadingMore)
        {
            loadingMore = true;
            int pageSize = 30;
            // Next one-based page. For example, 60 known ids give page 3, and 45 give page 2.
            int page = (mAssetIds.size() / pageSize)+1;
            //TODO put word 360 and VR in static strings
            if(mAsset instanceof ImageAsset)
            {
                Filter filter = new Filter();
                // Image searches filter on both keyword ids, newest first, with the phrase below;
                // video searches use only the second id.
                filter.keywordIdsTable.add("11399567");
                filter.keywordIdsTable.add("7111544");
                filter.sortOrder = "newest";
                mBus.post(new SearchRequestEvent(page,pageSize,"equirectangular",null,null,filter,this));
            }
            else
            {
                Filter filter = new Filter();
                filter.keywordIdsTable.add("7111544");
                filter.sortOrder = "newest";
                mBus.post(new VideoSearchRequestEvent(page,pageSize,"360vr",filter,this));
            }


        }

    }

    @Subscribe
    public void onSearchResponseEvent(SearchResponseEvent event)
    {
        // Every subscriber receives the event, so only the response to this activity's own request
        // is applied.
        if(event.requester == this)
        {
            refreshADPContainer(event);
        }
    }

    private void refreshADPContainer(SearchResponseEvent event) {

        // Saved so the pager goes back to the same page after notifyDataSetChanged.
        int pos = mViewPager.getCurrentItem();
        ArrayList<MediaAsset> l = event.getSearchResults();
        for (MediaAsset asset: l) {
            mAssetIds.add(asset.getId());
            mAssetTable.put(asset.getId(),asset);
        }

        // Replaces the total with the server's latest count, which gates further loading.
        mTotalCount = event.getResultCount();

        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(pos,true);

        // Cleared last, after the new ids are in place, so the next threshold check can fetch the
        // following page.
        loadingMore = false;
    }

    /**
     * Builds each page from the outer id list and asset table, so ids appended later appear once
     * the count changes.
     */
    private class VrAssetViewPagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<MediaAsset> mInnerAssets;

        int currentDisplaying = -1;
        public VrAssetViewPagerAdapter(FragmentManager fm,ArrayList<MediaAsset> mAssets){
            super(fm);

            mInnerAssets = mAssets;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            // Records the page the pager treats as primary and logs it.
            currentDisplaying = position;
            Log.i(this.getClass().getName(),"Current displaying is"+currentDisplaying);

            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            String assetId = mAssetIds.get(position);
            MediaAsset asset = mAssetTable.get(assetId);

            Fragment fragment;
            // No metadata for this id yet, so the page shows a loading fragment until a metadata
            // response rebuilds the adapter.
            if(asset == null)
            {
                fragment = new AdpLoadingMoreFragment();
            }
            else
            {
                if(asset instanceof  ImageAsset)
                {
                    fragment = VRImageFragment.newInstance(asset);
                }
                else
                {
                    fragment = VrVideoFragment.newInstance(asset);
                    VrVideoFragment videoFragment = (VrVideoFragment) fragment;
                    // Only the video on the pager's current page starts marked as on screen; the
                    // scroll listener updates the others later.
                    if(position == mViewPager.getCurrentItem())
                    {
                        videoFragment.setOnScreen(true);
                    }
                    else
                    {
                        videoFragment.setOnScreen(false);
                    }
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mAssetIds.size();
        }
    }

    /**
     * A later asset with the same id overwrites the earlier entry.
     */
    private void addAssetsToTable(ArrayList<MediaAsset> assets)
    {
        for (MediaAsset asset : assets) {
            mAssetTable.put(asset.getId(),asset);
        }
    }



    /**
     * Sends at most one metadata request per call, and the left neighbour wins. If the left
     * neighbour is missing, it asks for ids [max(0, position-15), position+1), so position 20
     * gives ids 5 to 20. If the right neighbour or the page itself is missing, it asks for ids
     * [position, min(position+15, size)), so position 20 with 100 ids gives ids 20 to 34.
     */
    private void requestMetadataForAssets(int position) {

        int start = 0;
        int end = 0;

        int leftPosition= position;
        leftPosition--;
        // At position 0 the clamp makes the left check look at the page itself. If that page is
        // missing, start stays 0 and end is 1, so only id 0 is requested.
        if(leftPosition <0 )
        {
            leftPosition = 0;
        }

        String id = "";
        MediaAsset asset;

        if(leftPosition < mAssetIds.size())
        {
            id = mAssetIds.get(leftPosition);
            asset = mAssetTable.get(id);

            if(asset == null)
            {
                if(position -15  > 0 )
                {
                    start = position-15;
                }
                end= position+1;

                List<String> list = mAssetIds.subList(start,end);

                ArrayList<String> ids = new ArrayList<String>(list);

                // Keeps loadMoreAssets from posting until a metadata response clears the flag.
                loadingMore = true;
                if(mAsset instanceof ImageAsset)
                {
                    EventBus.getDefault().post(new MetadataRequestEvent(ids, this));
                }
                else
                {
                    EventBus.getDefault().post(new VideoMetadataRequestEvent(ids, this));
                }

                return;
            }
        }
        int rightPosition = position + 1;

        if(rightPosition < mAssetIds.size())
        {
            id = mAssetIds.get(rightPosition);
            asset = mAssetTable.get(id);

            if(asset == null || mAssetTable.get(mAssetIds.get(position)) == null)
            {
                // Caps the batch at the end of the list. For example, position 95 with 100 ids
                // gives ids 95 to 99.
                if((position +15) <= (mAssetIds.size() ))
                {
                    end = position+15;
                }
                else
                {
                    end = mAssetIds.size();
                }
                start = position;

                List<String> list = mAssetIds.subList(start,end);

                ArrayList<String> ids = new ArrayList<String>(list);


                loadingMore = true;
                if(mAsset instanceof ImageAsset)
                {
                    EventBus.getDefault().post(new MetadataRequestEvent(ids, this));
                }
                else
                {
                    EventBus.getDefault().post(new VideoMetadataRequestEvent(ids, this));
                }

            }
        }

    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event)
    {

        // Uses the same requester check as searches. The loaded assets fill the table, and a new
        // adapter replaces the loading pages.
        if(event.getRequester() == this )
        {
            loadingMore = false;
            for (ImageAsset asset : event.getAssets()) {
                mAssetTable.put(asset.getId(),asset);
            }
            // A fresh adapter recreates the pages, so loading fragments whose ids are now in the
            // table become image or video pages.
            initAdapter();
        }
    }

    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent event)
    {
        // Video counterpart of the image handler above, with the same steps.
        if(event.getRequester() == this )
        {
            loadingMore = false;
            for (VideoAsset asset : event.getAssets()) {
                mAssetTable.put(asset.getId(),asset);
            }
            initAdapter();
        }
    }

    private void initAdapter()
    {
        mViewPager.setAdapter(new VrAssetViewPagerAdapter(getSupportFragmentManager(),mAssets));
        // Reopens the pager at the last settled page after the adapter is replaced.
        mViewPager.setCurrentItem(position);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Reapplied on every resume, so immersive mode comes back when the activity returns to the
        // foreground.
        setFullScreen();
    }

    @Override
    protected void onDestroy() {
        if(mBus.isRegistered(this))
        {
            // Stops event delivery to the destroyed activity.
            mBus.unregister(this);
        }
        super.onDestroy();

    }

    private void setFullScreen(){
        // Hides the status and navigation bars. With sticky immersive mode, a swipe shows them
        // briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void finish() {

        super.finish();
    }
}
