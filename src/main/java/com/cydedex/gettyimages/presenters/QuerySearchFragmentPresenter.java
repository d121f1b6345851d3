/*
 * Drives a channel's search-results fragment. It reads the channel for its tab position and asks
 * over the default event bus for that channel's search query and share link. It then requests
 * result pages of 30 for that query: the first page replaces the fragment's list and later pages
 * are appended, and a loadingMore flag keeps one page request in flight at a time. Tap handlers
 * log an analytics event with the image id and, when present, its first event id. They then open
 * the isolated view, the detail screen, a share chooser or the event's other images. Bus
 * registration happens in the constructor and is undone in onDestroy.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;
import android.os.Bundle;

import com.cydedex.androidconnect.events.ChannelDataRequestEvent;
import com.cydedex.androidconnect.events.ChannelDataResponseEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.UnfilteredRequestEvent;
import com.cydedex.androidconnect.model.Channel;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.IsolatedAssetActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.SingleEventActivity;
import com.cydedex.gettyimages.interfaces.IQuerySearchFragmentView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuerySearchFragmentPresenter extends APresenter
{
    private IQuerySearchFragmentView mView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String queryString;
    private Channel mChannel;
    /**
     * Page last requested. 0 means none yet, so the next loadMoreQueryItems asks for page 1, which
     * onSearchResponseEvent treats as a fresh list rather than an append.
     */
    private int currentPage = 0;
    /**
     * Link template holding an {asset_id} placeholder, taken from the channel data response; it
     * may stay null.
     */
    private String shareUrl;

    private Boolean loadingMore = false;

    public QuerySearchFragmentPresenter( IQuerySearchFragmentView view )
    {
        super( view );
        this.mView = view;
        if( !EventBus.getDefault().isRegistered( this ) )
        {
            EventBus.getDefault().register( this );
        }
    }

    @Override
    public void onViewCreated(){}

    /**
     * Must run before any navigate or share method, since it creates the analytics instance they
     * log with. When the map has no channel for the position, no request is sent and no spinner is
     * shown.
     */
    public void onViewCreated( MainActivity mainActivity, int position )
    {
        mChannel = mainActivity.channelsDataMap.get( position );
        mFirebaseAnalytics = FirebaseAnalytics.getInstance( mView.getContextForPresenter() );

        if( mChannel != null )
        {
            mView.showSpinner();
            EventBus.getDefault().post( new ChannelDataRequestEvent( mChannel, this ) );
        }
    }

    @Subscribe
    public void onChannelDataResponseEvent( ChannelDataResponseEvent event )
    {
        // A response without a query leaves queryString null, so loadMoreQueryItems stays a no-op
        // and no result page is requested.
        if( event.getRequester() == this && event.getsearchQuery() != null )
        {
            queryString = event.getsearchQuery();
            shareUrl = event.getShareUrl();
            loadMoreQueryItems();
        }
    }

    @Subscribe
    public void onSearchResponseEvent( SearchResponseEvent event )
    {
        if( event.requester == this )
        {
            ArrayList<ImageAsset> queryResults = event.getSearchResults();
            // A null or empty page leaves the list untouched, but loadingMore is still cleared and
            // the spinners stopped, so a later scroll can ask again.
            if( queryResults != null && queryResults.size() > 0 )
            {
                if( currentPage == 1 )
                {
                    // new query
                    mView.setUpRecyclerView( queryResults );
                }
                else
                {
                    // add to existing list
                    mView.appendQuerySearchItems( queryResults );
                }
            }
            this.loadingMore = false;
            mView.stopSpinners();
        }
    }

    public void refreshQueryItems()
    {
        // Resetting to 0 makes the page fetched after the channel data reply page 1 again, so the
        // list is rebuilt rather than appended to.
        this.currentPage = 0;
        EventBus.getDefault().post( new ChannelDataRequestEvent( mChannel, this ) );
    }

    public void loadMoreQueryItems()
    {
        if( this.queryString != null && !loadingMore )
        {
            this.loadingMore = true;
            this.currentPage++;
            EventBus.getDefault().post( new UnfilteredRequestEvent( this.currentPage, 30, this.queryString, this ) );
        }
    }

    public void navigateToSingleImageView( ImageAsset imageAsset )
    {
        Bundle bundle = new Bundle();
        if( imageAsset.getEventIds() != null && imageAsset.getEventIds().size() > 0 )
        {
            bundle.putString( "eventId", String.valueOf( imageAsset.getEventIds().get( 0 ) ) );
        }
        bundle.putString( "imageId", imageAsset.getId() );
        this.mFirebaseAnalytics.logEvent( "QUERY_SEARCH_TAPPED_ISOLATE", bundle );

        Intent intent = new Intent( this.mView.getContextForPresenter(), IsolatedAssetActivity.class );
        intent.putExtra( "IsolatedAssetActivity.asset", imageAsset );
        intent.setAction( ".display.image" );
        mView.showActivity( intent );
    }

    public void navigateToADP( ImageAsset imageAsset )
    {
        Bundle bundle = new Bundle();
        if( imageAsset.getEventIds() != null && imageAsset.getEventIds().size() > 0 )
        {
            bundle.putString( "eventId", String.valueOf( imageAsset.getEventIds().get( 0 ) ) );
        }
        bundle.putString( "imageId", imageAsset.getId() );
        this.mFirebaseAnalytics.logEvent( "QUERY_SEARCH_TAPPED_DETAILS", bundle );

        Intent intent = new Intent( this.mView.getContextForPresenter(), AdpActivity.class );
        ArrayList<String> assetIds = new ArrayList<>();
        assetIds.add( imageAsset.getId() );
        intent.putExtra( "assetIds", assetIds );
        // The detail screen gets a one-item id list, so position 0 and a total of 1 describe that
        // single asset.
        intent.putExtra( "assetPosition", 0 );
        intent.putExtra( "assetType", "photo" );
        intent.putExtra( "totalCount", 1 );
        mView.showActivity( intent );
    }

    public void shareAsset( ImageAsset imageAsset )
    {
        Bundle bundle = new Bundle();
        if( imageAsset.getEventIds() != null && imageAsset.getEventIds().size() > 0 )
        {
            bundle.putString( "eventId", String.valueOf( imageAsset.getEventIds().get( 0 ) ) );
        }
        bundle.putString( "imageId", imageAsset.getId() );
        this.mFirebaseAnalytics.logEvent( "QUERY_SEARCH_TAPPED_SHARE", bundle );

        final Intent shareIntent = new Intent( android.content.Intent.ACTION_SEND );
        shareIntent.setType( "text/plain" );
        shareIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET );
        // The channel's template is used when present. Either way, with asset id 123, the
        // {asset_id} placeholder becomes 123.
        String finalShareUrl = ( shareUrl != null ) ? shareUrl : "http://www.photo-library.example/license/{asset_id}";
        finalShareUrl = finalShareUrl.replace( "{asset_id}", imageAsset.getId() );
        shareIntent.putExtra( Intent.EXTRA_TEXT, finalShareUrl );
        shareIntent.putExtra( Intent.EXTRA_SUBJECT, "Shared from Photo Library Android App: " + imageAsset.getTitle() );
        mView.showActivity( Intent.createChooser( shareIntent, mView.getContextForPresenter().getString( R.string.how_to_share ) ) );
    }

    public void navigateToMoreFromEvent( ImageAsset imageAsset )
    {
        // Assets without an event id do nothing here: no analytics event is logged and no screen
        // opens.
        if( imageAsset.getEventIds() != null && imageAsset.getEventIds().size() > 0 )
        {
            Bundle bundle = new Bundle();
            bundle.putString( "eventId", String.valueOf( imageAsset.getEventIds().get( 0 ) ) );
            bundle.putString( "imageId", imageAsset.getId() );
            this.mFirebaseAnalytics.logEvent( "QUERY_SEARCH_TAPPED_MORE", bundle );

            Intent intent = new Intent( mView.getContextForPresenter(), SingleEventActivity.class );
            intent.putExtra( "singleeventactivity.eventId", String.valueOf( imageAsset.getEventIds().get( 0 ) ) );
            mView.showActivity( intent );
        }
    }

    @Override
    public void onDestroy()
    {
        // unregister with bus
        if( EventBus.getDefault().isRegistered( this ) )
        {
            EventBus.getDefault().unregister( this );
        }
        super.onDestroy();
    }
}
