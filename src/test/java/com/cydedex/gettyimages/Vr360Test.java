/*
 * Exercises the launcher's 360 photos and 360 videos pages, the VrAssetActivity viewer they open,
 * and the detail screen's VR button, under Robolectric against StandInServer. Tests reach a page
 * by matching tab titles and tap cards. They then start the viewer themselves from the intent the
 * tapping activity recorded, since Robolectric only records started activities. Paging is checked
 * through the item counts of the grid and the viewer's pager, and pictures through the drawable of
 * the panorama view's first child. Tests that need failures stop the server and restart it in a
 * finally block, and the video tests set the Wi-Fi state on the shadow ConnectivityManager.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.SearchActivity;
import com.cydedex.gettyimages.activities.VrAssetActivity;
import com.cydedex.gettyimages.adapters.VrRecyclerAdapter;
import com.cydedex.gettyimages.fragments.VRImageFragment;
import com.cydedex.gettyimages.fragments.VrListFragment;
import com.cydedex.gettyimages.fragments.VrVideoFragment;
import com.cydedex.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 360 photo and video pages of the launcher and the 360 viewer, against the stand-in: 31 panoramas (one page of
 * 30 and one more) and two 360 videos.
 */
@RunWith(StandInTestRunner.class)
public class Vr360Test {

