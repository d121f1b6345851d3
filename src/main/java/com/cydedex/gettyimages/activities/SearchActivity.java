/*
 * Runs the search screen as the view side of a presenter pair. It builds a toolbar search box, a
 * list of earlier searches, a horizontal strip of recently viewed assets, an autocomplete list and
 * a three-tab results pager, and SearchPresenter decides which to show by calling the
 * ISearchActivity methods. Typing goes from the EditText's TextWatcher into the presenter's
 * autocomplete lookup, while row taps and the keyboard search action call search, most of them
 * with the watcher detached while they set the box's text. The last results tab is kept in private
 * SharedPreferences and restored whenever results are shown, and a circular reveal plays on the
 * app bar after the first layout pass.
 */
package com.cydedex.gettyimages.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.SearchObject;
import com.cydedex.androidconnect.utilities.UtilityFunctions;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.PreviouslyViewedAdapter;
import com.cydedex.gettyimages.adapters.SearchPageAdapter;
import com.cydedex.gettyimages.adapters.SuggestedKeywordRecyclerAdapter;
import com.cydedex.gettyimages.fragments.FilterFragment;
import com.cydedex.gettyimages.fragments.SearchFragment;
import com.cydedex.gettyimages.interfaces.IFilterDialogCallback;
import com.cydedex.gettyimages.interfaces.ISearchActivity;
import com.cydedex.gettyimages.presenters.SearchPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Main SearchActivity for handling search queries
 */
public class SearchActivity extends AAuthRequiredActivity implements TextWatcher, ISearchActivity, IFilterDialogCallback {

    /**
     * Created in onCreate with this activity and mBus. User actions here are forwarded to it, and
     * so are the onCreate, onPause, onStop and onDestroy lifecycle calls.
     */
    private SearchPresenter mSearchPresenter;

    /**
     * Handed to FilterFragment when the filter button is tapped. It starts as a new Filter in
     * onCreate and is replaced by setFilter.
     */
    private Filter mFilter;

    private RelativeLayout mTypingLayout;
    private RelativeLayout mSearchResultLayout;
    private LinearLayout mDefaultLayout;
    private TextView mTxtPreviouslyViewedTitle;
    private TextView mTxtPreviousViewedSeeMore;
    private ImageButton mToolbarIcon;

    private RelativeLayout mRoot;

    private RecyclerView mRecyclerViewPreviousSearch;
    private RecyclerView mRecyclerViewAutoComplete;
    private RecyclerView mRecyclerViewRecentlyViewed;
    private RelativeLayout mPreviousAssetLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;

    /**
     * The default EventBus, passed to the presenter when it is built. This class neither posts to
     * it nor registers on it.
     */
    private EventBus mBus = EventBus.getDefault();

    private View mBorderView;

    private LinearLayout mPreviouslyViewedAssetLinearLayout;

    /**
     * Null-checked in onStop, onDestroy and the watcher helpers, so those can run before initUI
     * has looked the box up.
     */
    private EditText mToolbarEditText;

    private ArrayList<PreviouslyViewedAsset> mPreviouslyViewedAssets;
    private ArrayList<SearchObject> mPreviousSearches;
    /**
     * Key for the selected results tab index in getSharedPrefs: 0 creative, 1 editorial, 2 video,
     * following the order in which initUI adds the tabs.
     */
    private String defaultTabPrefKey = "defaultTab";

    private boolean mFocusOnSearch = false;

    private ArrayList<SearchObject> mSavedSearches = new ArrayList<>();
    public Filter filter;

    private FirebaseAnalytics mFirebaseAnalytics;


