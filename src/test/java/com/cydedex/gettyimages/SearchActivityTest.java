/*
 * Drives SearchActivity, opened through MainActivity's search button, against StandInServer, and
 * checks what each part of the screen shows and which requests and intents it produces. openSearch
 * captures the launch intent once per test in mSearchIntent and builds a fresh SearchActivity from
 * it on every call, so a test can leave and reopen the screen to see what persists. Traffic
 * registers on the default EventBus to record search requests, responses and connection failures,
 * and its queries match them to a SearchFragment by requester identity. The small helpers box,
 * submit, page, grid, count, rows and tap reach into the screen's views for the tests.
 */
package com.cydedex.gettyimages;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.PreviouslyViewedAsset;
import com.cydedex.androidconnect.model.VideoAsset;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.SearchActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.fragments.FilterFragment;
import com.cydedex.gettyimages.fragments.SearchFragment;
import com.cydedex.gettyimages.singletons.PreviouslyViewedAssetManager;
import com.cydedex.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen: keyword search with its tabs, suggestions, recent searches, filters, previously viewed assets
 * and the way into the asset detail screen, driven from the screen against the stand-in.
 */
@RunWith(StandInTestRunner.class)
public class SearchActivityTest {

    /** The search requests the app posts and the responses it gets, in order. */
    public static class Traffic {
        /**
         * The three lists are appended in posting order; tests clear requests and responses so
         * that only events after a given step are counted.
         */
        final List<SearchRequestEvent> requests = new ArrayList<>();
        final List<SearchResponseEvent<?>> responses = new ArrayList<>();
        final List<ConnectionFailureResponseEvent> failures = new ArrayList<>();

        @Subscribe
        public void onRequest(SearchRequestEvent event) {
            requests.add(event);
        }

        @Subscribe
        public void onResponse(SearchResponseEvent<?> event) {
            responses.add(event);
        }

        @Subscribe
        public void onFailure(ConnectionFailureResponseEvent event) {
            failures.add(event);
        }

        /** The pages the given page asked for, in order. */
        List<String> pages(Object page) {
            // Requests are matched to the fragment by identity (==), so only that fragment's own
            // pages are returned, in the order asked.
            List<String> pages = new ArrayList<>();
            for (SearchRequestEvent r : requests) {
                if (r.getRequester() == page) {
                    pages.add(r.getCurrentPage());
                }
            }
            return pages;
        }

        /** Whether a request of the given page failed to reach the server. */
        boolean failed(Object page) {
            for (ConnectionFailureResponseEvent f : failures) {
                if (f.getRequester() == page) {
                    return true;
                }
            }
            return false;
        }

        /** The results of the first response with results to the given page. */
        List<MediaAsset> first(Object page) {
            for (SearchResponseEvent<?> r : responses) {
                // Responses with no results are passed over, so the first response with assets is
                // returned as a copy; null when none has arrived.
                if (r.requester == page && !r.getSearchResults().isEmpty()) {
                    return new ArrayList<MediaAsset>(r.getSearchResults());
                }
            }
            return null;
        }

        /** Whether every search request of the given page has had its response. */
        boolean answered(Object page) {
            // Counts are compared rather than pairs matched: two requests and two responses give
            // true, while a failure is not a response, so a failed request keeps the result false.
            int asked = 0;
            int answered = 0;
            for (SearchRequestEvent r : requests) asked += r.getRequester() == page ? 1 : 0;
            for (SearchResponseEvent<?> r : responses) answered += r.requester == page ? 1 : 0;
            return asked == answered;
        }
    }

    private Intent mSearchIntent;

