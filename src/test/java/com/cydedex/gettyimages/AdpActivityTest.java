/*
 * Robolectric tests that drive the asset detail screen and the screens that lead to it or open
 * from it. Each test builds activities, clicks their views and hands every intent an activity
 * starts to a new activity through start, which passes the intent through a parcel first. The
 * search, grid and fromTrending helpers reach the detail screen, and page, counter, swipe and ids
 * read its state. Results load asynchronously, so Host.waitFor polls a condition and Host.settle
 * waits a fixed time. The default EventBus, the ShadowMediaPlayer listeners and the viewed-assets
 * singleton are shared across the process, which is why that singleton is reset before each test.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;

import com.cydedex.androidconnect.events.FilterSearchEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.model.Filter;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.IsolatedAssetActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.MoreInfoActivity;
import com.cydedex.gettyimages.activities.SearchActivity;
import com.cydedex.gettyimages.activities.SingleGalleryActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.activities.TrendingActivity;
import com.cydedex.gettyimages.adapters.SimilarRecyclerAdapter;
import com.cydedex.gettyimages.fragments.VideoDisplayFragment;
import com.cydedex.gettyimages.singletons.PreviouslyViewedAssetManager;
import com.cydedex.gettyimages.views.frescozoomable.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The asset detail screen (AdpActivity) and the screens it opens, reached from the grids that open it. */
@RunWith(StandInTestRunner.class)
public class AdpActivityTest {

    /**
     * Runs before every test. Without it, assets viewed in an earlier test would stay in the
     * previously viewed row, and the count of two expected in
     * viewedImagesAreListedOnTheSearchScreen would depend on test order.
     */
    @Before
    public void forgetViewedAssets() {
        // The app keeps this singleton for its process; each test here is a fresh app with fresh storage.
        PreviouslyViewedAssetManager.getInstance(RuntimeEnvironment.getApplication()).releaseResources();
    }

