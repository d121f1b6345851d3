/*
 * Exercises the Explore screen and the screens it opens under Robolectric against a local HTTP
 * server that StandInServer starts and stops, asserting on views, adapter counts and the intents
 * each tap starts. Three EventBus subscribers record curated-set pages requested, pages answered
 * and metadata responses addressed to this instance; only tests that call register(this) fill
 * those lists. The helpers open, tile and tap turn a title or a grid position into a click and
 * hand back the activity or intent that follows. Tests that stop the server restart it in a
 * finally block so later tests find it running.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.view.View;

import com.cydedex.androidconnect.events.AdpSwipedToNewAssetEvent;
import com.cydedex.androidconnect.events.CuratedSetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.interfaces.ShowcaseItem;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.SingleSetActivity;
import com.cydedex.gettyimages.activities.TrendingActivity;
import com.cydedex.gettyimages.adapters.ShowcaseRecyclerAdapter;
import com.cydedex.gettyimages.fragments.AssetIdsGalleryFragment;
import com.cydedex.gettyimages.fragments.SingleSetFragment;
import com.cydedex.standin.StandInServer;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Explore page (ShowcaseFragment) and what opens from it: a set's gallery, trending, a set from a notification. */
@RunWith(StandInTestRunner.class)
public class ShowcaseTest {

    /**
     * Page identifiers of each CuratedSetRequestEvent seen while registered, in posting order; the
     * paging test expects exactly one entry, "2".
     */
    private final List<String> mPagesAsked = new ArrayList<>();
    /**
     * Entries shaped "page:count", e.g. "2:0" when page 2 came back with no sets, which is the
     * value the paging test polls for.
     */
    private final List<String> mPagesAnswered = new ArrayList<>();
    /**
     * Holds only responses whose requester is this test instance.
     */
    private final List<MetadataImageResponseEvent> mMetadata = new ArrayList<>();

    /**
     * EventBus calls these handlers only after register(this), so a test that never registers
     * leaves all three lists empty.
     */
    @Subscribe
    public void onCuratedSetRequestEvent(CuratedSetRequestEvent event) {
        mPagesAsked.add(event.getPage());
    }

