/*
 * Exercises the last page of MainActivity's view pager, the profile, whose child fragments list
 * the signed-in user's downloads, purchases and agreements fetched from StandInServer. openProfile
 * stores a login with signIn, launches MainActivity, waits for the pager to grow past five pages
 * and selects the last one. That leaves mMain and mProfile set for section and list, which find
 * each section fragment and its RecyclerView. StandInServer.reset before each test restores the
 * server's data. The download helpers add downloads over HTTP and must run before openProfile for
 * their rows to load. Pages and DownloadDialog register on the default EventBus to watch the
 * requests, failures and responses the app posts.
 */
package com.cydedex.gettyimages;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.PurchaseRequestEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.standin.StandInServer;
import com.facebook.drawee.view.DraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's profile page: the user's name, and the user's downloads, purchases and agreements, each list a
 * fragment of the page. A tall screen shows every row of the stand-in's short lists at once.
 */
@Config(qualifiers = "w360dp-h1600dp")
@RunWith(StandInTestRunner.class)
public class ProfileTest {

    /**
     * Bearer tokens of two users in StandInServer's data: AVERY has downloads, purchases and
     * agreements, while ROWAN has no downloads or purchases.
     */
    private static final String AVERY = "tok-avery-7f3k2m";
    private static final String ROWAN = "tok-rowan-9q8w1e";

    /**
     * Set by openProfile or directly by the retry test; mProfile is set only by showLastPage, and
     * section and list need both to be set first.
     */
    private MainActivity mMain;
    private Fragment mProfile;

    @Before
    public void freshData() {
        // Tests add downloads to the server, so without this reset a later test would see extra
        // rows and its exact counts and texts would fail.
        StandInServer.reset();
    }

