/*
 * Loads the signed-in user's purchases page by page over the event bus and exposes them through a
 * recycler adapter. onCreate must run first: it registers for events, creates the purchase and id
 * lists, and requests page 1 with the stored login token. Each non-empty response appends to both
 * lists, rebuilds the adapter and asks the view to show it. loadMoreAssets requests the next page,
 * and a failed page rolls the counter back. onDestroy drops the view and the bus, so no call may
 * follow it.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.PurchaseRequestEvent;
import com.cydedex.androidconnect.events.PurchaseResponseEvent;
import com.cydedex.androidconnect.model.PurchaseItem;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.adapters.PurchaseRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfilePurchaseView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProfilePurchasesPresenter
{
    public IProfilePurchaseView mView;
    private EventBus mBus;
    private int pageSize = 30;
    private Boolean loadingMore = false;
    /**
     * Page last requested. It starts at 1 because onCreate asks for page 1, so the first
     * loadMoreAssets call asks for page 2.
     */
    private int currentPage = 1;
    private PurchaseRecyclerAdapter mAdapter;
    /**
     * Purchases and their asset ids are appended in the same order, so index i in one list matches
     * index i in the other; the click handler relies on this.
     */
    private ArrayList<PurchaseItem> mPurchases;
    private ArrayList<String> mListOfIds;
    private RecyclerView mRecyclerView;

    public ProfilePurchasesPresenter( IProfilePurchaseView view, EventBus bus )
    {
        this.mView = view;
        this.mBus = bus;
    }

    public void onCreate( RecyclerView recylerView )
    {
        if( !this.mBus.isRegistered( this ) )
        {
            this.mBus.register( this );
        }
        mRecyclerView = recylerView;
        this.mListOfIds = new ArrayList<>();
        this.mPurchases = new ArrayList<>();
        this.mBus.post( new PurchaseRequestEvent( LoginStorageUtils.getToken( this.mView.getContextForPresenter() ), this, 1, pageSize ) );
    }

    public void onDestroy()
    {
        this.mView = null;
        if( this.mBus.isRegistered( this ) )
        {
            this.mBus.unregister( this );
        }
        this.mBus = null;
    }

    /**
     * Null until the first non-empty page arrives, and replaced by a new adapter on every later
     * non-empty page, so the view should fetch it again after displayProfilePurchases.
     */
    public PurchaseRecyclerAdapter getAdapter()
    {
        return this.mAdapter;
    }

    public void loadMoreAssets()
    {
        // Only one page request is in flight at a time. A purchase response or a failure clears
        // the flag.
        if( !this.loadingMore )
        {
            this.loadingMore = true;
            this.currentPage++;
            mView.showSpinner();
            this.mBus.post( new PurchaseRequestEvent( LoginStorageUtils.getToken( this.mView.getContextForPresenter() ), this, currentPage, pageSize ) );
        }
    }

    @Subscribe
    public void onPurchaseResponseEvent( PurchaseResponseEvent event )
    {
        this.mPurchases.addAll( event.getPreviousPurchases() );

        if( !event.getPreviousPurchases().isEmpty() )
        {
            ArrayList<String> ids = new ArrayList<>();

            for( int i = 0; i <= event.getPreviousPurchases().size() - 1; i++ )
            {
                ids.add( event.getPreviousPurchases().get( i ).getAssetId() );
            }

            this.mListOfIds.addAll( ids );

            mAdapter = new PurchaseRecyclerAdapter( this.mPurchases, this, new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent intent = new Intent( mView.getContextForPresenter(), AdpActivity.class );
                    intent.putExtra( "assetIds", mListOfIds );
                    // The tapped row's layout position picks the start point in the id list, which
                    // holds every id loaded so far. For example, tapping the fifth row opens the
                    // detail screen at position 4.
                    intent.putExtra( "assetPosition", mRecyclerView.getChildLayoutPosition( v ) );
                    intent.putExtra( "assetType", "photo" );
                    intent.putExtra( "totalCount", mPurchases.size() );
                    mView.getContextForPresenter().startActivity( intent );
                }
            } );

            mView.displayProfilePurchases();
        }

        this.loadingMore = false;
        mView.stopRefreshing();
        mView.hideSpinner();
        // The no-purchases state is shown only when no page so far has had items, not when just
        // the latest page came back empty.
        if( this.mPurchases.isEmpty() )
        {
            this.mView.displayProfileNoPurchases();
        }
    }

    @Subscribe
    public void onFailedResponseEvent( FailedResponseEvent event )
    {
        if( event.getRequester() == this )
        {
            mView.hideSpinner();
            mView.stopRefreshing();
            // A failed load-more page clears loadingMore and steps currentPage back, so the next
            // scroll asks for that page again.
            if( this.loadingMore )
            {
                this.loadingMore = false;
                this.currentPage--;
            }

            // Once some purchases are loaded, a failed page only stops the spinners; the retry
            // prompt appears only when nothing has loaded yet.
            if( mPurchases.isEmpty() )
            {
                mView.displayRetryProfileRequest( mView.getContextForPresenter().getString( R.string.could_not_connect ), event );
            }
        }
    }
}
