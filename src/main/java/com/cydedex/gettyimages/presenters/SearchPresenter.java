/*
 * Runs the search screen, switching it between three layouts. The default layout shows saved
 * searches and recently viewed images, the suggestion layout appears while typing, and the results
 * layout follows a submitted search. Saved searches persist as a Gson JSON list in private shared
 * preferences and are read back whenever the UI refreshes. Typed text longer than two characters
 * posts a keyword suggestion request on the given bus, and the sorted reply replaces the
 * suggestion list. Submitting a search saves it, shows results and posts a SearchBarEvent.
 * onCreate must run before other calls, since it registers on the bus and creates the lists they
 * use.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cydedex.androidconnect.events.SearchBarEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordRequestEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordResponseEvent;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.interfaces.ISearchActivity;
import com.cydedex.gettyimages.singletons.PreviouslyViewedAssetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchPresenter
{
    private static final String TAG = "SearchPresenter";

    public ISearchActivity mView;
    private EventBus mEventBus;

    private ArrayList<SearchObject> mSearchesMade;
    private ArrayList<SearchObject> mAutoCompleteSearchObjects;

    /**
     * Last submitted text. The text watcher ignores input equal to it, so the bar showing the
     * submitted term does not reopen the suggestions.
     */
    private String justSearched = null;
    /**
     * Set by a submitted search and cleared once more than two characters are typed; while true,
     * updateUI shows the results layout.
     */
    boolean searchmade = false;

    /**
     * Preferences key that holds the saved searches as JSON.
     */
    public static String sSharedPrefsSavedSearchs = "Getty.SavedSearch";
    ArrayList<PreviouslyViewedAsset> mPreviouslyViewedAssetArrayList;


    public SearchPresenter( ISearchActivity view, EventBus bus )
    {
        this.mView = view;
        this.mEventBus = bus;
    }

    public void onCreate()
    {
        if( !this.mEventBus.isRegistered( this ) )
        {
            this.mEventBus.register( this );
        }
        this.mAutoCompleteSearchObjects = new ArrayList<>();
        this.mSearchesMade = getSavedSearches();
        mView.initUI();
        updateUI();
    }

    public void updateUI()
    {
        // Saved searches are reread from storage here rather than taken from mSearchesMade. The
        // viewed-assets list is filtered to images and capped at 30, and it becomes null when no
        // image remains.
        ArrayList<SearchObject> mSearches = getSavedSearches();
        mPreviouslyViewedAssetArrayList = PreviouslyViewedAssetManager.getInstance( this.mView.getContextForPresenter() ).getAllPreviouslyViewedAssets();
        mPreviouslyViewedAssetArrayList = stripNonImages( mPreviouslyViewedAssetArrayList );
        mPreviouslyViewedAssetArrayList = reduceArraySize( mPreviouslyViewedAssetArrayList );


        // A submitted search wins over typed text. Any text without a pending search shows
        // suggestions, and an empty bar with no search shows the default layout.
        if( mView.textCount() > 0 || searchmade )
        {
            if( searchmade )
            {
                mView.displayAutoCompleteLayout( false );
                mView.displayDefaultLayout( false, null, null );
                mView.displaySearchResults( true );
            }
            else
            {
                mView.displayAutoCompleteLayout( true );
                mView.displaySearchResults( false );
                mView.displayDefaultLayout( false, null, null );
            }
        }
        else
        {
            mView.displayDefaultLayout( true, mSearches, mPreviouslyViewedAssetArrayList );
            mView.displayAutoCompleteLayout( false );
            mView.displaySearchResults( false );
        }
        mView.refreshAdapters();
    }

    public void onDestroy()
    {
        if( this.mEventBus.isRegistered( this ) )
        {
            this.mEventBus.unregister( this );
        }
        mView.hideKeyboard();
        PreviouslyViewedAssetManager.getInstance( mView.getContextForPresenter() ).releaseResources();
    }

    public void onStop()
    {
        mView.hideKeyboard();
    }

    public void onPause()
    {
        mView.hideKeyboard();
    }

    private ArrayList<SearchObject> getSavedSearches()
    {

        SharedPreferences sharedPrefs = getSharedPrefs();
        Gson gson = new Gson();
        String json = sharedPrefs.getString( sSharedPrefsSavedSearchs,
            null );

        // With nothing stored an empty list is returned, so this never hands callers null for a
        // missing key.
        if( json == null )
        {
            return new ArrayList<>();
        }
        else
        {
            Type type = new TypeToken<ArrayList<SearchObject>>()
            {
            }.getType();
            return gson.fromJson( json, type );
        }
    }

    private SharedPreferences getSharedPrefs()
    {
        return mView.getContextForPresenter().getSharedPreferences( UtilityFunctions.sGettyPrivateStorageBase, Context.MODE_PRIVATE );
    }

    public void search( String input )
    {
        saveSearch( input );
        searchmade = true;
        justSearched = input;
        updateUI();
        mEventBus.post( new SearchBarEvent( input ) );
        mView.hideKeyboard();
    }

    private void saveSearch( String input )
    {
        if( UtilityFunctions.isNullOrEmpty( input ) )
        {
            if( Logger.debug ) Log.e( TAG, "SaveSearch failed as param is null or empty" );
            return;
        }

        // An earlier entry equal to a SearchObject built from the text alone is removed, and the
        // new timestamped one is appended. Repeating a search therefore moves it to the end
        // instead of adding a duplicate.
        SearchObject tmpSO = new SearchObject( input, System.currentTimeMillis() );
        boolean tmp = mSearchesMade.remove( new SearchObject( input ) );
        mSearchesMade.add( tmpSO );
        Log.i( tmp + "", tmp + "" );
        // A search that is also a current suggestion moves to the front of the suggestion list.
        if( mAutoCompleteSearchObjects.contains( tmpSO ) )
        {
            mAutoCompleteSearchObjects.remove( tmpSO );
            mAutoCompleteSearchObjects.add( 0, tmpSO );
        }

        //Trim the arraylist size to 30
        int k = mAutoCompleteSearchObjects.size();
        if( k > 30 )
        {
            // subList(30, k).clear() keeps the first 30 items. For example, with 35 suggestions,
            // indices 30 to 34 are dropped.
            mAutoCompleteSearchObjects.subList( 30, k ).clear();
        }

        SharedPreferences sharedPrefs = getSharedPrefs();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        // The whole in-memory list is written back, replacing what was stored.
        String json = gson.toJson( mSearchesMade );
        editor.putString( sSharedPrefsSavedSearchs, json );
        editor.apply();
        editor.commit();
    }

    private ArrayList<PreviouslyViewedAsset> reduceArraySize( ArrayList<PreviouslyViewedAsset> assets )
    {
        // Null and empty input both come back as null, so the default layout gets null when no
        // image has been viewed. Longer lists are cut in place to their first 30 items.
        if( assets == null )
        {
            assets = null;
        }
        else if( assets.isEmpty() )
        {
            assets = null;
        }
        else
        {
            //Trim the arraylist size to 30
            int k = assets.size();
            if( k > 30 )
            {
                assets.subList( 30, k ).clear();
            }
        }
        return assets;
    }

    private void removeSearchFromStorage( String s )
    {
        SharedPreferences sharedPrefs = getSharedPrefs();
        Gson gson = new Gson();
        String json = sharedPrefs.getString( sSharedPrefsSavedSearchs,
            null );

        if( json != null )
        {
            Type type = new TypeToken<ArrayList<SearchObject>>()
            {
            }.getType();
            // The in-memory list is replaced by the stored copy before the removal, so anything in
            // mSearchesMade that was not saved is dropped. When storage is empty, nothing is
            // written.
            mSearchesMade = gson.fromJson( json, type );
            if( !mSearchesMade.isEmpty() )
            {
                SearchObject sO = new SearchObject( s );
                if( mSearchesMade.contains( sO ) )
                {
                    mSearchesMade.remove( sO );
                }

                SharedPreferences.Editor editor2 = sharedPrefs.edit();
                String json2 = gson.toJson( mSearchesMade );
                editor2.putString( sSharedPrefsSavedSearchs, json2 );
                editor2.apply();
            }
        }
    }

    public void removeAllKeywordsFromPreviousSearches()
    {
        if( !mSearchesMade.isEmpty() )
        {
            mSearchesMade.clear();
            SharedPreferences sharedPrefs = getSharedPrefs();
            SharedPreferences.Editor editor2 = sharedPrefs.edit();
            // After a null is stored, getString yields null, so getSavedSearches returns an empty
            // list.
            editor2.putString( sSharedPrefsSavedSearchs, null );
            editor2.apply();
        }
        mView.refreshAdapters();
    }

    public void filterButtonPressed()
    {
        mView.displayFilterDialog();
    }

    public void removeKeywordFromDropDown( int i )
    {
        // Removes by index into the suggestion list as last given to the view; an index outside it
        // throws IndexOutOfBoundsException.
        this.mAutoCompleteSearchObjects.remove( i );
        mView.updateAutoCompleteAdapter( this.mAutoCompleteSearchObjects );
    }

    public void removeKeywordFromPreviousSearches( SearchObject so )
    {
        // The search is removed from memory and then, through removeSearchFromStorage, from
        // preferences, which also reloads mSearchesMade from storage.
        this.mSearchesMade.remove( so );
        removeSearchFromStorage( so.mString );
        mView.updatePreviousSearchKeywordAdapter( this.mSearchesMade );
        mView.updateAutoCompleteAdapter( this.mAutoCompleteSearchObjects );
        mView.refreshAdapters();
    }

    @Subscribe
    public void onSuggestedKeywordResponseEvent( SuggestedKeywordResponseEvent event )
    {
        ArrayList<String> keywoards = event.getKeywords();
        ArrayList<SearchObject> arr = new ArrayList<>();
        if( !keywoards.isEmpty() )
        {
            for( String key : keywoards )
            {
                arr.add( new SearchObject( key ) );
            }
        }

        // The order comes from SearchObject's natural ordering. An empty keyword list gives an
        // empty suggestion list.
        Collections.sort( arr );
        this.mAutoCompleteSearchObjects = arr;
        mView.updateAutoCompleteAdapter( this.mAutoCompleteSearchObjects );
    }

    private ArrayList<String> getIds( ArrayList<PreviouslyViewedAsset> arr )
    {
        ArrayList<String> id = new ArrayList<>();
        if( arr.isEmpty() )
        {
            id = null;
        }
        else
        {
            for( PreviouslyViewedAsset t : arr )
            {
                id.add( t.getId() );
            }
        }
        return id;
    }

    public void seeMore()
    {
        Intent i = new Intent( mView.getContextForPresenter(), SingleSetActivity.class );
        // Passes the ids of the filtered, capped list built by the last updateUI call.
        i.putStringArrayListExtra( "singlesetactivity.assets", UtilityFunctions.getAssetIds( mPreviouslyViewedAssetArrayList ) );
        mView.getContextForPresenter().startActivity( i );
    }


    public void AutoCompleteTextWatcher( String s )
    {
        if( s == null )
        {
            return;
        }

        if( s.equals( justSearched ) )
        {
            return;
        }

        // Two characters or fewer clear the suggestions without a request and leave searchmade
        // unchanged. For example, "ca" clears them, while "cat" posts a request and switches from
        // results back to suggestions.
        if( s.length() > 2 )
        {
            mEventBus.post( new SuggestedKeywordRequestEvent( s ) );
            searchmade = false;
            mView.displayAutoCompleteLayout( true );
        }
        else
        {
            mView.updateAutoCompleteAdapter( new ArrayList<>() );
        }
        updateUI();
    }

    public void previouslyViewedAssetSelected( int indexOfSelectedImage )
    {
        Intent intent = new Intent( mView.getContextForPresenter(), AdpActivity.class );
        intent.putExtra( "assetIds", UtilityFunctions.getIds( mPreviouslyViewedAssetArrayList ) );
        // indexOfSelectedImage must index the list last built by updateUI, whose ids are passed in
        // the same order.
        intent.putExtra( "assetPosition", indexOfSelectedImage );
        intent.putExtra( "assetType", "photo" );
        intent.putExtra( "totalCount", UtilityFunctions.getIds( mPreviouslyViewedAssetArrayList ).size() );
        mView.getContextForPresenter().startActivity( intent );
    }

    private static ArrayList<PreviouslyViewedAsset> stripNonImages( ArrayList<PreviouslyViewedAsset> list )
    {
        // A null list becomes an empty one and an empty list is returned as is. Otherwise a new
        // list holding only image entries is returned, and the input is left unchanged.
        if( list == null )
        {
            list = new ArrayList<>();
        }
        else if( !list.isEmpty() )
        {
            ArrayList<PreviouslyViewedAsset> prevs = new ArrayList<PreviouslyViewedAsset>();
            for( PreviouslyViewedAsset pva : list )
            {
                // type 3 marks image assets
                if( pva.getType() == PreviouslyViewedAsset.sType_IMAGE )
                {
                    prevs.add( pva );
                }
            }
            return prevs;
        }

        return list;
    }
}