    public static String sSharedPrefsSavedSearchs = "Getty.SavedSearch";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)  {
        // The layout is inflated before the presenter is created, so any findViewById lookups made
        // during its onCreate find their views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mSearchPresenter = new SearchPresenter(this, mBus);

        mSearchPresenter.onCreate();
        // Assigned after mSearchPresenter.onCreate, so this empty filter is what FilterFragment
        // receives until setFilter supplies another.
        mFilter = new Filter();
    }

    @Override
    protected void onDestroy() {
        // remove text change listener to prevent leaks
        if (mToolbarEditText != null) {
            mToolbarEditText.removeTextChangedListener(this);
        }

        // The presenter is torn down before super.onDestroy, while the views it may touch still
        // exist.
        mSearchPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Detaching while stopped keeps text changes from reaching the autocomplete lookup.
        // onRestart adds the listener back, so one registration is kept across a stop and restart.
        if (mToolbarEditText != null) {
            mToolbarEditText.removeTextChangedListener(this);
        }
        mSearchPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        attachTextwatcher();
    }

    @Override
    protected void onPause() {
        mSearchPresenter.onPause();
        super.onPause();
    }


    /**
     * Looks up the views, wires the search box's watcher and keyboard action, sets up the two
     * vertical lists and the three tabs, and schedules the opening reveal for after layout. The
     * filter button stays invisible until displaySearchResults shows results.
     */
    @Override
    public void initUI() {

        // Setup custom toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden so the EditText inside the toolbar takes its place. The up arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mTypingLayout = (RelativeLayout) findViewById(R.id.rl_typing_search);
        mSearchResultLayout = (RelativeLayout) findViewById(R.id.rl_search_result);


        mDefaultLayout = (LinearLayout) findViewById(R.id.ll_default_view);
        mPreviousAssetLayout = (RelativeLayout)findViewById(R.id.ll_previouslyviewedassets);
        mRoot = (RelativeLayout) findViewById(R.id.searchCoordinatorLayout);
        mToolbarEditText = (EditText) findViewById(R.id.searchEditText);

        if (mToolbarEditText != null) {
            // Lifts the EditText above overlapping siblings in its parent so it is drawn on top
            // and gets touches.
            mToolbarEditText.bringToFront();
        }
        if (mToolbarEditText != null) {
            mToolbarEditText.addTextChangedListener(this);
        }

        if (mToolbarEditText != null) {
            mToolbarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Only the keyboard's search key is handled. Other actions return false, so
                    // the default IME behaviour still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The watcher stays off through the search call and comes back at
                        // attachTextwatcher below, so edits made meanwhile skip the autocomplete
                        // lookup.
                        removeTextWatcher();
                        mSearchPresenter.search(mToolbarEditText.getEditableText().toString());

                        // clear focus
                        mToolbarEditText.clearFocus();

                        // Log the event
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, mToolbarEditText.getText().toString());
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_SBFieldTapped_I", null);
                        attachTextwatcher();

                        handled = true;
                    }

                    return handled;
                }
            });
        }
        mToolbarIcon = (ImageButton) findViewById(R.id.searchFilterButton);
        // INVISIBLE rather than GONE keeps the button's space in the toolbar, so nothing shifts
        // when displaySearchResults makes it visible.
        mToolbarIcon.setVisibility(View.INVISIBLE);

        // RecyclerView for previously viewed assets
        mRecyclerViewRecentlyViewed = (RecyclerView) findViewById(R.id.rv_previouslyviewed);
        LinearLayoutManager llmDefault = new LinearLayoutManager(this);

        // Setup layout manager
        mRecyclerViewRecentlyViewed.setLayoutManager(llmDefault);

        // RecyclerView for previous searches
        mRecyclerViewPreviousSearch = (RecyclerView) findViewById(R.id.rv_previous_searches);
        LinearLayoutManager llmTyping = new LinearLayoutManager(this);

        // Setup layout manager
        mRecyclerViewPreviousSearch.setLayoutManager(llmTyping);

        // Get Tab Layout and ViewPager
        mTabLayout = (TabLayout) findViewById(R.id.searchTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.searchViewPager);
        mBorderView = findViewById(R.id.grey_border);
        mTxtPreviouslyViewedTitle = (TextView) findViewById(R.id.txt_title_recentlyviewed);
        mTxtPreviousViewedSeeMore = (TextView) findViewById(R.id.txt_see_more);

        // RecyclerView for AutoComplete
        mRecyclerViewAutoComplete = (RecyclerView) findViewById(R.id.rv_autocomplete);

        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);

        }

        // Show the EditText
        mToolbarEditText.setVisibility(View.VISIBLE);
        // Puts the cursor in the search box as soon as the screen opens.
        mToolbarEditText.requestFocus();

        // Add tabs to TabLayout
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.creative_srp_section)));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.editorial_srp_section));

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.video_srp_section));

        // get AppBarLayout for animation
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_Search);

        // setup circular reveal on activity start once the layout is done
        ViewTreeObserver vt = mRoot.getViewTreeObserver();
        // A dead observer cannot take listeners, and in that case the opening reveal is not
        // scheduled.
        if (vt.isAlive()) {
            vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on the first layout pass, when mAppBarLayout has its real size. Before
                    // that its width and height are 0, so the reveal's centre and radius would
                    // also be 0.
                    activityStartAnimation();

                    // The listener removes itself so the reveal plays only once. Before Jelly Bean
                    // the removal method has the older name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }


    /**
     * Implement ISearchActivity
     * @param display - boolean to set visibility
     */
    @Override
    public void displayAutoCompleteLayout(boolean display) {

        // INVISIBLE keeps the layout's space. When shown, bringToFront draws the typing layout
        // above its siblings.
        mTypingLayout.setVisibility((display ? View.VISIBLE : View.INVISIBLE));
        mRecyclerViewAutoComplete.setVisibility(!display ? View.INVISIBLE : View.VISIBLE);

        if (display) {
            mTypingLayout.bringToFront();
        }
    }

    /**
     *  Implements ISearchActivity
     * @param display - boolean determining if layout should be visible
     * @param mPreviousSearches - list of previous searches
     * @param mPreviouslyViewedAssets - list of viewed assets
     */
    @Override
    public void displayDefaultLayout(boolean display, ArrayList<SearchObject> mPreviousSearches, ArrayList<PreviouslyViewedAsset> mPreviouslyViewedAssets) {


        // Both sections get the same display flag. The assets section is set up first.
        displayPreviouslyViewedAssets(display, mPreviouslyViewedAssets);
        displayPreviousSearchTerms(display, mPreviousSearches);
    }


    // Update Previous Searches
    private void displayPreviousSearchTerms(boolean display, ArrayList<SearchObject> mSearches) {

        // reverse searches before displaying them
        if (mSearches != null) {
            if (!mSearches.isEmpty()) {
                Collections.reverse(mSearches);
            }
        }

        // setup recycler view
        mViewPager.setVisibility((display ? View.VISIBLE : View.INVISIBLE));
        mRecyclerViewPreviousSearch.setVisibility((display ? View.VISIBLE : View.INVISIBLE));

        // create adapter
        if (!display) {
            // When hidden, the adapter and its click listeners are dropped.
            mRecyclerViewPreviousSearch.setAdapter(null);
        }
        else {
            // The first listener handles row taps and the second handles deletes. Both read the
            // clicked view's Integer tag as an index into the adapter's current items.
            mRecyclerViewPreviousSearch.setAdapter(new SuggestedKeywordRecyclerAdapter(mSearches, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuggestedKeywordRecyclerAdapter keywordAdapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewPreviousSearch.getAdapter();
                    ArrayList<SearchObject> items = keywordAdapter.getItems();
                    // Indexes the adapter's live items rather than mSearches, so the lookup
                    // follows rows already removed through removeSearchFromAdapter.
                    SearchObject keyword = items.get(((Integer) v.getTag()).intValue());
                    removeTextWatcher();
                    mToolbarEditText.setText(keyword.mString);

                    // Log the event
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, keyword.mString);
                    mFirebaseAnalytics.logEvent("search", bundle);

                    mSearchPresenter.search(keyword.mString);

                    // clear focus
                    mToolbarEditText.clearFocus();

                    attachTextwatcher();

                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_RecentSearchItemTapped_I", null);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuggestedKeywordRecyclerAdapter adapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewPreviousSearch.getAdapter();
                    SearchObject item = adapter.getItems().get(((Integer) v.getTag()).intValue());
                    // A delete works in three steps: the adapter's own list drops the term by
                    // string, the presenter's stored searches drop it by object, and
                    // refreshAdapters then redraws every list.
                    adapter.removeSearchFromAdapter(item.mString);
                    mSearchPresenter.removeKeywordFromPreviousSearches(item);

                    refreshAdapters();
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_RecentSearchItemDeleted_I", null);
                }
            }, true));
        }

        // setup layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPreviousSearch.setLayoutManager(llm);
        mBorderView.setVisibility((!display ? View.INVISIBLE : View.VISIBLE));
    }

    // Update Previously Viewed Assets
    private void displayPreviouslyViewedAssets(boolean display, ArrayList<PreviouslyViewedAsset> prev) {

        // With nothing to show, the whole section goes GONE so it takes no space, and its adapter
        // and see-more listener are cleared.
        if (!display || prev == null || prev.isEmpty()) {
            // hide any assets previously viewed
            mTxtPreviouslyViewedTitle.setVisibility(View.GONE);
            mRecyclerViewRecentlyViewed.setVisibility(View.GONE);
            mRecyclerViewRecentlyViewed.setAdapter(null);
            mTxtPreviousViewedSeeMore.setOnClickListener(null);
            mPreviousAssetLayout.setVisibility(View.GONE);

        }

        else {

            mPreviousAssetLayout.setVisibility(View.VISIBLE);
            // The default layout is made visible here. The hidden branch leaves its visibility as
            // it was.
            mDefaultLayout.setVisibility(View.VISIBLE);
            mRecyclerViewRecentlyViewed.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerViewRecentlyViewed.setAdapter(new PreviouslyViewedAdapter(prev, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The layout manager gives the tapped card's adapter position, which indexes
                    // the list passed in. For example, tapping the third card sends 2.
                    int position = mRecyclerViewRecentlyViewed.getLayoutManager().getPosition(view);
                    mSearchPresenter.previouslyViewedAssetSelected(position);

                    // Log the event
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_RecentAssetTapped_I", null);
                }
            }));

            // setup layout manager
            mRecyclerViewRecentlyViewed.setLayoutManager(llm);

            // setup see more click listener if needed
            mTxtPreviousViewedSeeMore.setOnClickListener((display ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchPresenter.seeMore();
                    FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_RecentSeeMoreTapped_I", null);

                }
            } : null));
        }
    }

    /**
     * Implements ISearchActivty
     * @param show - boolean to show/hide layout
     */
    @Override
    public void displaySearchResults(boolean show) {

        // Each call with show true builds a new SearchPageAdapter, links tabs and pager in both
        // directions and restores the saved tab. With show false the results views are torn down.
        if (show) {

            // get layouts
            mSearchResultLayout.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);

            // Create an adapter
            SearchPageAdapter mSearchPageAdapter = new SearchPageAdapter(getSupportFragmentManager(), mTabLayout.getTabCount());
            mViewPager.setAdapter(mSearchPageAdapter);
            // Keeps the tab indicator in step with swipes. The tab listener below does the
            // reverse, from tab to page.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            // With three pages, a limit of 3 on either side keeps every page's fragment alive
            // while swiping.
            mViewPager.setOffscreenPageLimit(3);

            // bring view to front
            mViewPager.bringToFront();
            mTabLayout.bringToFront();
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // Add onTabSelectedListener to swipe views
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mViewPager.setCurrentItem(tab.getPosition(), true);
                    SharedPreferences prefs = getSharedPrefs();
                    // apply writes asynchronously, so the tab change never blocks the UI. The next
                    // displaySearchResults reopens this tab.
                    prefs.edit().putInt(defaultTabPrefKey, tab.getPosition()).apply();

                    // The tab text is compared with the same string resources used to create the
                    // tabs, to choose the analytics event.
                    if (tab.getText().equals(getString(R.string.creative_srp_section))) {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_CreativeFilterToggled_I", null);
                    }
                    else if (tab.getText().equals(getString(R.string.editorial_srp_section))) {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_EditorialFilterToggled_I", null);
                    }
                    else if (tab.getText().equals(getString(R.string.video_srp_section))) {
                        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_VideoFilterToggled_I", null);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // noop
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Saves the page that a swipe finally settles on, once scrolling is idle.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        SharedPreferences prefs = getSharedPrefs();
                        prefs.edit().putInt(defaultTabPrefKey, mViewPager.getCurrentItem()).apply();
                    }
                }
            });

            // Get shared prefs
            SharedPreferences prefs = getSharedPrefs();
            // The default is 0, so the first search opens the creative tab, and a stored 1 opens
            // editorial. A false smooth-scroll flag jumps straight to the page.
            mViewPager.setCurrentItem(prefs.getInt(defaultTabPrefKey, 0), false);

            // Make layout visible
            mSearchResultLayout.bringToFront();

            // display filter icon
            mToolbarIcon.setVisibility(View.VISIBLE);
            mToolbarIcon.bringToFront();
            // The filter button only gets its click handler once results are shown.
            mToolbarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayFilterDialog();
                }
            });
        }

        // Reset views
        else {
            // Clearing the tab listener and pager adapter lets the next show build them fresh.
            // GONE frees the space they took.
            mTabLayout.setOnTabSelectedListener(null);
            mViewPager.setAdapter(null);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mSearchResultLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (android.R.id.home): {
                // The up arrow behaves the same as the back button.
                onBackPressed();
                return true;
            }
            case (R.id.view_all_searches): {
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_ViewAllRecentsTapped_I", null);
                // Makes the same presenter call as the see-more link under recently viewed assets.
                mSearchPresenter.seeMore();
                return true;
            }
            case (R.id.clear_all_searches): {
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_DeleteRecentSearchesTapped_I", null);
                mSearchPresenter.removeAllKeywordsFromPreviousSearches();
                // The shown list is a copy of the stored searches: drop it, as they are all gone.
                mRecyclerViewPreviousSearch.setAdapter(null);
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void hideKeyboard() {
        // The keyboard is hidden only when some view holds focus, because that view's window token
        // names the window to hide it from.
        View focusedView = this.getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Notifies each of the three lists to redraw, skipping any whose view or adapter is not set.
     * This lets it run before initUI or while a list has no adapter.
     */
    @Override
    public void refreshAdapters() {

        // update adapters
        if (mRecyclerViewRecentlyViewed != null) {
            if (mRecyclerViewRecentlyViewed.getAdapter() != null) {
                mRecyclerViewRecentlyViewed.getAdapter().notifyDataSetChanged();
            }
        }
        if (mRecyclerViewPreviousSearch != null) {
            if (mRecyclerViewPreviousSearch.getAdapter() != null) {
                mRecyclerViewPreviousSearch.getAdapter().notifyDataSetChanged();
            }
        }
        if (mRecyclerViewAutoComplete != null) {
            if (mRecyclerViewAutoComplete.getAdapter() != null) {
                mRecyclerViewAutoComplete.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // check if editable is null
        if (editable != null) {
            // Each edit sends the whole current text, not the change. Typing "cat" sends "c", then
            // "ca", then "cat".
            String s = editable.toString();
            mSearchPresenter.AutoCompleteTextWatcher(s);
        }


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    private SharedPreferences getSharedPrefs() {
        // A private-mode preferences file named by UtilityFunctions.sGettyPrivateStorageBase. It
        // holds the saved tab index.
        return getSharedPreferences(UtilityFunctions.sGettyPrivateStorageBase, Context.MODE_PRIVATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Store the new intent
        setIntent(intent);

        // Only ACTION_SEARCH intents whose data string passes UtilityFunctions.isNullOrEmpty start
        // a search. Other intents only replace the stored intent.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchString = intent.getDataString();

            if (!UtilityFunctions.isNullOrEmpty(searchString)) {
                mToolbarEditText.setText(searchString);
                removeTextWatcher();
                mSearchPresenter.search(searchString);
                attachTextwatcher();
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Installs a new adapter over the reversed list. Row taps search a term that is not null or
     * empty, and deletes remove the term from the presenter's stored searches.
     */
    @Override
    public void displayPreviousSearches(final ArrayList<SearchObject> mSearches) {

        // check null and empty
        if (mSearches != null)
        {
            if(!mSearches.isEmpty()) {
                Collections.reverse(mSearches);
            }
        }

        mRecyclerViewPreviousSearch.setAdapter(new SuggestedKeywordRecyclerAdapter(mSearches, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // get adapter and clicked position
                int position = mRecyclerViewPreviousSearch.getLayoutManager().getPosition(view);
                // mSearches is the reversed list the adapter received, so a layout position maps
                // straight onto it. With [a, b, c], the top row is position 0 and searches "c".
                SearchObject search = mSearches.get(position);
                if (!UtilityFunctions.isNullOrEmpty(search.mString)) {
                    removeTextWatcher();
                    mToolbarEditText.setText(search.mString);
                    mToolbarEditText.append("");
                    mSearchPresenter.search(search.mString);
                   attachTextwatcher();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove the clicked search from previous searches
                int position = mRecyclerViewPreviousSearch.getLayoutManager().getPosition(view);
                SearchObject search = mSearches.get(position);
                // Only the presenter's stored searches change here. This handler does not touch
                // the adapter's list or refresh the views.
                mSearchPresenter.removeKeywordFromPreviousSearches(search);
            }
        }));
    }

    @Override
    public void displayToast(int res) {
        // The resource id is resolved to text, and the toast stays up for the long duration.
        Toast.makeText(this, getResources().getString(res), Toast.LENGTH_LONG).show();
    }

    public void displayToast(String res) {
        Toast.makeText(this, res, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updatePreviousViewedAdapter(ArrayList<PreviouslyViewedAsset> prev) {
        // Must follow a displayPreviouslyViewedAssets call that showed assets. Otherwise the
        // adapter is null and updateItems cannot be called on it.
        PreviouslyViewedAdapter adapter = (PreviouslyViewedAdapter) mRecyclerViewRecentlyViewed.getAdapter();
        adapter.updateItems(prev);
        refreshAdapters();
    }

    public void showInputMethod()  {
        InputMethodManager imm = (InputMethodManager)getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is up can
        // hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void updatePreviousSearchKeywordAdapter(ArrayList<SearchObject> arr) {
        // Updates the adapter of the autocomplete list. When that list has no adapter, only the
        // refresh runs.
        SuggestedKeywordRecyclerAdapter keywordAdapter = (SuggestedKeywordRecyclerAdapter) mRecyclerViewAutoComplete.getAdapter();
        if (keywordAdapter != null) {
            keywordAdapter.setItems(arr);
        }
        refreshAdapters();
    }

    @Override
    public void updateAutoCompleteAdapter(final ArrayList<SearchObject> mSearches) {
        // An empty result gives a null adapter and no rows. Otherwise every call builds a new
        // adapter around the list passed in.
        mRecyclerViewAutoComplete.setAdapter(mSearches.isEmpty() ? null : new SuggestedKeywordRecyclerAdapter(mSearches, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher is removed before setText so the chosen term does not start another
                // lookup. setSelection then puts the cursor at the end, so "sunset" puts it at 6.
                removeTextWatcher();
                // get adapter and clicked position
                int index = mRecyclerViewAutoComplete.getLayoutManager().getPosition(view);
                SearchObject s = ((SuggestedKeywordRecyclerAdapter) mRecyclerViewAutoComplete.getAdapter()).getItem(index);

                // refresh views
                mToolbarEditText.setText(s.mString);
                mToolbarEditText.append("");
                mToolbarEditText.setSelection(s.mString.length());
                mSearchPresenter.search(s.mString);

                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_SearchSuggestedItemTapped_I", null);
                attachTextwatcher();



            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // get index and remove the keyword
                int index = mRecyclerViewAutoComplete.getLayoutManager().getPosition((View) view.getParent());
                SearchObject s = mSearches.get(index);
                // The drop-down entry is removed by index and the stored previous search is
                // removed by object.
                mSearchPresenter.removeKeywordFromDropDown(index);
                mSearchPresenter.removeKeywordFromPreviousSearches(s);

            }
        }));

        // set layout manager
        mRecyclerViewAutoComplete.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshAdapters();
    }

    @Override
    public int textCount() {
        // The number of characters in the box, which is 0 when it is empty.
        return mToolbarEditText.getText().length();
    }

    @Override
    public void setFilter(Filter filter) {
        // Used the next time the filter dialog opens.
        mFilter = filter;
    }

    /**
     * Plays only on Lollipop and later. Older versions show the screen without animation.
     */
    private void activityStartAnimation() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Get the center of the invisible view
            int cx = (int) (mAppBarLayout.getWidth() * 0.77);
            int cy = (int) (mAppBarLayout.getHeight() * .5);

            // Hide view before making animation
            mAppBarLayout.setVisibility(View.INVISIBLE);

            // Get the final radius for the clipping circle
            float finalRadius = (float) Math.max(mAppBarLayout.getWidth() * 1.2, mAppBarLayout.getHeight() * 1.2);

            // create a new animator
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(mAppBarLayout, cx, cy, 0, finalRadius);

            // Set properties of animation
            circularReveal.setInterpolator(new LinearOutSlowInInterpolator());
            circularReveal.setDuration(900);

            // make view visible and begin animation
            mAppBarLayout.setVisibility(View.VISIBLE);

            // The default layout starts transparent and fades in over 300 ms after a 200 ms delay.
            // It is fully shown at 500 ms, while the 900 ms reveal is still running.
            mDefaultLayout.setAlpha(0);
            ObjectAnimator alphaIn = ObjectAnimator.ofPropertyValuesHolder(mDefaultLayout, PropertyValuesHolder.ofFloat("alpha", 1));
            alphaIn.setDuration(300);
            alphaIn.setStartDelay(200);
            alphaIn.setInterpolator(new LinearOutSlowInInterpolator());
            circularReveal.start();
            alphaIn.start();
        }

    }

    /**
     * Shrinks mRoot from the bar's diagonal down to 0 while fading it out, and finishes the
     * activity when the shrink ends. Below Lollipop it does nothing, and finish is not called.
     */
    private void reverseCircularRevealClose() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Get the initial radius for the clipping circle
            float initialRadius = (float) Math.hypot(mAppBarLayout.getWidth(), mAppBarLayout.getHeight());

            // Get the center of the invisible view
            int cx = (int) (mAppBarLayout.getWidth() * .77);
            int cy = (int) (mAppBarLayout.getHeight() * .5);

            // create a new animator
            final Animator anim = ViewAnimationUtils.createCircularReveal(mRoot, cx, cy, initialRadius, 0);
            // finish waits for the end of the animation so the screen stays until the circle has
            // closed.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // change visibility after animation has ended
                    mRoot.setVisibility(View.INVISIBLE);
                    finish();
                }
            });

            // create fade out animation for layout
            ObjectAnimator alphaOut = ObjectAnimator.ofPropertyValuesHolder(mRoot, PropertyValuesHolder.ofFloat("alpha", (float) 0));
            // The fade starts at 100 ms and ends at 400 ms.
            alphaOut.setDuration(300);
            alphaOut.setStartDelay(100);
            alphaOut.setInterpolator(new LinearOutSlowInInterpolator());
            alphaOut.start();
            anim.start();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {

        // Before initUI has run there is no pager, so only the default re-entry handling runs.
        if (mViewPager == null) {
            super.onActivityReenter(resultCode, data);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            try {
                // Postponing lets the return transition wait until the fragment is ready. Any
                // exception is printed and the method carries on.
                supportPostponeEnterTransition();
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            // setup current fragment for re-entry
            int i = mViewPager.getCurrentItem();
            // Gets the current page's fragment from the pager adapter and casts it, so every page
            // must be a SearchFragment.
            SearchFragment fragment = (SearchFragment) mViewPager.getAdapter().instantiateItem(mViewPager, i);
            fragment.setupForReenter();
        }

        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void displayFilterDialog() {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("SB_FilterButtonTapped_I", null);
        // The dialog receives mFilter. The "filter_fragment" tag identifies it in the fragment
        // manager.
        FilterFragment ff = FilterFragment.newInstance(mFilter);
        ff.show(getSupportFragmentManager(), "filter_fragment");
    }

    /**
     * Each call registers this activity as a listener once more. Pair it with removeTextWatcher.
     */
    public void attachTextwatcher() {
        if (mToolbarEditText != null) {
            mToolbarEditText.addTextChangedListener(this);
        }
    }

    public void removeTextWatcher() {
        // Does nothing if initUI has not yet looked up the search box.
        if (mToolbarEditText != null) {
            mToolbarEditText.removeTextChangedListener(this);
        }
    }
}