    @Before
    public void freshPreviouslyViewedStore() {
        // The manager is a process-wide singleton: drop the one an earlier test's app left behind.
        PreviouslyViewedAssetManager.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    /** Opens the search screen with the search button on the launcher's toolbar. */
    private ActivityController<SearchActivity> openSearch() throws Exception {
        // The first call launches MainActivity, clicks its search item and keeps the started
        // intent; later calls in the same test reuse that intent without launching MainActivity
        // again.
        if (mSearchIntent == null) {
            MainActivity main = (MainActivity) Host.launch(null).get();
            shadowOf(main).clickMenuItem(R.id.mainSearch);
            mSearchIntent = shadowOf(main).getNextStartedActivity();
        }
        // setup takes the new screen to resumed, and Host.settle(100) then runs before the screen
        // is handed back.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, mSearchIntent).setup();
        Host.settle(100);
        return screen;
    }

    private static EditText box(SearchActivity s) {
        return s.findViewById(R.id.searchEditText);
    }

    private static void submit(SearchActivity s, String phrase) {
        box(s).setText(phrase);
        // Triggers the editor action as the keyboard's search key would, which is what starts the
        // search.
        box(s).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static SearchFragment page(SearchActivity s, int i) {
        ViewPager pager = s.findViewById(R.id.searchViewPager);
        // instantiateItem returns the fragment already held for that tab; the first test shows tab
        // 0 holds creative images, tab 1 editorial images and tab 2 videos.
        return (SearchFragment) pager.getAdapter().instantiateItem(pager, i);
    }

    private static RecyclerView grid(SearchActivity s, int i) {
        return page(s, i).getView().findViewById(R.id.searchRecyclerView);
    }

    private static int count(RecyclerView list) {
        // Gives 0 while no adapter is set, so waits can poll before the first results arrive.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of a list of the screen, empty when it is not shown. */
    private static List<String> rows(SearchActivity s, int id) {
        return Host.texts(s.findViewById(id));
    }

    /** Taps the item of a list at the given position once the list shows it. */
    private static void tap(RecyclerView list, int position) throws Exception {
        // findViewByPosition is null until the position is laid out, so the tap waits for it
        // first.
        assertTrue(Host.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null));
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void searchShowsEachTabsMatchesLoadsTheNextPageAndKeepsTheChosenTab() throws Exception {
        Traffic traffic = new Traffic();
        EventBus.getDefault().register(traffic);
        SearchActivity s = openSearch().get();
        // "a" matches more than one page of assets on every tab.
        submit(s, "a");

        RecyclerView creative = grid(s, 0);
        // 30 items is one full first page on the creative tab.
        assertTrue(Host.waitFor(() -> count(creative) == 30 && count(grid(s, 1)) > 0 && count(grid(s, 2)) > 0));
        for (MediaAsset a : traffic.first(page(s, 0))) assertEquals("creative", a.getAssetFamily());
        for (MediaAsset a : traffic.first(page(s, 1))) assertEquals("editorial", a.getAssetFamily());
        for (MediaAsset a : traffic.first(page(s, 2))) assertTrue(a instanceof VideoAsset);

        // Scrolling to the last item of the first page makes the grid ask for its next page.
        creative.scrollToPosition(29);
        assertTrue(Host.waitFor(() -> count(creative) > 30));

        // A phrase with no matches shows the no-results text and hides the creative grid.
        submit(s, "zzzq");
        View noResults = page(s, 0).getView().findViewById(R.id.textView_searchNoResults);
        assertTrue(Host.waitFor(() -> noResults.isShown() && !creative.isShown()));

        TabLayout tabs = s.findViewById(R.id.searchTabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        SearchActivity again = openSearch().get();
        submit(again, "city");
        // A new screen built from the same intent lands on the video tab after its search, so the
        // chosen tab is kept from one screen to the next.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.searchViewPager)).getCurrentItem());
    }

    @Test
    public void suggestionsComeFromThreeCharactersAndATappedOneIsSearchedOrRemoved() throws Exception {
        ActivityController<SearchActivity> screen = openSearch();
        SearchActivity s = screen.get();
        box(s).setText("mo");
        Host.settle(300);
        // Two characters produce no suggestions, even after time to settle.
        assertTrue(rows(s, R.id.rv_autocomplete).isEmpty());
        box(s).setText("mou");
        // From the third character the list fills, here with the single keyword "mountain".
        assertTrue(Host.waitFor(() -> rows(s, R.id.rv_autocomplete).equals(Arrays.asList("mountain"))));

        tap((RecyclerView) s.findViewById(R.id.rv_autocomplete), 0);
        assertEquals("mountain", box(s).getText().toString());
        // Tapping the suggestion puts it in the box and runs the search, which gives five creative
        // results.
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 5));
        screen.pause().stop().restart().resume(); // away to a result's detail page and back

        // Typed again, the list shows what it had until the new suggestions arrive: "mountain", now a recent search
        // with its remove button. It is laid out here, before the looper runs to deliver them.
        box(s).setText("mountai");
        RecyclerView list = s.findViewById(R.id.rv_autocomplete);
        // The list is measured and laid out by hand, without running the looper, so its children
        // exist while it still holds the earlier entries.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View remove = list.getChildAt(0).findViewById(R.id.suggestedKeywordDiagButton);
        assertTrue(remove.isShown());
        // The remove button deletes "mountain" from the recent searches, so with an empty box the
        // recent list below comes up empty.
        remove.performClick();

        box(s).setText("");
        Host.settle(300);
        assertTrue(rows(s, R.id.rv_previous_searches).isEmpty());
    }

    @Test
    public void recentSearchesAreListedNewestFirstOnceEachAcrossRestartsAndCanBeRepeatedDeletedAndCleared()
            throws Exception {
        ActivityController<SearchActivity> screen = openSearch();
        // "city" is searched twice; the recent list keeps one entry for it, moved to the front.
        for (String phrase : new String[]{"city", "lake", "dog", "city"}) submit(screen.get(), phrase);
        // The screen is destroyed before reopening, so the list below must come from stored data.
        screen.pause().stop().destroy();

        screen = openSearch();
        SearchActivity s = screen.get();
        assertEquals(Arrays.asList("city", "dog", "lake"), rows(s, R.id.rv_previous_searches));
        // each with its clock icon drawn at the icon's size
        TextView recent = ((RecyclerView) s.findViewById(R.id.rv_previous_searches)).getChildAt(0)
                .findViewById(R.id.suggestedKeywordTextView);
        // Index 0 of the compound drawables is the left one; a width above zero shows its bounds
        // were set, so it is actually drawn.
        assertTrue(recent.getCompoundDrawables()[0].getBounds().width() > 0);
        // Tapping "dog" searches it again, which moves it to the front when the screen is next
        // opened.
        tap((RecyclerView) s.findViewById(R.id.rv_previous_searches), 1);
        assertEquals("dog", box(s).getText().toString());
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 4));
        screen.pause().stop().destroy();

        SearchActivity t = openSearch().get();
        assertEquals(Arrays.asList("dog", "city", "lake"), rows(t, R.id.rv_previous_searches));
        RecyclerView recents = t.findViewById(R.id.rv_previous_searches);
        // Removes "city", the entry at position 1.
        recents.getChildAt(1).findViewById(R.id.suggestedKeywordDiagButton).performClick();
        Host.settle(100);
        assertEquals(Arrays.asList("dog", "lake"), rows(t, R.id.rv_previous_searches));

        shadowOf(t).clickMenuItem(R.id.clear_all_searches);
        Host.settle(100);
        assertTrue(rows(t, R.id.rv_previous_searches).isEmpty());
        // A screen opened after clear all also shows no recent searches, so the clearing is
        // stored.
        assertTrue(rows(openSearch().get(), R.id.rv_previous_searches).isEmpty());

        // View all with nothing viewed yet: the gallery says there is nothing and closes.
        shadowOf(t).clickMenuItem(R.id.view_all_searches);
        SingleSetActivity all = Robolectric.buildActivity(SingleSetActivity.class,
                shadowOf(t).getNextStartedActivity()).setup().get();
        assertEquals(t.getString(R.string.no_search_results), ShadowToast.getTextOfLatestToast());
        // Builds the gallery from the intent the view-all item started and checks that it reports
        // no results and finishes.
        assertTrue(all.isFinishing());
    }