    @Test
    public void profileShowsTheUsersNameAndPleaseSignInAfterSigningOut() throws Exception {
        openProfile(AVERY, "avery.quill");
        // The first text in the profile fragment's view is the header, which shows the stored user
        // name.
        assertEquals("avery.quill", Host.texts(mProfile.getView()).get(0));

        shadowOf(mMain).clickMenuItem(R.id.mainInfo);
        shadowOf(Looper.getMainLooper()).idle();
        // The info popup is the latest PopupWindow; its first ListView holds the menu rows.
        ListView menu = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), ListView.class);
        // Every row labelled Sign out is clicked, and i is used as the adapter position directly,
        // which holds while the popup list is not scrolled.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Host.texts(menu.getChildAt(i)).contains("Sign out")) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
            }
        }
        // Runs the work the sign-out click posted before the profile's state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // After signing out, the header shows the sign-in prompt in place of the name, the
        // downloads list is hidden, and the stored login is gone.
        assertEquals("Please Sign In", Host.texts(mProfile.getView()).get(0));
        assertFalse(list(R.id.relativeLayout_profileDownloads).isShown());
        assertFalse(LoginStorageUtils.isLoggedIn(mMain));
    }

    @Test
    public void downloadsShowTitleThumbnailDateAndTypeAndATapOpensTheDetailScreen() throws Exception {
        openProfile(AVERY, "avery.quill");
        RecyclerView list = list(R.id.relativeLayout_profileDownloads);
        // The three downloads in the server's data for AVERY load asynchronously, so the test
        // waits for exactly three rows.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3));

        // Each row gives three texts in turn: the asset title, the download date and the product
        // type it was taken under, in the order the server lists them.
        assertEquals(Arrays.asList("Snowy mountain ridge", "May 02, 2024", "easyaccess",
                "Working from a cafe", "Apr 11, 2024", "easyaccess",
                "Runners leave the start line", "Sep 23, 2024", "editorialsubscription"), Host.texts(list));
        View thumbnail = list.getChildAt(0).findViewById(R.id.imageView_download_item);
        // The first row's thumbnail must be the server's thumb image of that asset, as checked
        // through the drawee's controller by shows.
        assertTrue(shows(thumbnail, "710003/thumb.jpg"));

        list.getChildAt(1).performClick();
        // Tapping the second row opens the detail screen over all three downloads' asset ids,
        // positioned at index 1.
        assertDetail(Arrays.asList("710003", "710020", "710060"), 1);
    }

    @Test
    public void scrollingTheDownloadsLoadsEachNextPage() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // the stand-in dates new downloads in UTC and the app asks for those up to its own today
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 58 more downloads: with the three of the data set, two full pages of 30 and a third of one
            for (int id = 710001; id <= 710042; id++) {
                download(id);
            }
            for (int id = 710051; id <= 710066; id++) {
                download(id);
            }
            openProfile(AVERY, "avery.quill");
            RecyclerView list = list(R.id.relativeLayout_profileDownloads);
            // Waits until the adapter exists and the first page is bound before scrolling starts.
            assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));

            // each scroll to the end loads the next page; the oldest download is alone on the third
            for (int rows : new int[]{60, 61}) {
                assertTrue(Host.waitFor(() -> {
                    list.scrollBy(0, 5000);
                    return list.getAdapter().getItemCount() == rows;
                }));
            }
            // The oldest download's date appearing shows that the single row of the third page is
            // actually bound, not just counted.
            assertTrue(Host.waitFor(() -> {
                list.scrollBy(0, 5000);
                return Host.texts(list).contains("Sep 23, 2024");
            }));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgainOnTheNextScroll() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // the stand-in dates new downloads in UTC and the app asks for those up to its own today
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // 28 more downloads: with the three of the data set, a full page of 30 and a second of one
            for (int id = 710001; id <= 710028; id++) {
                download(id);
            }
            openProfile(AVERY, "avery.quill");
            RecyclerView downloads = list(R.id.relativeLayout_profileDownloads);
            RecyclerView purchases = list(R.id.relativeLayout_profilePurchases);
            assertTrue(Host.waitFor(() -> downloads.getAdapter() != null && downloads.getChildCount() > 0
                    && purchases.getChildCount() == 2));
            // Pages is registered only after the first pages have loaded, so it records the
            // requests made by later scrolls.
            Pages pages = new Pages();
            EventBus.getDefault().register(pages);

            // scrolled to the end while the stand-in is down, each list fails to load its next page
            StandInServer.stop();
            try {
                assertTrue(Host.waitFor(() -> {
                    // Each list is pushed only until its own failure has been seen, so no further
                    // failed purchase request overwrites the page recorded in mPurchasesFailed.
                    if (!pages.mDownloadsFailed) downloads.scrollBy(0, 5000);
                    // The purchase list's two rows fit on screen, so scrolled fakes the scroll
                    // event that would make it ask for its next page.
                    if (pages.mPurchasesFailed == null) scrolled(purchases);
                    return pages.mDownloadsFailed && pages.mPurchasesFailed != null;
                }));
            } finally {
                // Restarting in finally keeps the server running for later tests even when the
                // wait above fails.
                StandInServer.start();
            }

            // back online, the next scroll asks for that page again
            pages.mPurchasesAsked.clear();
            assertTrue(Host.waitFor(() -> {
                // Scrolling back a little and then to the end again gives a fresh scroll to the
                // end; 31 is the full first page of 30 plus the single row of the second page.
                downloads.scrollBy(0, -100);
                downloads.scrollBy(0, 5000);
                return downloads.getAdapter().getItemCount() == 31;
            }));
            assertTrue(Host.waitFor(() -> {
                scrolled(purchases);
                return !pages.mPurchasesAsked.isEmpty();
            }));
            // The first purchase page asked for after recovery must be the same page that failed,
            // not the one after it.
            assertEquals(pages.mPurchasesFailed, pages.mPurchasesAsked.get(0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDownloadWithoutItsImageShowsNothingOfTheRowItReuses() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // a video's download has no image to pair with; 26 image downloads after it put it low in the list
            download("videos", 820001);
            for (int id = 710021; id <= 710046; id++) {
                download(id);
            }
            openProfile(AVERY, "avery.quill");
            RecyclerView list = list(R.id.relativeLayout_profileDownloads);
            assertTrue(Host.waitFor(() -> {
                list.scrollBy(0, 5000);
                // With the 26 later image downloads listed ahead of it, the video download sits at
                // position 26; scrolling goes on until the layout manager has bound that position.
                return list.getLayoutManager().findViewByPosition(26) != null;
            }));
            View row = list.getLayoutManager().findViewByPosition(26);
            // The reused row shows no texts at all, so the title, date and type of the row it was
            // recycled from were cleared.
            assertEquals(Arrays.asList(), Host.texts(row));
            assertFalse(shows(row.findViewById(R.id.imageView_download_item), "710"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void purchasesShowTheAssetsAndATapOpensTheDetailScreen() throws Exception {
        openProfile(AVERY, "avery.quill");
        RecyclerView list = list(R.id.relativeLayout_profilePurchases);
        // AVERY's two purchases in the server's data load asynchronously.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 2));

        // Each purchase row gives the asset id, the purchase date and the licence type, in that
        // order.
        assertEquals(Arrays.asList("710030", "Feb 10, 2024", "royaltyfree", "710010", "Jul 01, 2024", "rightsready"),
                Host.texts(list));
        list.getChildAt(1).performClick();
        // Tapping the second purchase opens the detail screen over both purchased asset ids at
        // index 1.
        assertDetail(Arrays.asList("710030", "710010"), 1);
    }

    @Test
    public void aUserWithoutDownloadsOrPurchasesIsToldSo() throws Exception {
        openProfile(ROWAN, "rowan.pike");

        // The whole section view is searched, so the empty-state message is found wherever it sits
        // in the section.
        assertTrue(Host.waitFor(() -> Host.texts(section(R.id.relativeLayout_profileDownloads))
                .contains("No downloads yet.")));
        assertTrue(Host.waitFor(() -> Host.texts(section(R.id.relativeLayout_profilePurchases))
                .contains("No purchases yet.")));
    }

    @Test
    public void agreementsShowEachProductWithItsRemainingDownloadsOrExpiry() throws Exception {
        openProfile(AVERY, "avery.quill");
        RecyclerView list = list(R.id.relativeLayout_profileAgreements);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3));

        // Each agreement row gives the product name, then either its expiry or, for a product with
        // a download limit, its remaining downloads over the total.
        assertEquals(Arrays.asList("Easy Access - Studio Agreement", "Expires 2027-12-31",
                "UltraPack", "Downloads remaining: 20/20",
                "Premium Access - Archive Agreement", "Expires 2026-03-31"), Host.texts(list));
    }

    @Test
    public void eachListOffersRetryWhileTheStandInIsDownAndLoadsOnceItIsBack() throws Exception {
        // The server is stopped after the pager has grown but before the profile page is shown, so
        // the profile's first requests are the ones that fail.
        try {
            signIn(AVERY, "avery.quill");
            mMain = (MainActivity) Host.launch(null).get();
            assertTrue(Host.waitFor(() -> mMain.getViewPager().getAdapter().getCount() > 5));
            StandInServer.stop();
            showLastPage();
            int[] sections = {R.id.relativeLayout_profileDownloads, R.id.relativeLayout_profilePurchases,
                    R.id.relativeLayout_profileAgreements};
            for (int section : sections) {
                // Each of the three sections must show its own retry button; none of them depends
                // on another's failure.
                assertTrue(Host.waitFor(() -> section(section).findViewById(R.id.button_failureRetryView) != null));
            }
            assertTrue(Host.texts(section(R.id.relativeLayout_profilePurchases))
                    .contains("Could not connect. Check your connection and try again."));

            StandInServer.start();
            for (int section : sections) {
                // Each section's retry button is clicked once the server is back.
                section(section).findViewById(R.id.button_failureRetryView).performClick();
            }
            for (int section : sections) {
                RecyclerView list = list(section);
                assertTrue(Host.waitFor(() -> list.getChildCount() > 0 && list.isShown()));
                // Once its list has loaded, a section holds no retry view, so the lookup gives
                // null.
                assertTrue(section(section).findViewById(R.id.button_failureRetryView) == null);
            }
        } finally {
            // Restarts the server in finally so a failure above does not leave it stopped for
            // later tests.
            StandInServer.start();
        }
    }

    @Test
    public void agreementsTakeOnlyTheAnswerToTheirOwnRequest() throws Exception {
        openProfile(AVERY, "avery.quill");
        RecyclerView list = list(R.id.relativeLayout_profileAgreements);
        assertTrue(Host.waitFor(() -> list.getChildCount() == 3));
        // Keeps the adapter the agreements list shows now, so a replacement by a later response
        // can be detected.
        RecyclerView.Adapter shown = list.getAdapter();

        // the download dialog asks for the same user's products
        DownloadDialog dialog = new DownloadDialog();
        EventBus.getDefault().register(dialog);
        // The request names the dialog as its requester; the response to it carries that
        // requester, which lets DownloadDialog recognise it and lets the agreements list ignore
        // it.
        EventBus.getDefault().post(new ProductsRequestEvent(AVERY, dialog));
        assertTrue(Host.waitFor(() -> dialog.mAnswered));

        // The agreements list keeps the same adapter object, so it did not take the dialog's
        // response as its own.
        assertSame(shown, list.getAdapter());
    }

    // ---------------------------------------------------------------- helpers

    /** Asks for products as the download dialog does, and notes its answer. */
    public static class DownloadDialog {
        /**
         * Set when a ProductsResponseEvent names this object as requester; the |= keeps it true
         * after later responses meant for others.
         */
        boolean mAnswered;

        @Subscribe
        public void onProductsResponseEvent(ProductsResponseEvent event) {
            mAnswered |= event.getRequester() == this;
        }
    }

    /** Notes the purchase pages asked for, the page whose request failed, and whether a downloads request failed. */
    public static class Pages {
        /**
         * Every purchase page asked for since registration, in the order the requests were posted.
         */
        final List<String> mPurchasesAsked = new ArrayList<>();
        /**
         * Null until a purchase request fails, then the page of the most recent failed purchase
         * request.
         */
        String mPurchasesFailed;
        /**
         * Becomes true at the first failed download-history request and stays true because of the
         * |=.
         */
        boolean mDownloadsFailed;

        @Subscribe
        public void onPurchaseRequestEvent(PurchaseRequestEvent event) {
            mPurchasesAsked.add(event.getPage());
        }

        @Subscribe
        public void onFailedResponseEvent(FailedResponseEvent event) {
            if (event.getFailedEvent() instanceof PurchaseRequestEvent) {
                mPurchasesFailed = ((PurchaseRequestEvent) event.getFailedEvent()).getPage();
            }
            mDownloadsFailed |= event.getFailedEvent() instanceof DownloadHistoryRequestEvent;
        }
    }

    /** Tells the list's scroll listeners that it moved, as a drag does; its two rows fit, so no drag can move it. */
    private static void scrolled(RecyclerView list) throws Exception {
        // dispatchOnScrolled is not public on RecyclerView, so it is looked up as a declared
        // method and opened with setAccessible.
        Method dispatch = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        dispatch.setAccessible(true);
        // dx 0 and dy 1 report a one-pixel downward move to the list's scroll listeners.
        dispatch.invoke(list, 0, 1);
    }

    /** Signs in as the app does after a sign-in (the token, then the name the current customer request stores). */
    private static void signIn(String token, String name) {
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        LoginStorageUtils.saveUserName(RuntimeEnvironment.getApplication(), name);
    }

    private void openProfile(String token, String name) throws Exception {
        signIn(token, name);
        mMain = (MainActivity) Host.launch(null).get();
        // Waits until the pager adapter reports more than five pages before the last one is taken
        // as the profile.
        assertTrue(Host.waitFor(() -> mMain.getViewPager().getAdapter().getCount() > 5));
        showLastPage();
    }

    private void showLastPage() {
        ViewPager pager = mMain.getViewPager();
        int last = pager.getAdapter().getCount() - 1;
        // false switches pages without smooth scrolling, and idling the looper then lets the
        // page's fragment be created and attached.
        pager.setCurrentItem(last, false);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the fragment the adapter already holds for that position, so
        // this is the page on screen.
        mProfile = (Fragment) pager.getAdapter().instantiateItem(pager, last);
    }

    private View section(int id) {
        // Each section is a child fragment of the profile, found by its container id in the
        // profile's child fragment manager.
        return mProfile.getChildFragmentManager().findFragmentById(id).getView();
    }

    private RecyclerView list(int section) {
        // Every section uses the same RecyclerView id, so the section id alone decides which list
        // is returned.
        return section(section).findViewById(R.id.profileDownloadsRecyclerView);
    }

    private void assertDetail(List<String> ids, int position) {
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(AdpActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ids, intent.getStringArrayListExtra("assetIds"));
        assertEquals(position, intent.getIntExtra("assetPosition", -1));
        assertEquals("photo", intent.getStringExtra("assetType"));
        // totalCount must equal the number of ids passed, so the detail screen sees the whole list
        // at once.
        assertEquals(ids.size(), intent.getIntExtra("totalCount", -1));
    }

    /** Takes one download of the image as the signed-in avery, as the download screen does. */
    private static void download(int id) throws Exception {
        download("images", id);
    }

    /** Takes one download of the asset of the kind ("images" or "videos") as the signed-in avery. */
    private static void download(String kind, int id) throws Exception {
        // The server address comes from the standin.address system property; the path names the
        // asset kind and id to download.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("standin.address")
                + "/api.images.example/v3/downloads/" + kind + "/" + id).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Api-Key", "test");
        // The bearer token is always AVERY's, so every added download belongs to that user whoever
        // is signed in to the app.
        c.setRequestProperty("Authorization", "Bearer " + AVERY);
        c.setDoOutput(true);
        // An empty body is opened and closed at once, so the POST carries no content;
        // getResponseCode then sends the request and waits for its status.
        c.getOutputStream().close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** True when the drawee was handed the stand-in's image media/{path}: its controller names its request's URI. */
    private static boolean shows(View image, String path) {
        // String.valueOf gives "null" for a drawee with no controller, and the trailing comma
        // marks the end of the URI in the controller's text, so the path has to match up to that
        // comma.
        return String.valueOf(((DraweeView<?>) image).getController())
                .contains("uri=" + System.getProperty("standin.address") + "/media/" + path + ",");
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * type, or null when there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