    /**
     * The grid starts with the first page of 30. Scrolling until the 31st title shows brings the
     * second page, and tapping the third card opens the viewer at position 2 over all 31, with
     * that card's asset.
     */
    @Test
    public void photosPageListsThePanoramasMoreOnScrollAndATapOpensTheViewerOnIt() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_photos);
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals("360 VR view of a mountain lake", Host.texts(grid).get(0));
        // the first card shows the newest panorama in the panorama view
        View pano = grid.getChildAt(0).findViewById(R.id.panoview_vrcard);
        // The panorama view's first child is its image view; a drawable there means the picture
        // has loaded.
        assertTrue(Host.waitFor(() -> ((ImageView) ((ViewGroup) pano).getChildAt(0)).getDrawable() != null));

        // the user keeps scrolling down until the last panorama, which the second page brings, shows
        assertTrue(Host.waitFor(() -> {
            // Each attempt scrolls half a grid height and then checks, so the loop walks down
            // until the end of the list triggers and shows the next page.
            grid.scrollBy(0, grid.getHeight() / 2);
            return Host.texts(grid).contains("360 VR panorama no. 31");
        }));
        assertEquals(31, grid.getAdapter().getItemCount());

        // The card is scrolled into view first so findViewHolderForAdapterPosition has a bound
        // holder for position 2; it returns null for positions that are not laid out.
        grid.scrollToPosition(2);
        Host.settle(200);
        View card = grid.findViewHolderForAdapterPosition(2).itemView;
        card.performClick();
        VrAssetActivity viewer = open(main);
        ViewPager pages = viewer.findViewById(R.id.vr_vp);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(31, pages.getAdapter().getCount());
        MediaAsset shown = viewer.getIntent().getParcelableExtra(VrAssetActivity.sVRAsset);
        // The card's first text is its title, which must match the asset passed in the viewer's
        // intent.
        assertEquals(Host.texts(card).get(0), shown.getTitle());
        assertPictureShown(pages);
    }

    /**
     * Set once a connection failure comes from a VrListFragment. Only a test that registers this
     * instance on the bus receives these events.
     */
    private boolean mListFailed;

    @Subscribe
    public void onConnectionFailureResponseEvent(ConnectionFailureResponseEvent event) {
        // The |= keeps it true once set, so later failures from other requesters cannot clear it.
        mListFailed |= event.getRequester() instanceof VrListFragment;
    }

    /**
     * With the server stopped, scrolling keeps going until the list's next-page request fails.
     * After a restart, scrolling back a quarter and forward a half counts as a new scroll, which
     * must ask again and bring the total to 31.
     */
    @Test
    public void photosPageAsksAgainForANextPageThatFailedOnTheNextScroll() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_photos);
        // Registered only after the tab has loaded its first page, so the failure seen is the
        // next-page request's.
        EventBus.getDefault().register(this);
        StandInServer.stop();
        try {
            assertTrue(Host.waitFor(() -> {
                grid.scrollBy(0, grid.getHeight() / 2);
                return mListFailed;
            }));
        } finally {
            // Restarted even if the wait fails, since later tests in this JVM share the server.
            StandInServer.start();
        }
        assertTrue(Host.waitFor(() -> {
            grid.scrollBy(0, -grid.getHeight() / 4);
            grid.scrollBy(0, grid.getHeight() / 2);
            return grid.getAdapter().getItemCount() == 31;
        }));
    }

    /**
     * The grid's adapter is swapped for one built from the same items with null as its last
     * argument. Each card's panorama must then be sized to three quarters of the grid's height: a
     * 800-pixel grid gives 600, and the (int) cast truncates, so 799 gives 599.
     */
    @Test
    public void anAdapterMadeWithoutItsListSizesItsCardsFromTheListShowingIt() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_photos);
        grid.setAdapter(new VrRecyclerAdapter(main, ((VrRecyclerAdapter) grid.getAdapter()).items, null));
        Host.settle(200);
        View pano = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.panoview_vrcard);
        assertEquals((int) (grid.getHeight() * 0.75), pano.getLayoutParams().height);
    }

    /**
     * The viewer opens at 10 of the first 30. Every swipe up to 26 must show a picture, including
     * the placeholder pages from 25 on. The next-page request must then bring the count to 31
     * once, and the last page must show the 31st panorama.
     */
    @Test
    public void viewerPagesThroughThePhotosAndLoadsTheNextPageNearTheEnd() throws Exception {
        ViewPager pages = viewerAt(10);
        assertEquals(30, pages.getAdapter().getCount());

        // pages 25 on are outside the batch the list passed: a placeholder until their data comes
        for (int i = 11; i <= 26; i++) {
            // Each swipe must advance exactly one page.
            swipe(pages);
            assertEquals(i, pages.getCurrentItem());
            assertPictureShown(pages);
        }
        // past 70% the next page was asked for: the 31st panorama, once, though the user went on
        assertTrue(Host.waitFor(() -> pages.getAdapter().getCount() == 31));
        // Swipes up to index 30, the 31st panorama.
        while (pages.getCurrentItem() < 30) {
            swipe(pages);
        }
        assertPictureShown(pages);
        assertEquals(31, pages.getAdapter().getCount());
    }

    /**
     * Opened at 14, the list's batch ends at 28 and the next page brings 30, so 29 is the only
     * placeholder and both its neighbours are loaded. Swiping onto it must still load its picture.
     */
    @Test
    public void viewerLoadsAPlaceholderPageWhoseNeighboursAreBothLoaded() throws Exception {
        ViewPager pages = viewerAt(14);
        // the batch the list passed ends at 28, and the next page brings 30: only 29 is left a placeholder
        while (pages.getCurrentItem() < 28) {
            swipe(pages);
        }
        assertTrue(Host.waitFor(() -> pages.getAdapter().getCount() == 31));
        swipe(pages);
        assertEquals(29, pages.getCurrentItem());
        assertPictureShown(pages);
    }

    /**
     * Off Wi-Fi, tapping a video shows the warning. Cancel starts nothing. OK with the
     * don't-remind box ticked opens the viewer at the tapped video, and after that a tap opens the
     * viewer with no dialog.
     */
    @Test
    public void videosPageWarnsOffWifiAndRemembersDontRemindMe() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_videos);
        assertEquals("360 VR sailing along the coast", Host.texts(grid).get(0));
        assertEquals(2, grid.getAdapter().getItemCount());
        // Wi-Fi is turned off after the page has loaded, so only the taps see it.
        setWifi(main, false);

        // Cancel: nothing opens
        grid.getChildAt(0).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.video_360_warning),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertNull(shadowOf(main).getNextStartedActivity());

        // OK with "don't remind me again" ticked: the video opens, and the next tap opens it without asking
        grid.getChildAt(1).performClick();
        warning = (AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox dontRemind = warning.findViewById(R.id.checkbox_360_video);
        assertEquals(main.getString(R.string.dont_remind_me_again), dontRemind.getText().toString());
        dontRemind.performClick();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second card opens the viewer at page 1.
        assertEquals(1, open(main).<ViewPager>findViewById(R.id.vr_vp).getCurrentItem());
        // Clears the dialog record so that a null latest dialog afterwards proves no new warning
        // was shown.
        ShadowDialog.reset();
        grid.getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, open(main).<ViewPager>findViewById(R.id.vr_vp).getCurrentItem());
    }

    /**
     * On Wi-Fi no warning is shown and the viewer starts unmuted. Muting carries over to the next
     * page and to a newly opened viewer.
     */
    @Test
    public void videosOnWifiOpenWithoutWarningAndTheMuteButtonIsRemembered() throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_videos);
        setWifi(main, true);
        grid.getChildAt(0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        VrAssetActivity viewer = open(main);
        ViewPager pages = viewer.findViewById(R.id.vr_vp);
        assertFalse(video(pages).isMuted());
        assertEquals(R.drawable.ic_volume_up_white_24dp, volumeIcon(pages));

        video(pages).getView().findViewById(R.id.volume_toggle).performClick();
        assertEquals(R.drawable.ic_volume_off_white_24dp, volumeIcon(pages));
        swipe(pages);
        assertEquals(1, pages.getCurrentItem());
        assertTrue(video(pages).isMuted());
        assertEquals(R.drawable.ic_volume_off_white_24dp, volumeIcon(pages));

        // Finishing the first viewer before opening again shows that the mute choice outlives the
        // viewer activity.
        viewer.finish();
        grid.getChildAt(0).performClick();
        assertTrue(video(open(main).findViewById(R.id.vr_vp)).isMuted());
    }

    /**
     * Searching for equirectangular and tapping the first result opens the detail screen. Once its
     * VR button shows, it must open the viewer with just that one panorama, the same title the 360
     * photos page lists first.
     */
    @Test
    public void detailScreensVrButtonOpensTheViewerOnThatPanorama() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.mainSearch);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        EditText field = search.findViewById(R.id.searchEditText);
        field.setText("equirectangular");
        // IME_ACTION_SEARCH runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ViewPager tabs = search.findViewById(R.id.searchViewPager);
        RecyclerView results = page(tabs, 0).findViewById(R.id.searchRecyclerView);
        assertTrue(Host.waitFor(() -> results.getChildCount() > 0));
        results.getChildAt(0).performClick();

        AdpActivity detail = Robolectric.buildActivity(AdpActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ImageButton vrButton = detail.findViewById(R.id.imageButton_adpVR);
        assertTrue(Host.waitFor(vrButton::isShown));
        vrButton.performClick();
        VrAssetActivity viewer = open(detail);
        ViewPager pages = viewer.findViewById(R.id.vr_vp);
        assertEquals(1, pages.getAdapter().getCount());
        MediaAsset shown = viewer.getIntent().getParcelableExtra(VrAssetActivity.sVRAsset);
        assertEquals("360 VR view of a mountain lake", shown.getTitle());
        assertPictureShown(pages);
    }

    /**
     * With the server stopped when the photos tab opens, the page shows the could-not-connect
     * message. After a restart, the retry button must load the list and remove the message.
     */
    @Test
    public void photosPageOfflineShowsRetryAndRetryLoadsTheList() throws Exception {
        MainActivity main = launch();
        StandInServer.stop();
        try {
            View page = pageView(main, R.string.main_tab_360_photos);
            assertTrue(Host.waitFor(() -> Host.texts(page).contains(main.getString(R.string.could_not_connect))));
            // Started inside the try so the retry can reach the server; the finally block also
            // covers an assert failing before this point.
            StandInServer.start();
            page.findViewById(R.id.button_failureRetryView).performClick();
            assertTrue(Host.waitFor(() -> Host.texts(page).contains("360 VR view of a mountain lake")));
            assertFalse(Host.texts(page).contains(main.getString(R.string.could_not_connect)));
        } finally {
            StandInServer.start();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) Host.launch(null).get();
        // Waits until channelsDataMap holds entries before any tab is looked up.
        assertTrue(Host.waitFor(() -> main.channelsDataMap.size() > 0));
        return main;
    }

    /** Taps the launcher's tab of that title and returns its page's view. */
    private static View pageView(MainActivity main, int title) {
        // Tabs are matched by their text, not their position. The click goes to the tab's own view
        // inside the TabLayout's first child, so it passes through the tab's click handling.
        // Throws if no tab has that title.
        ViewPager pager = main.getViewPager();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(title).equals(tabs.getTabAt(i).getText().toString())) {
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
                Host.settle(100);
                return page(pager, i);
            }
        }
        throw new AssertionError("no tab " + main.getString(title));
    }

    private static RecyclerView openTab(MainActivity main, int title) throws Exception {
        // Waits for an adapter and at least one laid-out card, so callers can read children right
        // away.
        RecyclerView grid = pageView(main, title).findViewById(R.id.vrRecyclerView);
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0));
        return grid;
    }

    /** Taps the photo at the position on the 360 photos page: the viewer's pages. */
    private static ViewPager viewerAt(int position) throws Exception {
        MainActivity main = launch();
        RecyclerView grid = openTab(main, R.string.main_tab_360_photos);
        // Scrolled and settled first so the holder at that position exists before its card is
        // clicked.
        grid.scrollToPosition(position);
        Host.settle(200);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(main).findViewById(R.id.vr_vp);
    }

    private static View page(ViewPager pager, int position) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Starts the activity that the given one started, as the system does. */
    private static VrAssetActivity open(Activity from) throws Exception {
        // The click may start the activity asynchronously. Peeking leaves the intent in place, and
        // getNextStartedActivity then consumes it, so a later open() sees the next one.
        assertTrue(Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if anything other than the viewer was started.
        assertEquals(VrAssetActivity.class.getName(), intent.getComponent().getClassName());
        VrAssetActivity viewer = Robolectric.buildActivity(VrAssetActivity.class, intent).setup().get();
        Host.settle(100);
        return viewer;
    }

    private static void setWifi(Context context, boolean connected) {
        // Only the Wi-Fi entry is set, with detailed and plain states that match each other.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static Object current(ViewPager pages) {
        // The fragment the adapter returns for the current position.
        return pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
    }

    /** The current page is a photo page whose panorama shows its picture (after a placeholder, if any). */
    private static void assertPictureShown(ViewPager pages) throws Exception {
        // Checked in order on every poll: a photo page, its view created, then a drawable on the
        // panorama's image view. A video page or a page not yet created keeps the wait going.
        assertTrue(Host.waitFor(() -> current(pages) instanceof VRImageFragment
                && ((Fragment) current(pages)).getView() != null
                && ((ImageView) ((ViewGroup) ((Fragment) current(pages)).getView().findViewById(R.id.pano_view))
                .getChildAt(0)).getDrawable() != null));
    }

    private static VrVideoFragment video(ViewPager pages) throws Exception {
        assertTrue(Host.waitFor(() -> current(pages) instanceof VrVideoFragment));
        return (VrVideoFragment) current(pages);
    }

    private static int volumeIcon(ViewPager pages) throws Exception {
        ImageButton toggle = video(pages).getView().findViewById(R.id.volume_toggle);
        // The resource id the toggle's drawable was created from tells which volume icon is shown.
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    /** A finger's swipe to the next page, then the frames that settle the pager. */
    private static void swipe(ViewPager pages) {
        // A right-to-left drag: ten moves of 7% of the width, 10 ms apart, from 90% to 20% (0.9
        // minus 0.7), with the up at 110 ms.
        long t = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        float w = pages.getWidth();
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int k = 1; k <= 10; k++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.07f * k), y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        // Nothing draws frames here, so each of 60 steps of 16 ms (about a second) advances the
        // clock and calls computeScroll to run the pager's settle animation.
        for (int k = 0; k < 60; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pages.computeScroll();
        }
        Host.settle(100);
    }
}
