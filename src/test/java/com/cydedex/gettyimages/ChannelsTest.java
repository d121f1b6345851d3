/*
 * Tests the channel pages MainActivity adds from the StandInServer's channel list, the event
 * gallery, and how launch and loading behave when the server is down or failing. The test
 * registers itself on the EventBus: it records each UnfilteredRequestEvent the feed posts, and
 * notes failures of the channel-list and channel-data requests. Image checks read the drawee
 * controller's string for the requested media URI. Pull-to-refresh is synthetic touches plus a
 * reflective onAnimationEnd on the spinner. failingServer takes over the StandInServer's port and
 * answers 503 to every request.
 */
package com.cydedex.gettyimages;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.ChannelDataRequestEvent;
import com.cydedex.androidconnect.events.ChannelsRequestEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.UnfilteredRequestEvent;
import com.cydedex.androidconnect.model.Channel;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.IsolatedAssetActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.SingleEventActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.adapters.UnfilteredRecyclerAdapter;
import com.cydedex.gettyimages.fragments.ChannelFragment;
import com.cydedex.gettyimages.fragments.QuerySearchFragment;
import com.cydedex.standin.StandInServer;
import com.facebook.drawee.view.DraweeView;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel pages of MainActivity (a curated-sets channel and the editorial feed of an unfiltered one) and the
 * gallery of an event.
 */
@RunWith(StandInTestRunner.class)
public class ChannelsTest {

    /**
     * The query the unfiltered feed channel is expected to send for each of its pages.
     */
    private static final String FEED_QUERY = "?phrase=race&editorial_segments=sport&sort_order=newest";

    private MainActivity mActivity;
    /**
     * Feed requests in the order they were posted: index 0 is the first page and index 1 the next.
     */
    private final List<UnfilteredRequestEvent> mFeedRequests = new ArrayList<>();
    /**
     * Both flags only ever become true, because |= keeps an earlier failure recorded.
     */
    private boolean mChannelsFailed;
    private boolean mChannelDataFailed;