    /**
     * The search for "a" has 76 results. The pager starts with a first batch of 30 pages and grows
     * by another batch when the user lands far enough in, so it goes 30, then 60, then 76 (the
     * last 16).
     */
    @Test
    public void searchGridOpensTheTappedAssetAndSwipingLoadsMoreOfTheSameSearch() throws Exception {
        SearchActivity search = search("a");
        AdpActivity adp = tap(search, grid(search, 0), 0, AdpActivity.class);

        // The first four texts on the first page are the title, the caption, the credit line, and
        // the collection with the asset id.
        assertEquals(Arrays.asList("Foggy lake at dawn", "Mist drifting over a still lake as the sun rises behind the hills.",
                "Credit: Mira Ostrand", "Creative #710001"), Host.texts(page(adp)).subList(0, 4));
        // The counter is the one-based page position over the search's total.
        assertEquals("1 / 76", counter(adp));
        ViewPager pager = adp.findViewById(R.id.adpViewPager);
        swipe(pager, 1);
        assertTrue(Host.texts(page(adp)).contains("Pine forest path"));
        // After the first swipe the pager still holds only the first batch of 30, not all 76.
        assertEquals(30, pager.getAdapter().getCount());
        swipe(pager, 15); // its page loads the metadata of the pages up to 29
        // Landing on page 25 is past the point where the next batch of 30 is asked for, so the
        // count grows to 60. The counter then reads index 25 plus one, "26 / 76".
        swipe(pager, 25);
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() == 60));
        assertEquals("26 / 76", counter(adp));
        // Page 59 is the last loaded page. Landing there fetches the remaining 16, and the count
        // stops at the total of 76.
        swipe(pager, 59);
        assertEquals("60 / 76", counter(adp));
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() == 76));
    }

    /**
     * With the filter applied the search has 36 results, and the grid gets all of them at once.
     * The detail screen must receive the same filter in its intent, and its pager must not ask for
     * more pages once it holds every result.
     */
    @Test
    public void aFilteredSearchHandsItsFilterOverAndAFullyLoadedListLoadsNoMore() throws Exception {
        SearchActivity search = search("a");
        RecyclerView grid = grid(search, 0);
        Filter filter = new Filter();
        filter.orientationsTable.addAll(Arrays.asList("horizontal", "square"));
        filter.sortOrder = "newest";
        EventBus.getDefault().post(new FilterSearchEvent(filter)); // as the filter screen's search button does
        // Posting on the default bus reaches the search screen's subscriber, which reruns the
        // search with the filter.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 36)); // the grid takes all 36 at once
        AdpActivity adp = tap(search, grid, 0, AdpActivity.class);
        // The filter has made a parcel round trip through start, so this compares a copy with the
        // original.
        assertEquals(filter, adp.getIntent().getParcelableExtra("mFilter"));

        ViewPager pager = adp.findViewById(R.id.adpViewPager);
        for (int to : new int[]{15, 30, 35}) { // landing on a page still loading, as a swipe there does
            swipe(pager, to);
        }
        // A fixed wait instead of waitFor, because the expected outcome is that nothing changes. A
        // poll would pass at once, before any extra load could show up.
        Host.settle(1000);
        assertEquals(36, pager.getAdapter().getCount());
        assertEquals("36 / 36", counter(adp));
        // Index 35 of the id list is the last asset, so the last page shows the last id of the
        // list handed over.
        assertTrue(Host.texts(page(adp)).contains("Creative #" + adp.getIntent().getStringArrayListExtra("assetIds").get(35)));
    }

    /**
     * Opens the second trending image. Its page has a similar row and an artist row, read straight
     * from their SimilarRecyclerAdapter lists. The artist row must hold exactly five assets, all
     * by that image's artist.
     */
    @Test
    public void imagePageShowsSimilarAndArtistRowsWhoseSeeAllGalleriesOpenTheirAssets() throws Exception {
        AdpActivity adp = fromTrending(1);
        View page = page(adp);
        RecyclerView similar = page.findViewById(R.id.adpSimilarRecyclerView);
        RecyclerView artist = page.findViewById(R.id.adpMoreFromArtistRecyclerView);
        assertTrue(Host.waitFor(() -> similar.getChildCount() > 0 && artist.getChildCount() > 0));
        List<? extends MediaAsset> similars = ((SimilarRecyclerAdapter) similar.getAdapter()).assets;
        List<? extends MediaAsset> artists = ((SimilarRecyclerAdapter) artist.getAdapter()).assets;
        assertTrue(Host.texts(page).containsAll(Arrays.asList("Similar photos", "More from Dalia Renwick")));
        assertEquals(5, artists.size());
        for (MediaAsset a : artists) {
            assertEquals("Dalia Renwick", a.getArtist());
        }

        // Tapping the first cell of the similar row opens a gallery titled after the row.
        SingleGalleryActivity all = tap(adp, similar, 0, SingleGalleryActivity.class);
        assertEquals("Similar photos", all.getSupportActionBar().getTitle());
        RecyclerView gallery = all.findViewById(R.id.searchRecyclerView);
        // The gallery must hold as many items as the row's list, and more than two must be laid
        // out before position 2 can be tapped.
        assertTrue(Host.waitFor(() -> gallery.getAdapter().getItemCount() == similars.size() && gallery.getChildCount() > 2));
        AdpActivity second = tap(all, gallery, 2, AdpActivity.class);
        // The detail screen opened from gallery position 2 shows the id at index 2 of the row's
        // list, so the gallery keeps the row's order.
        assertTrue(Host.texts(page(second)).contains("Creative #" + similars.get(2).getId()));

        // The artist row's cell at position 1 opens a gallery titled with the artist's name,
        // holding the same five assets.
        SingleGalleryActivity byArtist = tap(adp, artist, 1, SingleGalleryActivity.class);
        assertEquals("Dalia Renwick", byArtist.getSupportActionBar().getTitle());
        RecyclerView artistGallery = byArtist.findViewById(R.id.searchRecyclerView);
        assertTrue(Host.waitFor(() -> artistGallery.getAdapter().getItemCount() == 5));
    }

    @Test
    public void similarGalleryShowsEachAssetOnceAndItsPagerLoadsMore() throws Exception {
        // The extras the similar row of image 710050 (42 similar images) puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGalleryActivity.class)
                .putExtra("assetId", "710050").putExtra("assetType", "photo").putExtra("title", "Similar photos");
        // Built straight from the extras rather than through a tap, so the gallery starts from its
        // own first load.
        SingleGalleryActivity all = Robolectric.buildActivity(SingleGalleryActivity.class, intent).setup().get();
        RecyclerView gallery = all.findViewById(R.id.searchRecyclerView);
        // The detail screen is opened before the gallery loads more. Its pager therefore starts
        // with only what the gallery held at that moment.
        AdpActivity adp = tap(all, gallery, 0, AdpActivity.class);
        // Scrolling near the end of the first batch makes the gallery load the rest, reaching the
        // 42 similar images exactly once each.
        gallery.scrollToPosition(29);
        assertTrue(Host.waitFor(() -> gallery.getAdapter().getItemCount() == 42));

        ViewPager pager = adp.findViewById(R.id.adpViewPager);
        swipe(pager, 15); // its page loads the metadata of the pages up to 29
        swipe(pager, 25);
        // The pager of the detail screen opened earlier has to reach all 42 by loading on its own
        // as the user swipes.
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() == 42));
    }

    @Test
    public void galleryRecreatedOrHandedANewSearchShowsOneGridOfTheLatestSearch() throws Exception {
        Intent similar = new Intent(RuntimeEnvironment.getApplication(), SingleGalleryActivity.class)
                .putExtra("assetId", "710050").putExtra("assetType", "photo").putExtra("title", "Similar photos");
        // setup runs create, start and resume, so the gallery has added its fragment before being
        // recreated.
        ActivityController<SingleGalleryActivity> controller = Robolectric.buildActivity(SingleGalleryActivity.class, similar).setup();
        controller.recreate(); // as a rotation does
        Host.settle(300);
        // Exactly one fragment after recreating: the restored fragment must not sit alongside a
        // second, newly added one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        // The extras an image page's artist row puts.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), SingleGalleryActivity.class)
                .putExtra("artist", "Dalia Renwick").putExtra("searchType", "").putExtra("assetType", "photo")
                .putExtra("title", "Dalia Renwick"));
        // A new intent, with an artist search in place of the similar search, must replace the
        // grid rather than add a second one.
        Host.settle(300);
        List<Fragment> shown = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        RecyclerView gallery = shown.get(0).getView().findViewById(R.id.searchRecyclerView);
        // Five items is the artist's asset count, so the single grid shows the latest search.
        assertTrue(Host.waitFor(() -> gallery.getAdapter().getItemCount() == 5));
    }

    @Test
    public void videoPagePlaysItsPreviewAndShowsPopularAnd4kRowsForItsPhrase() throws Exception {
        // The preview address is built from the base address in the system property plus the
        // asset's media path.
        String preview = System.getProperty("standin.address") + "/media/820001/comp.mp4";
        // Registers a 24-second clip with no preparation delay for the preview, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(24000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every player the page creates. It is set before the page exists so that no
        // player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SearchActivity search = search("a");
        ((TabLayout) search.findViewById(R.id.searchTabLayout)).getTabAt(2).select();
        AdpActivity adp = tap(search, grid(search, 2), 0, AdpActivity.class);
        View page = page(adp);

        // On a video page the two rows are titled with the search phrase: most popular, and
        // available in 4K.
        assertTrue(Host.texts(page).containsAll(Arrays.asList("Drone pass over a pine forest", "Creative #820001",
                "Most popular in a", "Available in 4K a")));
        // The similar row of video 820001 holds six videos in a fixed order. The second row, the
        // 4K one, holds three.
        assertTrue(Host.waitFor(() -> ids(page, R.id.adpSimilarRecyclerView).size() == 6));
        assertEquals(Arrays.asList("820001", "820004", "820006", "820003", "820005", "820002"), ids(page, R.id.adpSimilarRecyclerView));
        assertTrue(Host.waitFor(() -> Arrays.asList("820001", "820004", "820006").equals(ids(page, R.id.adpMoreFromArtistRecyclerView))));
        // This host composites no TextureView: hand the page the surface a device's compositor would.
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.textureView_adp) != null));
        TextureView texture = page.findViewById(R.id.textureView_adp);
        // Width and height are a 16:9 size, so the page can start playing once it has a surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        // Exactly one player, already started, proves that the surface alone starts playback.
        assertTrue(Host.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(DataSource.toDataSource(preview), players.get(0).getDataSource());

        // With only one video, and that one not in 4K, the 4K row has nothing to show and shows
        // the empty message instead.
        SearchActivity latteSearch = search("latte"); // one video, not in 4K
        ((TabLayout) latteSearch.findViewById(R.id.searchTabLayout)).getTabAt(2).select();
        AdpActivity latte = tap(latteSearch, grid(latteSearch, 2), 0, AdpActivity.class);
        RecyclerView fourK = page(latte).findViewById(R.id.adpMoreFromArtistRecyclerView);
        assertTrue(Host.waitFor(() -> Host.texts(fourK).equals(Arrays.asList("No results found."))));
    }

    @Test
    public void videoPlaysOnlyOnScreenAndPlaysAgainWhenTheUserComesBackAfterItsEnd() throws Exception {
        // The preview needs five seconds to prepare and plays for one, so a swipe can land while
        // it is still preparing.
        String preview = System.getProperty("standin.address") + "/media/820001/comp.mp4";
        // one second to play, after five to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(1000, 5000));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player does
            players.add(shadow);
        });
        SearchActivity search = search("a");
        ((TabLayout) search.findViewById(R.id.searchTabLayout)).getTabAt(2).select();
        AdpActivity adp = tap(search, grid(search, 2), 0, AdpActivity.class);
        View page = page(adp);
        assertTrue(Host.waitFor(() -> page.findViewById(R.id.textureView_adp) != null));
        TextureView texture = page.findViewById(R.id.textureView_adp);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        ViewPager pager = adp.findViewById(R.id.adpViewPager);

        // swiped on while it still prepares, the video does not play off screen
        swipe(pager, 1);
        // Once preparation ends, the player must be stopped, not started, because its page is off
        // screen.
        assertTrue(Host.waitFor(() -> players.get(0).getState() != ShadowMediaPlayer.State.PREPARING));
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());

        // back on its page it plays to its end; away and back again, it plays again
        swipe(pager, 0);
        // Back on its page it starts, and after one second reaches its end.
        assertTrue(Host.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED));
        assertTrue(Host.waitFor(() -> players.get(0).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
        swipe(pager, 1);
        swipe(pager, 0);
        // Checked without waiting: swipe has already settled, and a return to a completed video
        // restarts it right away.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /**
     * Tapping the detail image opens it full screen with a zoomable view, and that screen's back
     * button finishes only the full-screen activity.
     */
    @Test
    public void tappingTheImageOpensItZoomableFullScreenAndBackReturns() throws Exception {
        SearchActivity search = search("a");
        AdpActivity adp = tap(search, grid(search, 0), 0, AdpActivity.class);
        IsolatedAssetActivity full = tap(adp, page(adp).findViewById(R.id.gettyAdpImageView_adp), IsolatedAssetActivity.class);
        ZoomableDraweeView image = full.findViewById(R.id.zoomable_adp_isolated);
        image.onVisibilityAggregated(true); // this host's windows report themselves hidden; a shown one tells its views so
        // The large image address is the asset's mid-resolution path under the base address.
        Uri large = Uri.parse(System.getProperty("standin.address") + "/media/710001/mid_res_comp.jpg");
        // It fetches the asset's large image from the library (this host's legacy graphics decode no JPEG to show).
        assertTrue(Host.waitFor(() -> Fresco.getImagePipeline().isInDiskCacheSync(large)));

        full.findViewById(R.id.adpContainerBackButton).performClick();
        assertTrue(full.isFinishing());
        // The detail screen stays, so closing the full-screen activity brings the user back to it.
        assertFalse(adp.isFinishing());
    }

    /**
     * Opens the full-screen activity with the video action and the first video of the "latte"
     * search. Its frame must then hold the video fragment.
     */
    @Test
    public void theVideoActionShowsTheVideoFullScreen() throws Exception {
        SearchActivity search = search("latte");
        ((TabLayout) search.findViewById(R.id.searchTabLayout)).getTabAt(2).select();
        AdpActivity adp = tap(search, grid(search, 2), 0, AdpActivity.class);
        // The explicit type argument is needed because the list's element type cannot be inferred
        // from the assignment.
        MediaAsset video = adp.getIntent().<MediaAsset>getParcelableArrayListExtra("assets").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IsolatedAssetActivity.class)
                .setAction(IsolatedAssetActivity.display_Video).putExtra(IsolatedAssetActivity.sAsset, video);
        IsolatedAssetActivity full = Robolectric.buildActivity(IsolatedAssetActivity.class, intent).setup().get();
        assertTrue(full.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof VideoDisplayFragment);
    }

    /**
     * The more-info screen of an image, opened with the phrase "a". Clicking the first cell of
     * each row must start a photo gallery.
     */
    @Test
    public void moreInfoOfAnImageOpensPhotoGalleriesFromBothRows() throws Exception {
        SearchActivity search = search("a");
        AdpActivity adp = tap(search, grid(search, 0), 0, AdpActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class)
                .putExtra(MoreInfoActivity.sMoreInfo, adp.getIntent().<MediaAsset>getParcelableArrayListExtra("assets").get(0))
                .putExtra(MoreInfoActivity.sSearchPhrase, "a");
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();
        for (int row : new int[]{R.id.adpSimilarRecyclerView, R.id.adpMoreFromArtistRecyclerView}) {
            RecyclerView list = info.findViewById(row);
            assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
            list.getChildAt(0).performClick();
            // getNextStartedActivity takes the intent off the queue, so the second row's check
            // sees only its own intent.
            Intent gallery = shadowOf(info).getNextStartedActivity();
            assertEquals(SingleGalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals("photo", gallery.getStringExtra("assetType"));
        }
    }

    @Test
    public void shareSendsTheAssetsLinkOrSaysItCannotBeShared() throws Exception {
        // Launched with a set id, the main screen opens that set's screen itself. peek waits for
        // that without taking the intent, so start can take it.
        MainActivity main = (MainActivity) Host.launch(new Intent().putExtra("set_id", "cs101")).get();
        assertTrue(Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        SingleSetActivity set = start(main, SingleSetActivity.class);
        RecyclerView grid = set.findViewById(R.id.single_set_recycler);
        assertTrue(Host.waitFor(() -> grid.getChildCount() > 3));
        // Position 2 of the set grid is asset 710012, which has a link to share.
        AdpActivity adp = tap(set, grid, 2, AdpActivity.class);
        assertTrue(Host.texts(page(adp)).contains("Creative #710012"));

        adp.findViewById(R.id.fab_adp).performClick();
        // The share button starts a chooser. The send intent sits inside it as EXTRA_INTENT, with
        // the asset's link as text and its title in the subject.
        Intent send = shadowOf(adp).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/710012"));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Commuter crossing"));

        ViewPager pager = adp.findViewById(R.id.adpViewPager);
        swipe(pager, 3);
        assertTrue(Host.texts(page(adp)).contains("Creative #710007")); // no embed link
        adp.findViewById(R.id.fab_adp).performClick();
        // No activity starts for an asset without a link. A toast says so instead.
        assertNull(shadowOf(adp).getNextStartedActivity());
        assertEquals("This image cannot be shared.", ShadowToast.getTextOfLatestToast());

        swipe(pager, 40); // beyond what the set's grid handed over: the set's own asset, fetched for the page
        assertTrue(Host.waitFor(() -> Host.texts(page(adp)).contains("Creative #710028")));
    }

    /** Takes the metadata the app's service answers to a request posted here. */
    public static class Metadata {
        ArrayList<ImageAsset> mAssets;

        @Subscribe
        public void onMetadataImageResponseEvent(MetadataImageResponseEvent e) {
            if (e.getRequester() == this) mAssets = e.getAssets();
        }
    }

    /**
     * Fetches asset 710012's metadata through the bus and opens its more-info screen. The share
     * button must then send the image as a content URI that another app can read.
     */
    @Test
    public void moreInfoSharesAnImageAsAContentLinkThatLeavesTheApp() throws Exception {
        Metadata answer = new Metadata();
        EventBus.getDefault().register(answer);
        // Passing this subscriber as the requester lets it recognise its own answer.
        EventBus.getDefault().post(new MetadataRequestEvent(new ArrayList<>(Arrays.asList("710012")), answer));
        assertTrue(Host.waitFor(() -> answer.mAssets != null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class)
                .putExtra(MoreInfoActivity.sMoreInfo, answer.mAssets.get(0)).putExtra(MoreInfoActivity.sSearchPhrase, "commuter");
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();

        info.findViewById(R.id.btn_share).performClick();
        // The share intent starts asynchronously, so peek waits for it without taking it.
        assertTrue(Host.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null));
        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // read returns -1 only at the end of the stream, so a byte at or above zero proves the
        // shared content is not empty.
        assertTrue(info.getContentResolver().openInputStream(image).read() >= 0);
    }

    /**
     * Views trending positions 1 and 2 in turn. The search screen, opened with no phrase, must
     * list those two, and tapping the row must send the most recent first.
     */
    @Test
    public void viewedImagesAreListedOnTheSearchScreen() throws Exception {
        AdpActivity adp = fromTrending(1);
        String first = adp.getIntent().getStringArrayListExtra("assetIds").get(1);
        String second = adp.getIntent().getStringArrayListExtra("assetIds").get(2);
        // Swiping to page 2 records the second asset as viewed after the first.
        swipe(adp.findViewById(R.id.adpViewPager), 2);

        SearchActivity search = search(null);
        RecyclerView viewed = search.findViewById(R.id.rv_previouslyviewed);
        assertTrue(Host.waitFor(() -> viewed.getChildCount() == 2));
        viewed.getChildAt(0).performClick();
        // The ids handed over put the most recently viewed, the second, before the first.
        assertEquals(Arrays.asList(second, first), shadowOf(search).getNextStartedActivity().getStringArrayListExtra("assetIds"));
    }

    /**
     * Opens the detail screen as a board's grid does, with a second asset that has no type.
     * Scrolling an asset page hides the share button and scrolling back shows it. The unavailable
     * page shows only its message and leaves the button shown.
     */
    @Test
    public void unknownBoardAssetShowsTheUnavailablePageAndScrollingTogglesShareOnlyOnAssetPages() throws Exception {
        // The extras a board's grid puts; the board lists one asset the library does not know (no type).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdpActivity.class)
                .putExtra("boardAssetIds", new ArrayList<>(Arrays.asList("710041", "999999")))
                .putExtra("boardAssetTypes", new ArrayList<>(Arrays.asList("image", null)))
                .putExtra("assetPosition", 0).putExtra("totalCount", 2);
        ActivityController<AdpActivity> controller = Robolectric.buildActivity(AdpActivity.class, intent).setup();
        AdpActivity adp = controller.get();
        assertTrue(Host.waitFor(() -> Host.texts(page(adp)).contains("Sailing boat at sea")));
        controller.pause().stop().restart().start().resume(); // back from another screen: the pages now follow scrolling
        View fab = adp.findViewById(R.id.fab_adp);

        ((ScrollView) page(adp).findViewById(R.id.scrollView_adp)).scrollTo(0, 200);
        frameAfterScroll(adp);
        assertTrue(Host.waitFor(() -> !fab.isShown()));
        ((ScrollView) page(adp).findViewById(R.id.scrollView_adp)).scrollTo(0, 0);
        frameAfterScroll(adp);
        assertTrue(Host.waitFor(fab::isShown));

        // Page 1 is the typeless asset, shown as unavailable with a single text.
        swipe(adp.findViewById(R.id.adpViewPager), 1);
        assertEquals(Arrays.asList("This item is not available."), Host.texts(page(adp)));
        frameAfterScroll(adp);
        // Checked at once: the unavailable page has no scroll listener that hides the button, so a
        // frame leaves it shown.
        assertTrue(fab.isShown());
    }

    // ------------------------------------------------------------------------------------------------

    /** The search screen as the main screen's search button opens it, after typing the phrase (if any) and searching. */
    private static SearchActivity search(String phrase) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        if (phrase != null) {
            EditText edit = search.findViewById(R.id.searchEditText);
            edit.setText(phrase);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        return search;
    }

    /** The grid of a search tab (0 creative, 2 video), once it shows results. */
    private static RecyclerView grid(SearchActivity search, int tab) throws Exception {
        ViewPager tabs = search.findViewById(R.id.searchViewPager);
        assertTrue(Host.waitFor(() -> tabs.getAdapter() != null));
        Fragment f = (Fragment) tabs.getAdapter().instantiateItem(tabs, tab);
        // Waits until the grid has laid out at least one result, so a tap at position 0 finds a
        // view.
        assertTrue(Host.waitFor(() -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.searchRecyclerView)).getChildCount() > 0));
        return f.getView().findViewById(R.id.searchRecyclerView);
    }

    /** The detail screen opened by tapping the trending card on the main screen, then the trending grid's item. */
    private static AdpActivity fromTrending(int position) throws Exception {
        MainActivity main = (MainActivity) Host.launch(null).get();
        ViewPager pages = main.getViewPager();
        assertTrue(Host.waitFor(() -> Host.texts(pages.getChildAt(0)).contains("Trending")));
        RecyclerView showcase = pages.getChildAt(0).findViewById(R.id.recyclerView_showcaseFragment);
        TrendingActivity trending = tap(main, showcase, 0, TrendingActivity.class);
        RecyclerView grid = trending.findViewById(R.id.trending_recycler);
        assertTrue(Host.waitFor(() -> grid.getChildCount() > position));
        return tap(trending, grid, position, AdpActivity.class);
    }

    /**
     * Scrolls first, because findViewByPosition returns null for a position that is not laid out.
     * The wait covers the layout pass the scroll triggers.
     */
    private static <T extends Activity> T tap(Activity from, RecyclerView list, int position, Class<T> type) throws Exception {
        list.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null));
        return tap(from, list.getLayoutManager().findViewByPosition(position), type);
    }

    private static <T extends Activity> T tap(Activity from, View view, Class<T> type) throws Exception {
        // The click only queues the started intent on the shadow. start then builds the activity
        // from it.
        view.performClick();
        return start(from, type);
    }

    /** Starts the activity the given one asked for, with its intent as the system hands it over (a copy). */
    private static <T extends Activity> T start(Activity from, Class<T> type) throws Exception {
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), asked.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        asked.writeToParcel(parcel, 0);
        // Resets the read position to the start. Without this, reading would begin at the end of
        // what was written.
        parcel.setDataPosition(0);
        T started = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        parcel.recycle();
        // Gives the new activity's first loads half a second before callers read it.
        Host.settle(500);
        return started;
    }

    /** The view of the detail pager's current page, once its asset is shown. */
    private static View page(AdpActivity adp) throws Exception {
        ViewPager pager = adp.findViewById(R.id.adpViewPager);
        assertTrue(Host.waitFor(() -> pager.getAdapter() != null));
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(Host.waitFor(() -> f.getView() != null && !Host.texts(f.getView()).isEmpty()));
        return f.getView();
    }

    /**
     * The count label's first text, of the form "position / total".
     */
    private static String counter(AdpActivity adp) {
        return Host.texts(adp.findViewById(R.id.adpCountLabel)).get(0);
    }

    /** Swipes the pager to the page and lets it settle there. */
    private static void swipe(ViewPager pager, int to) throws Exception {
        int[] state = {-1};
        ViewPager.SimpleOnPageChangeListener idle = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        };
        pager.addOnPageChangeListener(idle);
        pager.setCurrentItem(to, true);
        // A device's frames run the pager's scroller; this host draws none.
        assertTrue(Host.waitFor(() -> {
            // Each poll advances the pager's scroller by the time that has passed, until it
            // reports idle.
            pager.computeScroll();
            return state[0] == ViewPager.SCROLL_STATE_IDLE;
        }));
        // Removed so that listeners do not pile up on the pager across swipes.
        pager.removeOnPageChangeListener(idle);
        // Lets the landed page start its loads before callers read it.
        Host.settle(300);
    }

    /** What a device's next frame does after a view scrolled, which this host draws none of: tells the scroll listeners. */
    private static void frameAfterScroll(Activity activity) {
        // dispatchOnScrollChanged is not public, so it is called by name through reflection on the
        // decor view's tree observer.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    /**
     * Lists the asset ids of a row's adapter in order. It returns an empty list while the row has
     * no SimilarRecyclerAdapter yet, so polling callers simply keep waiting.
     */
    private static List<String> ids(View page, int row) {
        RecyclerView list = page.findViewById(row);
        List<String> ids = new ArrayList<>();
        if (list.getAdapter() instanceof SimilarRecyclerAdapter) {
            for (MediaAsset a : ((SimilarRecyclerAdapter) list.getAdapter()).assets) {
                ids.add(a.getId());
            }
        }
        return ids;
    }
}