    @Subscribe
    public void onCuratedSetResponseEvent(CuratedSetResponseEvent event) {
        // The response carries its request, which is cast back to CuratedSetRequestEvent to
        // recover the page number that prefixes the set count.
        mPagesAnswered.add(((CuratedSetRequestEvent) event.getRequest()).getPage() + ":" + event.getCuratedSets().size());
    }

    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event) {
        // Identity comparison: responses to metadata requests posted by app code carry another
        // requester and are dropped, so only this test's own posts are recorded.
        if (event.getRequester() == this) {
            mMetadata.add(event);
        }
    }

    @Test
    public void exploreListsTheSetsUnderTheTrendingTileAndAsksForMoreAtTheEnd() throws Exception {
        // Launched with a null intent, the main activity loads the first page; the wait ends once
        // the third title is on screen.
        final RecyclerView showcase = showcase(Host.launch(null).get());
        assertTrue(Host.waitFor(() -> Host.texts(showcase).contains("City After Dark")));
        // The Trending tile comes first, then the sets in the order the server lists them; only
        // the first three texts are compared.
        assertEquals(Arrays.asList("Trending", "On the Water", "City After Dark"), Host.texts(showcase).subList(0, 3));

        // Registered after the first page has loaded, so mPagesAsked records only requests made by
        // scrolling, not the initial load.
        EventBus.getDefault().register(this);
        // Each poll scrolls 100 further until page 2 has been answered with zero sets.
        assertTrue(Host.waitFor(() -> {
            showcase.scrollBy(0, 100);
            return mPagesAnswered.contains("2:0");
        }));
        assertTrue(Host.texts(showcase).contains("Everyday Colour"));
        // Five items is also the total that open() and the other tests wait for before tapping.
        assertEquals(5, showcase.getAdapter().getItemCount());
        // The empty page ends the paging: scrolling on asks for nothing more.
        showcase.scrollBy(0, -100);
        // Going up and down again re-enters the end of the list; the settle gives any new page
        // request time to be posted before the check.
        showcase.scrollBy(0, 100);
        Host.settle(300);
        // One request only, for page 2: the first page was asked before registration and no page 3
        // followed the empty answer.
        assertEquals(Arrays.asList("2"), mPagesAsked);
    }

    @Test
    public void exploreShowsTheRetryViewWhileTheStandInIsDownAndItsButtonLoadsThePage() throws Exception {
        // Stopped before launch so the first page load fails and the retry view appears; the
        // finally restarts the server even if an assertion fails.
        StandInServer.stop();
        final RecyclerView showcase;
        final View page;
        try {
            Activity main = Host.launch(null).get();
            showcase = showcase(main);
            // The retry view is searched under the RecyclerView's parent rather than inside the
            // list.
            page = (View) showcase.getParent();
            assertTrue(Host.waitFor(() -> page.findViewById(R.id.button_failureRetryView) != null));
            assertTrue(Host.texts(page).contains(main.getString(R.string.could_not_connect)));
        } finally {
            StandInServer.start();
        }
        // Clicked only after the server is back so the reload can succeed; the retry layout must
        // be gone at once, before the page arrives.
        page.findViewById(R.id.button_failureRetryView).performClick();
        assertNull(page.findViewById(R.id.relativeLayout_failureRetryView));
        assertTrue(Host.waitFor(() -> Host.texts(showcase).contains("On the Water")));
    }

    @Test
    public void tappingASetShowsAllItsAssetsAndAnAssetOpensTheDetailScreen() throws Exception {
        Activity main = Host.launch(null).get();
        // Everyday Colour has exactly 60 assets: their metadata comes in one call.
        Activity set = open(main, SingleSetActivity.class, "Everyday Colour");
        final RecyclerView grid = set.findViewById(R.id.single_set_recycler);
        // All 60 cells must exist before the tap, so the extras below describe the full set.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() == 60));

        // Position 1 rather than 0, and -1 defaults below, so a position or count that is missing
        // or not passed through fails the assertions.
        Intent adp = tap(set, grid, 1);
        assertEquals(AdpActivity.class.getName(), adp.getComponent().getClassName());
        assertEquals(1, adp.getIntExtra("assetPosition", -1));
        assertEquals(60, adp.getIntExtra("totalCount", -1));
        assertEquals("curatedSet", adp.getStringExtra("searchType"));
        assertEquals("photo", adp.getStringExtra("assetType"));
        // Both the id list and the parcelled assets cover the whole set, and index 1 of each names
        // the same asset.
        assertEquals(60, adp.getStringArrayListExtra("assetIds").size());
        ArrayList<MediaAsset> assets = adp.getParcelableArrayListExtra("assets");
        assertEquals(adp.getStringArrayListExtra("assetIds").get(1), assets.get(1).getId());
    }

    @Test
    public void backFromASetTheTileShowsItsImageAgainAfterEitherKindOfReturn() throws Exception {
        Activity main = Host.launch(null).get();
        assertTrue(Host.waitFor(() -> showcase(main).getAdapter().getItemCount() == 5));
        // The tile's image has loaded (this host's default graphics can't decode it): the set opens with the custom
        // transition, which hides the tile's image while it moves into the set screen.
        String uri = ((CuratedSet) ((ShowcaseRecyclerAdapter) showcase(main).getAdapter()).getItems().get(3)).getHeroImageUri();
        // Puts an 8x8 ARGB bitmap into Fresco's bitmap memory cache under the key the tile's own
        // request would produce: same URI, auto-rotate at render time, main as caller context;
        // with other request options the key would differ and the tile would not count as loaded.
        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.getBitmapMemoryCache().cache(pipeline.getCacheKeyFactory().getBitmapCacheKey(ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(uri)).setRotationOptions(RotationOptions.autoRotateAtRenderTime()).build(), main),
                CloseableReference.<CloseableImage>of(new CloseableStaticBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                        SimpleBitmapReleaser.getInstance(), ImmutableQualityInfo.FULL_QUALITY, 0)));
        // true runs the plain return on main first; false then runs the shared-element return on a
        // freshly launched Explore page.
        for (boolean plainReturn : new boolean[] {true, false}) {
            // Each kind of return starts from an Explore page of its own.
            Activity home = plainReturn ? main : Host.launch(null).get();
            Activity set = open(home, SingleSetActivity.class, "A Year in Pictures");
            // The tile is looked up after the set screen opened, and its image must be INVISIBLE
            // while that screen is up.
            View image = tile(showcase(home), "A Year in Pictures").findViewById(R.id.imageView_homeTile);
            assertEquals(View.INVISIBLE, image.getVisibility());
            if (plainReturn) {
                // Scrolled down the set goes back the plain way, its result saying customTransition=failed.
                RecyclerView grid = set.findViewById(R.id.single_set_recycler);
                // More than 20 cells must exist before scrolling to position 20, so the grid
                // really moves away from its top.
                assertTrue(Host.waitFor(() -> grid.getAdapter().getItemCount() > 20));
                grid.scrollToPosition(20);
                Host.settle(300);
            }
            // The back press sets the result intent that is then handed to the Explore activity's
            // onActivityReenter.
            set.onBackPressed();
            home.onActivityReenter(Activity.RESULT_OK, shadowOf(set).getResultIntent());
            if (!plainReturn) {
                // The system ends the returning shared element's transition.
                Transition reenter = home.getWindow().getSharedElementReenterTransition();
                // Ends the reenter transition by calling onTransitionEnd on every listener in the
                // Transition's private mListeners list, read by reflection; the list is copied
                // first so a listener that removes itself does not disturb the loop.
                for (Transition.TransitionListener listener : new ArrayList<Transition.TransitionListener>(
                        ReflectionHelpers.<List<Transition.TransitionListener>>getField(reenter, "mListeners"))) {
                    listener.onTransitionEnd(reenter);
                }
            }
            // Either kind of return must leave the tile's image visible again.
            assertEquals(View.VISIBLE, image.getVisibility());
        }
    }

    @Test
    public void aCardReusedFromTheHiddenHeroCardShowsALaterItemWithOrWithoutItsImage() throws Exception {
        final RecyclerView showcase = showcase(Host.launch(null).get());
        assertTrue(Host.waitFor(() -> showcase.getAdapter().getItemCount() == 5));
        ArrayList<ShowcaseItem> items = new ArrayList<>(((ShowcaseRecyclerAdapter) showcase.getAdapter()).getItems());
        items.add(new CuratedSet()); // a set without a hero image
        // A second adapter over the extended list, built directly so the test can bind one holder
        // to any position; the expected non-hero height below is 0.375f of the RecyclerView's
        // height.
        ShowcaseRecyclerAdapter adapter = new ShowcaseRecyclerAdapter(showcase.getContext(), items, 0.6f, 0.375f,
                showcase, null);
        // One holder of view type 0 is bound first to the hero at position 0 and then to position
        // 3, or to 5, the added set with no hero image, as recycling would.
        ShowcaseRecyclerAdapter.ShowcaseViewHolder card = adapter.createViewHolder(showcase, 0);
        View image = card.itemView.findViewById(R.id.imageView_homeTile);
        // The hero card waits hidden for its image before it fades in; reused, it shows the set it is given.
        for (int later : new int[]{3, 5}) {
            // Bound as the hero card, the item view is hidden at alpha 0.
            adapter.bindViewHolder(card, 0);
            assertEquals(0f, card.itemView.getAlpha(), 0);
            // Rebinding to a later item must restore full alpha and the fixed card height.
            adapter.bindViewHolder(card, later);
            assertEquals(1f, card.itemView.getAlpha(), 0);
            assertEquals((int) (showcase.getHeight() * 0.375f), card.itemView.getLayoutParams().height);
        }
        // After the last rebind to the image-less set, the controller's string form must not name
        // item 0's hero image URI, so the hero's image did not stay on the reused card.
        assertFalse(String.valueOf(((DraweeView<?>) image).getController()).contains(items.get(0).getHeroImageUri()));
    }

    @Test
    public void theSetsShareButtonSendsTheSetsLink() throws Exception {
        Activity set = open(Host.launch(null).get(), SingleSetActivity.class, "City After Dark");
        // The floating button is expected to start a chooser that wraps a plain-text ACTION_SEND
        // intent.
        set.findViewById(R.id.fab_single_set).performClick();

        Intent chooser = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The link ends in the set id cs104.
        assertEquals("http://www.cydedex.com/search/sets/cs104", send.getStringExtra(Intent.EXTRA_TEXT));
        // Only the end of the subject is checked, so any text before the title passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("City After Dark"));

        // Opened by its id alone (as from a notification), the set has nothing to share before it arrives.
        StandInServer.stop();
        try {
            // Started with only the setId extra and no server, the set's data never arrives; a
            // later click must start nothing.
            Activity byId = Robolectric.buildActivity(SingleSetActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SingleSetActivity.class).putExtra("setId", "cs104")).setup().get();
            Host.settle(300);
            byId.findViewById(R.id.fab_single_set).performClick();
            assertNull(shadowOf(byId).getNextStartedActivity());
        } finally {
            StandInServer.start();
        }
    }

    @Test
    public void theTrendingTileOpensTheTrendingAssetsOfTheUsaAndOneOpensTheDetailScreen() throws Exception {
        Activity trending = open(Host.launch(null).get(), TrendingActivity.class, "Trending");
        final RecyclerView grid = trending.findViewById(R.id.trending_recycler);
        // Counted without waiting: all 13 cells are expected once the activity is set up.
        assertEquals(13, grid.getAdapter().getItemCount());

        Intent adp = tap(trending, grid, 2);
        assertEquals(AdpActivity.class.getName(), adp.getComponent().getClassName());
        assertEquals(2, adp.getIntExtra("assetPosition", -1));
        assertEquals(13, adp.getIntExtra("totalCount", -1));
        // The assets of every category but "All", the highest score first.
        assertEquals(Arrays.asList("710001", "710033", "710021", "710030", "710005", "710019", "710017", "710003",
                "710031", "710032", "710018", "710002", "710004"), adp.getStringArrayListExtra("assetIds"));

        // A swipe on the detail screen to the last asset brings the grid there, ready for the way back.
        assertNull(grid.getLayoutManager().findViewByPosition(12));
        // Position 12 is not laid out before the event; the event names the photo type and
        // position 12, the other two arguments null, and the grid must then scroll until that cell
        // exists.
        EventBus.getDefault().post(new AdpSwipedToNewAssetEvent(null, null, "photo", 12)); // as the detail screen does
        assertTrue(Host.waitFor(() -> grid.getLayoutManager().findViewByPosition(12) != null));
    }

    @Test
    public void trendingFollowsASupportedCountryAndFallsBackToTheUsa() throws Exception {
        // The qualifiers set the locale for the next launch; en-rGB yields its own list of ten
        // ids.
        RuntimeEnvironment.setQualifiers("en-rGB");
        Activity trending = open(Host.launch(null).get(), TrendingActivity.class, "Trending");
        Intent adp = tap(trending, (RecyclerView) trending.findViewById(R.id.trending_recycler), 0);
        assertEquals(Arrays.asList("710044", "710027", "710025", "710020", "710037", "710045", "710041", "710024",
                "710042", "710026"), adp.getStringArrayListExtra("assetIds"));

        // de-rCH yields a list starting 710001, the first id of the USA list above.
        RuntimeEnvironment.setQualifiers("de-rCH");
        trending = open(Host.launch(null).get(), TrendingActivity.class, "Trending");
        adp = tap(trending, (RecyclerView) trending.findViewById(R.id.trending_recycler), 0);
        assertEquals("710001", adp.getStringArrayListExtra("assetIds").get(0));
    }

    @Test
    public void aSetFromANotificationOpensOnceWithAllItsAssetsInOrder() throws Exception {
        // The set_id extra on the launch intent makes the main activity start SingleSetActivity
        // with the id under the setId key.
        ActivityController<? extends Activity> controller = Host.launch(new Intent().putExtra("set_id", "cs101"));
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SingleSetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cs101", intent.getStringExtra("setId"));

        // cs101 has 64 assets: their metadata comes in two batches, merged in the set's order.
        Activity set = Robolectric.buildActivity(SingleSetActivity.class, intent).setup().get();
        final RecyclerView grid = set.findViewById(R.id.single_set_recycler);
        // The adapter can be null before the metadata arrives, hence the null check before
        // counting.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 64));
        Intent adp = tap(set, grid, 0);
        assertEquals(64, adp.getIntExtra("totalCount", -1));
        ArrayList<MediaAsset> assets = adp.getParcelableArrayListExtra("assets");
        // Index 0 holds 710040, first in the set's order, although the metadata came back in two
        // batches.
        assertEquals("710040", assets.get(0).getId());

        // Started again with the same intent, or recreated, it does not open the set again.
        controller.newIntent(controller.get().getIntent());
        // Neither the re-delivered intent nor the recreation may start another activity.
        controller.recreate();
        Host.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aBatchAnsweredWithAnErrorStillEndsItsMetadataRequestAndTheNextOneIsAnsweredWhole() throws Exception {
        // Registered first so the responses to this instance's own requests are captured.
        EventBus.getDefault().register(this);
        ArrayList<String> ids = new ArrayList<>();
        // Ids 710001 to 710061: 61 ids, one more than a 60-id batch, so the request splits into 60
        // and 1.
        for (int i = 1; i <= 61; i++) {
            ids.add(String.valueOf(710000 + i));
        }
        // A server that answers the first batch (60 ids) with no images and the second (the 61st id) with an error
        StandInServer.stop();
        // The replacement server binds the host and port named by the standin.address system
        // property, so the app's requests reach it unchanged.
        URI address = URI.create(System.getProperty("standin.address"));
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address.getHost()),
                address.getPort()), 0);
        failing.createContext("/", exchange -> {
            byte[] body = "{\"images\":[]}".getBytes(StandardCharsets.UTF_8);
            // A batch is taken to be the second when its query contains 710061, which none of
            // 710001 to 710060 contain.
            boolean second = exchange.getRequestURI().getRawQuery().contains("710061");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The second batch gets 503 with length -1, which sends no body; the first gets 200
            // and the length of the JSON body.
            exchange.sendResponseHeaders(second ? 503 : 200, second ? -1 : body.length);
            if (!second) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        failing.start();
        try {
            // One request for all 61 ids, naming this instance as requester.
            EventBus.getDefault().post(new MetadataRequestEvent(ids, this));
            // A response must arrive even though one of the two batches failed.
            assertTrue(Host.waitFor(() -> !mMetadata.isEmpty()));
        } finally {
            failing.stop(0);
            StandInServer.start();
        }
        // The first batch had no images and the second an error, so the response holds no assets.
        assertTrue(mMetadata.get(0).getAssets().isEmpty());

        // Asked again with the server back, the response must list all 61 ids in order with 61
        // assets, so the failed request left nothing pending.
        mMetadata.clear();
        EventBus.getDefault().post(new MetadataRequestEvent(ids, this));
        assertTrue(Host.waitFor(() -> !mMetadata.isEmpty()));
        assertEquals(ids, mMetadata.get(0).getAssetIds());
        assertEquals(61, mMetadata.get(0).getAssets().size());
    }

    @Test
    public void recreatedOrHandedANewIntentTheSetAndTrendingScreensShowOneGridOfTheLatest() throws Exception {
        // The gallery of viewed assets, recreated as a rotation does
        Intent viewed = new Intent(RuntimeEnvironment.getApplication(), SingleSetActivity.class)
                .putStringArrayListExtra(SingleSetActivity.sAssedIds, new ArrayList<>(Arrays.asList("710011", "710012")));
        // SingleSetActivity.sAssedIds is the extra key for a list of viewed asset ids.
        ActivityController<SingleSetActivity> set = Robolectric.buildActivity(SingleSetActivity.class, viewed).setup();
        set.recreate();
        Host.settle(300);
        // After recreation exactly one fragment is attached: the restored one is not joined by a
        // second.
        assertEquals(1, set.get().getSupportFragmentManager().getFragments().size());
        // then handed a set, as a notification's intent names it, another set, and the viewed assets again
        Intent first = new Intent(RuntimeEnvironment.getApplication(), SingleSetActivity.class).putExtra("setId", "cs101");
        Intent second = new Intent(first).putExtra("setId", "cs104");
        // Each new intent must leave one fragment: a SingleSetFragment whose setId matches for the
        // set intents, an AssetIdsGalleryFragment for the viewed list.
        for (Intent next : new Intent[]{first, second, viewed}) {
            set.newIntent(next);
            Host.settle(300);
            List<Fragment> shown = set.get().getSupportFragmentManager().getFragments();
            assertEquals(1, shown.size());
            assertTrue(next == viewed ? shown.get(0) instanceof AssetIdsGalleryFragment
                    : next.getStringExtra("setId").equals(((SingleSetFragment) shown.get(0)).setId));
        }

        // The intent the Trending tile produced is reused to build a separate TrendingActivity,
        // which is then recreated.
        Intent intent = open(Host.launch(null).get(), TrendingActivity.class, "Trending").getIntent();
        ActivityController<TrendingActivity> trending = Robolectric.buildActivity(TrendingActivity.class, intent).setup();
        trending.recreate();
        Host.settle(300);
        assertEquals(1, trending.get().getSupportFragmentManager().getFragments().size());
    }

    private static RecyclerView showcase(Activity main) {
        return main.findViewById(R.id.recyclerView_showcaseFragment);
    }

    /** Scrolls the Explore page to the tile with the title, taps it and starts the activity it asks for. */
    private static Activity open(Activity main, Class<? extends Activity> type, final String title) throws Exception {
        final RecyclerView showcase = showcase(main);
        // Waits for all five items, then scrolls 50 at a time until a child view carries the
        // title.
        assertTrue(Host.waitFor(() -> showcase.getAdapter().getItemCount() == 5));
        assertTrue(Host.waitFor(() -> {
            showcase.scrollBy(0, 50);
            return tile(showcase, title) != null;
        }));
        tile(showcase, title).performClick();
        // With its image loaded the tile starts the activity after a layout pass.
        Host.settle(100);
        // The started intent must target the expected class before a new activity is built and set
        // up from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View tile(RecyclerView list, String title) {
        // Only attached children are searched, so a title scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the grid cell at the adapter position and returns the intent it starts. */
    private static Intent tap(Activity activity, final RecyclerView grid, final int position) throws Exception {
        // Scrolls first because findViewByPosition gives null for a cell that is not laid out.
        grid.scrollToPosition(position);
        assertTrue(Host.waitFor(() -> grid.getLayoutManager().findViewByPosition(position) != null));
        grid.getLayoutManager().findViewByPosition(position).performClick();
        // Returns null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }
}