    @Test
    public void filtersRerunTheSearchFromPageOneAndTheResultsFollowThem() throws Exception {
        Traffic traffic = new Traffic();
        EventBus.getDefault().register(traffic);
        SearchActivity s = openSearch().get();
        FilterFragment filters = openFilters(s);
        ListView list = filters.getView().findViewById(R.id.filterListView);
        ((Spinner) list.getChildAt(0).findViewById(R.id.filterSpinner)).setSelection(2);
        Host.settle(100);
        // Scrolls the filter list so that the row for the vertical orientation becomes its first
        // child.
        list.setSelection(59);
        Host.settle(100);
        View vertical = list.getChildAt(0);
        assertEquals(Arrays.asList(s.getString(R.string.vertical)), Host.texts(vertical));
        CheckBox tick = vertical.findViewById(R.id.filterCheckBox);
        // performClick is bracketed by setPressed, so the checkbox is pressed while the click
        // runs, as it is during a real tap.
        tick.setPressed(true);
        tick.performClick();
        tick.setPressed(false);

        // Cleared so that only the requests and responses caused by the filter button are counted.
        traffic.requests.clear();
        traffic.responses.clear();
        filters.getView().findViewById(R.id.filterSearchButton).performClick();
        assertEquals(2, traffic.requests.size());
        // The filter button reruns exactly two searches, each from page 1.
        for (SearchRequestEvent r : traffic.requests) assertEquals("1", r.getCurrentPage());
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 2 && count(grid(s, 1)) == 3));
        for (int p = 0; p < 2; p++) {
            List<MediaAsset> found = traffic.first(page(s, p));
            for (int i = 0; i < found.size(); i++) {
                assertEquals("Vertical", ((ImageAsset) found.get(i)).getOrientation());
                // Within each tab every asset is vertical, and creation dates fall strictly from
                // one asset to the next, so the newest comes first.
                if (i > 0) assertTrue(found.get(i - 1).getDateCreated().compareTo(found.get(i).getDateCreated()) > 0);
            }
        }

        // The detail screen goes on with the same filter.
        tap(grid(s, 0), 0);
        // The filter reaches the detail screen in the mFilter extra with the sort order and the
        // ticked orientation.
        Filter carried = shadowOf(s).getNextStartedActivity().getParcelableExtra("mFilter");
        assertEquals("newest", carried.sortOrder);
        assertTrue(carried.orientationsTable.contains("vertical"));
    }

    @Test
    public void theFiltersEndWithTheOrientationsAndGraphicalStylesEachOnItsOwnRow() throws Exception {
        SearchActivity s = openSearch().get();
        FilterFragment filters = openFilters(s);
        ListView list = filters.getView().findViewById(R.id.filterListView);
        List<String> shown = new ArrayList<>();
        // setSelection cannot put a row near the end at the top, so the child index is p minus the
        // first visible position; for example, with position 55 first visible, p 60 is child 5.
        for (int p = 57; p < list.getCount(); p++) {
            list.setSelection(p);
            Host.settle(50);
            // The texts of each row are joined, so a header and its option are told apart as
            // separate rows.
            shown.add(String.join(" ", Host.texts(list.getChildAt(p - list.getFirstVisiblePosition()))));
        }
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.orientations, R.string.horizontal, R.string.vertical, R.string.square,
                R.string.panoramic_horizontal, R.string.panoramic_vertical, R.string.graphical_styles,
                R.string.fine_art, R.string.illustration, R.string.photography}) {
            expected.add(s.getString(id));
        }
        // Ten rows are expected from position 57 onward, so the list must end there and hold 67
        // rows.
        assertEquals(expected, shown);
    }

    /** Searches for "city" and opens the filter screen over its results. */
    private static FilterFragment openFilters(SearchActivity s) throws Exception {
        submit(s, "city");
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 11));
        s.findViewById(R.id.searchFilterButton).performClick();
        Host.settle(100);
        return (FilterFragment) s.getSupportFragmentManager().findFragmentByTag("filter_fragment");
    }

    /** The id of the asset viewed last, as the previously viewed store has it. */
    private static String newestViewed(SearchActivity s) {
        List<PreviouslyViewedAsset> viewed = PreviouslyViewedAssetManager.getInstance(s).getAllPreviouslyViewedAssets();
        // Index 0 of the stored list is taken as the newest; null when nothing has been viewed
        // yet.
        return viewed.isEmpty() ? null : viewed.get(0).getId();
    }

    @Test
    public void viewedAssetsAreListedNewestFirstOnceEachAndOpenTheDetailAndTheGallery() throws Exception {
        ActivityController<SearchActivity> screen = openSearch();
        SearchActivity s = screen.get();
        submit(s, "city");
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 11));
        // Position 2 is viewed a second time, so the store must move it to the front rather than
        // list it twice.
        for (int position : new int[]{2, 3, 2}) {
            tap(grid(s, 0), position);
            Intent open = shadowOf(s).getNextStartedActivity();
            // The viewed asset's id is the entry of assetIds at the tapped position.
            String id = open.getStringArrayListExtra("assetIds").get(position);
            ActivityController<AdpActivity> detail = Robolectric.buildActivity(AdpActivity.class, open).setup();
            // The store is updated asynchronously by the detail screen, so the test waits until
            // its newest entry is this id.
            assertTrue(Host.waitFor(() -> id.equals(newestViewed(s))));
            detail.pause().stop().destroy();
        }
        screen.pause().stop().destroy();

        SearchActivity t = openSearch().get();
        tap((RecyclerView) t.findViewById(R.id.rv_previouslyviewed), 0);
        Intent open = shadowOf(t).getNextStartedActivity();
        assertEquals(AdpActivity.class.getName(), open.getComponent().getClassName());
        // After reopening, the previously viewed list holds two distinct assets, and the first one
        // opens the detail screen at position 0 over both.
        assertEquals(Arrays.asList("710011", "710012"), open.getStringArrayListExtra("assetIds"));
        assertEquals(0, open.getIntExtra("assetPosition", -1));

        t.findViewById(R.id.txt_see_more).performClick();
        SingleSetActivity gallery = Robolectric.buildActivity(SingleSetActivity.class,
                shadowOf(t).getNextStartedActivity()).setup().get();
        RecyclerView assets = gallery.findViewById(R.id.generic_recyclerview);
        // See more opens a gallery of the same two viewed assets.
        assertTrue(Host.waitFor(() -> count(assets) == 2));
    }

    @Test
    public void tappingAResultOpensTheAssetDetailWithTheSearchsContext() throws Exception {
        SearchActivity s = openSearch().get();
        submit(s, "city");
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 11));
        tap(grid(s, 0), 2);

        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(AdpActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("city", detail.getStringExtra("searchPhrase"));
        assertEquals("creative", detail.getStringExtra("searchType"));
        assertEquals("photo", detail.getStringExtra("assetType"));
        assertEquals(2, detail.getIntExtra("assetPosition", -1));
        // totalCount and the size of assetIds both equal the 11 results of the city search.
        assertEquals(11, detail.getIntExtra("totalCount", -1));
        ArrayList<String> ids = detail.getStringArrayListExtra("assetIds");
        assertEquals(11, ids.size());
        ArrayList<MediaAsset> assets = detail.getParcelableArrayListExtra("assets");
        // The parcelled assets line up with the id list, so index 2 of each names the same asset.
        assertEquals(ids.get(2), assets.get(2).getId());
    }

    @Test
    public void aFailedSearchOffersARetryThatShowsTheResultsOnce() throws Exception {
        Traffic traffic = new Traffic();
        EventBus.getDefault().register(traffic);
        SearchActivity s = openSearch().get();
        StandInServer.stop();
        try {
            submit(s, "city");
            // With the server stopped, the creative tab shows exactly the connect message and
            // Retry, and the video tab also offers Retry.
            assertTrue(Host.waitFor(() -> Host.texts(page(s, 0).getView())
                    .equals(Arrays.asList(s.getString(R.string.could_not_connect), "Retry"))
                    && Host.texts(page(s, 2).getView()).contains("Retry")));
        } finally {
            StandInServer.start();
        }
        // Cleared after the server restarts, so answered compares only the retry's request and
        // response.
        traffic.requests.clear();
        traffic.responses.clear();
        page(s, 0).getView().findViewById(R.id.button_failureRetryView).performClick();
        assertTrue(Host.waitFor(() -> traffic.answered(page(s, 0))));
        assertEquals(11, count(grid(s, 0)));
        // Once answered, the creative tab shows its 11 results and no longer shows Retry.
        assertFalse(Host.texts(page(s, 0).getView()).contains("Retry"));

        page(s, 2).getView().findViewById(R.id.button_failureRetryView).performClick();
        // The video tab has its own retry button and recovers independently of the creative tab.
        assertTrue(Host.waitFor(() -> count(grid(s, 2)) > 0 && !Host.texts(page(s, 2).getView()).contains("Retry")));
    }

    @Test
    public void aFurtherPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        Traffic traffic = new Traffic();
        EventBus.getDefault().register(traffic);
        SearchActivity s = openSearch().get();
        submit(s, "a");
        assertTrue(Host.waitFor(() -> count(grid(s, 0)) == 30));
        StandInServer.stop();
        try {
            assertTrue(Host.waitFor(() -> {
                // Half-height scrolls continue until the creative tab's request for its next page
                // fails.
                grid(s, 0).scrollBy(0, grid(s, 0).getHeight() / 2);
                return traffic.failed(page(s, 0));
            }));
        } finally {
            StandInServer.start();
        }
        assertTrue(Host.waitFor(() -> {
            // Scrolling back a quarter and then forward a half gives a new scroll event each
            // round; the wait ends when 60 items, two full pages, are loaded.
            grid(s, 0).scrollBy(0, -grid(s, 0).getHeight() / 4);
            grid(s, 0).scrollBy(0, grid(s, 0).getHeight() / 2);
            return count(grid(s, 0)) == 60;
        }));
        // The pages asked were 1, then 2 that failed, then 2 again, so the failed page is not
        // skipped.
        assertEquals(Arrays.asList("1", "2", "2"), traffic.pages(page(s, 0)).subList(0, 3));
    }

    @Test
    public void theUpArrowLeavesTheSearchAsBackDoes() throws Exception {
        SearchActivity s = openSearch().get();
        // android.R.id.home is the toolbar's up arrow, which must finish the screen just as Back
        // does.
        shadowOf(s).clickMenuItem(android.R.id.home);
        assertTrue(s.isFinishing());
    }
}