    @Subscribe
    public void onUnfilteredRequestEvent(UnfilteredRequestEvent event) {
        // Called on each feed request while the test is registered on the EventBus.
        mFeedRequests.add(event);
    }

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        // A failure counts only when its request is of the matching type, so other failures leave
        // the flags unchanged.
        mChannelsFailed |= event.getRequest() instanceof ChannelsRequestEvent;
        mChannelDataFailed |= event.getRequest() instanceof ChannelDataRequestEvent;
    }

    @Test
    public void launcherAddsAPageAfterTheShowcaseForEachChannel() throws Exception {
        final ViewPager pager = launch();

        // Five fixed pages plus two channels. The channels follow the showcase at 0, which pushes
        // "360° Photos" to 3.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Collections", pager.getAdapter().getPageTitle(1));
        assertEquals("Sport Desk", pager.getAdapter().getPageTitle(2));
        assertEquals("360° Photos", pager.getAdapter().getPageTitle(3));
        // channelsDataMap is keyed by pager position, matching the page titles above.
        assertEquals("Collections", mActivity.channelsDataMap.get(1).getName());
        assertEquals("Sport Desk", mActivity.channelsDataMap.get(2).getName());
        assertTrue(page(1) instanceof ChannelFragment);
        assertTrue(page(2) instanceof QuerySearchFragment);
    }

    @Test
    public void curatedSetsChannelListsItsSetsReloadsOnPullAndOpensATappedSet() throws Exception {
        launch();
        final Fragment channel = open(1);
        final RecyclerView list = channel.getView().findViewById(R.id.recyclerView_Channel);
        // Waits until the first tile requests its image, which shows that the sets have loaded.
        assertTrue(Host.waitFor(() -> shows(list, 0, R.id.imageView_homeTile, "710037/comp.jpg")));
        assertEquals(Arrays.asList("On the Water"), Host.texts(list.getLayoutManager().findViewByPosition(0)));
        assertEquals(Arrays.asList("City After Dark"), Host.texts(list.getLayoutManager().findViewByPosition(1)));
        // Scrolls to the third set to check it is listed, then back to the top, because a pull
        // only refreshes a list that cannot scroll further up.
        list.scrollToPosition(2);
        assertTrue(Host.waitFor(() -> Host.texts(list).contains("A Year in Pictures")));
        list.scrollToPosition(0);
        assertTrue(Host.waitFor(() -> !list.canScrollVertically(-1)));

        // A reload installs a new adapter, so comparing against this one shows that the reload
        // finished.
        final RecyclerView.Adapter before = list.getAdapter();
        final SwipeRefreshLayout refresh = channel.getView().findViewById(R.id.swipeRefreshLayout);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner calls the refresh listener as its animation ends, which a drawn frame tells it; no frames here.
        endSpinnerAnimation(refresh);
        assertTrue(Host.waitFor(() -> list.getAdapter() != before && !refresh.isRefreshing()
                && shows(list, 0, R.id.imageView_homeTile, "710037/comp.jpg")));
        assertEquals(Arrays.asList("On the Water"), Host.texts(list.getLayoutManager().findViewByPosition(0)));

        // Tapping the second set opens SingleSetActivity with that set's id.
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent set = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SingleSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("cs104", set.getStringExtra("setId"));
    }

    @Test
    public void curatedSetsChannelEndsItsSpinnerWhenAReloadFails() throws Exception {
        launch();
        final Fragment channel = open(1);
        final RecyclerView list = channel.getView().findViewById(R.id.recyclerView_Channel);
        assertTrue(Host.waitFor(() -> shows(list, 0, R.id.imageView_homeTile, "710037/comp.jpg")));

        final SwipeRefreshLayout refresh = channel.getView().findViewById(R.id.swipeRefreshLayout);
        StandInServer.stop();
        try {
            pullDown(refresh);
            assertTrue(refresh.isRefreshing());
            endSpinnerAnimation(refresh);
            assertTrue(Host.waitFor(() -> !refresh.isRefreshing()));
        } finally {
            StandInServer.start();
        }
        // The failed reload ends the spinner and leaves the loaded sets on screen.
        assertEquals(Arrays.asList("On the Water"), Host.texts(list.getLayoutManager().findViewByPosition(0)));
    }

    @Test
    public void editorialFeedShowsItsQueryAsCardsWhoseButtonsOpenShareAndGoToTheEvent() throws Exception {
        final RecyclerView feed = openFeed();
        View header = feed.getLayoutManager().findViewByPosition(0);
        assertTrue(Host.texts(header).isEmpty());
        // The header is an empty spacer one fifth of the screen height tall. The delta of 1 allows
        // for rounding.
        assertEquals(mActivity.getResources().getDisplayMetrics().heightPixels / 5, header.getHeight(), 1);
        final View background = feed.getRootView().findViewById(R.id.imageView_headerImageView);
        // The background behind the header shows the first asset's image.
        assertTrue(Host.waitFor(() -> shows(background, "710068/comp.jpg")));

        final View card = feed.getLayoutManager().findViewByPosition(1);
        assertTrue(Host.waitFor(() -> shows(feed, 1, R.id.imageView_homeTile, "710068/comp.jpg")));
        assertEquals(Arrays.asList("Runners pass the old town hall",
                "Runners pass the old town hall at the Riverside City Marathon in Calder Bay.", "Share"), Host.texts(card));

        // Tapping the card's image opens the full-screen display of that asset.
        card.findViewById(R.id.imageView_homeTile).performClick();
        Intent fullScreen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(IsolatedAssetActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(IsolatedAssetActivity.display_Image, fullScreen.getAction());
        assertEquals("710068", ((ImageAsset) fullScreen.getParcelableExtra(IsolatedAssetActivity.sAsset)).getId());

        card.findViewById(R.id.button_shareButton).performClick();
        // The share goes through a chooser, so the send intent is in the started intent's
        // EXTRA_INTENT.
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.photo-library.example/license/710068", share.getStringExtra(Intent.EXTRA_TEXT));

        // The detail and the event buttons show once the card is expanded.
        card.findViewById(R.id.button_moreButton).performClick();
        card.findViewById(R.id.button_license).performClick();
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AdpActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("710068"), detail.getStringArrayListExtra("assetIds"));
        assertEquals("photo", detail.getStringExtra("assetType"));

        card.findViewById(R.id.textView_moreFromThisEvent).performClick();
        Intent event = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SingleEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("4102", event.getStringExtra(SingleEventActivity.sEventId));

        // Scrolling to the end shows a card for each of the query's 18 images and asks for the query's next page.
        Set<String> titles = new LinkedHashSet<>();
        // Scrolls 400 px at a time for at most 100 steps, collecting the titles of the cards in
        // view. The set removes repeats, so each image counts once.
        for (int step = 0; step < 100 && feed.canScrollVertically(1); step++) {
            feed.scrollBy(0, 400);
            for (int i = 0; i < feed.getChildCount(); i++) {
                View title = feed.getChildAt(i).findViewById(R.id.textView_title);
                if (title != null) {
                    titles.add(((TextView) title).getText().toString());
                }
            }
        }
        assertEquals(18, titles.size());
        // The second recorded request asks for page 2 with the same query.
        assertEquals("2", mFeedRequests.get(1).getPage());
        assertEquals(FEED_QUERY, mFeedRequests.get(1).getQuery());
    }

    @Test
    public void aFeedCardReusedForAnImageWithoutItsCompKeepsNothingOfTheEarlierImage() throws Exception {
        final RecyclerView feed = openFeed();
        assertTrue(Host.waitFor(() -> shows(feed, 1, R.id.imageView_homeTile, "710068/comp.jpg")));
        UnfilteredRecyclerAdapter adapter = (UnfilteredRecyclerAdapter) feed.getAdapter();
        // Appends an empty ImageAsset and binds the card that showed 710068 to it, as the
        // recycling of a view would.
        adapter.getUnfilteredAssets().add(new ImageAsset());
        RecyclerView.ViewHolder card = feed.findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolderImpl(card, adapter, adapter.getUnfilteredAssets().size() - 1);
        View image = card.itemView.findViewById(R.id.imageView_homeTile);
        assertFalse(shows(image, "710068/comp.jpg"));
        // performClick returns false when there is no click listener, so the reused card keeps no
        // tap action.
        assertFalse(image.performClick());
    }

    @Test
    public void eventGalleryShowsTheEventsImagesAndATappedOneOpensItsDetailInTheEvent() throws Exception {
        RecyclerView feed = openFeed();
        View card = feed.getLayoutManager().findViewByPosition(1);
        card.findViewById(R.id.button_moreButton).performClick();
        card.findViewById(R.id.textView_moreFromThisEvent).performClick();
        Intent event = shadowOf(mActivity).getNextStartedActivity();

        // Builds the event screen from the intent the card started, so it reads the event id the
        // card sent.
        ActivityController<SingleEventActivity> controller = Robolectric.buildActivity(SingleEventActivity.class, event).setup();
        SingleEventActivity gallery = controller.get();
        final RecyclerView grid = gallery.findViewById(R.id.single_set_recycler);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 9
                && shows(grid, 2, R.id.grid_imageview, "710062/preview.jpg")));

        grid.getLayoutManager().findViewByPosition(2).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(AdpActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("710060", "710061", "710062", "710063", "710064", "710065", "710066", "710067",
                "710068"), detail.getStringArrayListExtra("assetIds"));
        // The detail screen gets all nine ids, the tapped position, the total and the event.
        assertEquals(2, detail.getIntExtra("assetPosition", -1));
        assertEquals(9, detail.getIntExtra("totalCount", -1));
        assertEquals("4102", detail.getStringExtra("eventId"));

        // Handed another event, the screen shows that event's gallery alone.
        controller.newIntent(new Intent(event).putExtra(SingleEventActivity.sEventId, "4101"));
        Host.settle(300);
        List<Fragment> shown = gallery.getSupportFragmentManager().getFragments();
        // One fragment means the earlier event's gallery was replaced, not stacked.
        assertEquals(1, shown.size());
        RecyclerView other = shown.get(0).getView().findViewById(R.id.single_set_recycler);
        assertTrue(Host.waitFor(() -> other.getAdapter() != null && shows(other, 2, R.id.grid_imageview, "710053/preview.jpg")));
    }

    @Test
    public void feedHeaderBackgroundFadesAsTheHeaderScrollsAway() throws Exception {
        final RecyclerView feed = openFeed();
        View background = feed.getRootView().findViewById(R.id.imageView_headerImageView);
        int headerHeight = feed.getLayoutManager().findViewByPosition(0).getHeight();
        // At the top the background's alpha is 0.5. It fades linearly to 0 over the header's
        // height.
        assertEquals(0.5f, background.getAlpha(), 0.001f);

        feed.scrollBy(0, headerHeight / 2);
        // Half the header scrolled away gives 0.5 × 0.5 = 0.25. The looser delta allows for
        // rounding of the scroll.
        assertEquals(0.25f, background.getAlpha(), 0.02f);

        // Scrolling well past the header clamps the alpha at 0.
        feed.scrollBy(0, headerHeight * 3);
        assertEquals(0f, background.getAlpha(), 0.001f);

        // Scrolling far back up stops at the top, so the alpha returns to 0.5.
        feed.scrollBy(0, -headerHeight * 10);
        assertEquals(0.5f, background.getAlpha(), 0.001f);
    }

    @Test
    public void withoutTheChannelListTheLauncherKeepsItsFixedPages() throws Exception {
        // With the server stopped before launch, the channel-list request fails.
        StandInServer.stop();
        try {
            // Registered before launch, because the failure arrives during the launch.
            EventBus.getDefault().register(this);
            mActivity = (MainActivity) Host.launch(null).get();
            assertTrue(Host.waitFor(() -> mChannelsFailed));
            ViewPager pager = mActivity.getViewPager();
            // Only the five fixed pages remain, with "360° Photos" right after the showcase.
            assertEquals(5, pager.getAdapter().getCount());
            assertEquals("360° Photos", pager.getAdapter().getPageTitle(1));
            assertEquals(0, mActivity.channelsDataMap.size());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void anErrorAnswerToTheChannelListOrToAChannelsDataIsAFailure() throws Exception {
        // Launching first, with the server up, provides a channel for the data request.
        launch();
        Channel channel = mActivity.channelsDataMap.get(1);
        HttpServer failing = failingServer();
        try {
            // Posting the requests directly makes the app send them to the failing server. A 503
            // answer must be reported as a failure, as a lost connection is.
            EventBus.getDefault().post(new ChannelsRequestEvent(this));
            EventBus.getDefault().post(new ChannelDataRequestEvent(channel, this));
            assertTrue(Host.waitFor(() -> mChannelsFailed && mChannelDataFailed));
        } finally {
            failing.stop(0);
            // The failing server is stopped first to free the port for the restart.
            StandInServer.start();
        }
    }

    /** Stops the stand-in and answers every request on its port with 503, as a failing server does. */
    private static HttpServer failingServer() throws IOException {
        // Stopping first frees the port, so the new server can bind the same host and port.
        StandInServer.stop();
        URI address = URI.create(System.getProperty("standin.address"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address.getHost()),
                address.getPort()), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private ViewPager launch() throws Exception {
        mActivity = (MainActivity) Host.launch(null).get();
        // Registered only after the launch, so only requests posted later are recorded.
        EventBus.getDefault().register(this);
        final ViewPager pager = mActivity.getViewPager();
        // More than five pages means the channel pages have been added and the positions are
        // final.
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() > 5));
        return pager;
    }

    private Fragment page(int position) {
        ViewPager pager = mActivity.getViewPager();
        // Returns the fragment the pager already holds at that position, or creates one there.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Selects the page as a tap on its tab does. */
    private Fragment open(int position) {
        // No smooth scroll, so the page is selected at once.
        mActivity.getViewPager().setCurrentItem(position, false);
        return page(position);
    }

    private RecyclerView openFeed() throws Exception {
        launch();
        final RecyclerView feed = open(2).getView().findViewById(R.id.recyclerView_querySearch);
        // More than one child means the header and at least one card are laid out.
        assertTrue(Host.waitFor(() -> feed.getAdapter() != null && feed.getChildCount() > 1));
        // Exactly one request so far: opening the feed asked only for its first page.
        assertEquals(1, mFeedRequests.size());
        assertEquals(FEED_QUERY, mFeedRequests.get(0).getQuery());
        return feed;
    }

    private static boolean shows(RecyclerView list, int position, int imageViewId, String path) {
        View item = list.getLayoutManager().findViewByPosition(position);
        // False while the position is not laid out, so callers can poll it.
        return item != null && shows(item.findViewById(imageViewId), path);
    }

    /** True when the drawee was handed the stand-in's image media/{path}: its controller names its request's URI. */
    private static boolean shows(View image, String path) {
        // String.valueOf turns a missing controller into "null", which never matches. The trailing
        // comma bounds the path, so a longer path does not match.
        return String.valueOf(((DraweeView<?>) image).getController())
                .contains("uri=" + System.getProperty("standin.address") + "/media/" + path + ",");
    }

    /** Tells the layout's spinner, its one ImageView, that its animation ended, as the frame of its last step does. */
    private static void endSpinnerAnimation(ViewGroup layout) throws Exception {
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The doc comment's rule, that the spinner is the layout's one ImageView, means only
            // the spinner gets the call.
            if (layout.getChildAt(i) instanceof ImageView) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /** A finger dragging down the list from its top. */
    private static void pullDown(View view) {
        long time = SystemClock.uptimeMillis();
        // Presses at y = 20 and moves down in 40 px steps to 600. The event times grow with the
        // distance, as a steady drag's would.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
