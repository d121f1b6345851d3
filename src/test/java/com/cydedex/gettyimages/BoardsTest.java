/*
 * Exercises the boards page, the board form, a board's asset grid and the detail screen's
 * add-to-board dialog under Robolectric, against the StandInServer, which is reset before each
 * test. A test signs in by storing a token through LoginStorageUtils, launches MainActivity
 * through Host, selects the second-to-last tab and reads the BoardListFragmentTwo's RecyclerView.
 * Helpers tap rows, popup menus and forms, and take each started activity from its launching
 * activity's shadow. server() calls the same HTTP API directly, either to change boards behind the
 * app's back or to check what the app stored. Pull-to-refresh is a run of synthetic touches
 * followed by a reflective call to the refresh listener, because no frames are drawn.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.BoardAssetsActivity;
import com.cydedex.gettyimages.activities.BoardCreationActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.adapters.BoardAdpPageAdapter;
import com.cydedex.gettyimages.fragments.ADPFragment;
import com.cydedex.gettyimages.fragments.ADPVideoFragment;
import com.cydedex.gettyimages.fragments.BoardListFragmentTwo;
import com.cydedex.gettyimages.views.GettyListImageView;
import com.cydedex.standin.StandInServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boards page of the launcher, the board screens (create/edit, a board's grid) and adding to a board from the
 * detail screen, signed in as a user of the stand-in.
 */
@RunWith(StandInTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BoardsTest {

    /**
     * Tokens the StandInServer accepts. The assertions show that AVERY's account starts with two
     * boards of three assets each and ROWAN's starts with none.
     */
    private static final String AVERY = "tok-avery-7f3k2m";
    private static final String ROWAN = "tok-rowan-9q8w1e";

    /**
     * Both are set by openBoards, and list(), shownBoards and boardMenu read them, so every test
     * must call openBoards first.
     */
    private MainActivity mMain;
    private BoardListFragmentTwo mBoards;

    @Before
    public void freshServer() {
        // Restores the server's seeded boards, so boards created, edited or removed by one test
        // never reach the next, and the expected names and ids hold in each test.
        StandInServer.reset();
    }

    private void openBoards(String token) throws Exception {
        // Variant for tests that need no step between launch and the tab tap.
        openBoards(token, () -> { });
    }

    /** Signs in as the app does after a sign-in, starts the app and, after the given step, taps the Boards tab. */
    private void openBoards(String token, Runnable beforeTab) throws Exception {
        // Saved before launch so that MainActivity starts signed in. The token is stored as both
        // values, as after a sign-in. A null token leaves the app signed out.
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), token, token);
        mMain = (MainActivity) Host.launch(null).get();
        ViewPager pager = mMain.getViewPager();
        // The launcher has five fixed pages and adds one per channel once the channel list
        // arrives, so a count above five means the page indices are final.
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() > 5));
        // Runs after the launch but before the boards page loads anything, for example stopping
        // the server so that the first load fails.
        beforeTab.run();
        // The boards page is second to last. With the seven pages of two channels, that is index
        // 5.
        int page = pager.getAdapter().getCount() - 2;
        ((TabLayout) mMain.findViewById(R.id.tabLayout)).getTabAt(page).select();
        // After the selection the pager already holds this page's fragment, so instantiateItem
        // returns that fragment rather than a new one.
        mBoards = (BoardListFragmentTwo) pager.getAdapter().instantiateItem(pager, page);
        // The fragment creates its view asynchronously after the tab switch, and every helper
        // reads that view.
        assertTrue(Host.waitFor(() -> mBoards.getView() != null));
    }

    private RecyclerView list() {
        // The view is looked up on each call rather than cached, so a rebuilt fragment view is
        // still found.
        return mBoards.getView().findViewById(R.id.recycler_view_boards);
    }

    /** The names the list shows, once it shows the given number of boards. */
    private List<String> shownBoards(int count) throws Exception {
        // Waits both for the adapter's count and for at least one laid-out child. Otherwise the
        // loop below could read an empty or stale list.
        assertTrue(Host.waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == count
                && list().getChildCount() > 0));
        List<String> names = new ArrayList<>();
        // Only the children currently laid out are read. With 30 boards this returns just the
        // visible rows, which is why callers that pass a large count ignore the result.
        for (int i = 0; i < list().getChildCount(); i++) {
            // The first text of a row is the board's name, followed by its description, date,
            // image count and Share.
            names.add(Host.texts(list().getChildAt(i)).get(0));
        }
        return names;
    }

    private static View item(RecyclerView list, int position) throws Exception {
        // findViewByPosition returns null until the row is laid out, and also while it is scrolled
        // out of view.
        assertTrue(Host.waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Opens the popup of a board's menu button and taps its item with the given title. */
    private void boardMenu(int position, String title) throws Exception {
        item(list(), position).findViewById(R.id.menu_btn).performClick();
        popupItem(title);
    }

    private static void popupItem(String title) {
        // Idling the main looper lets the popup show before its window is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the latest popup window. Its content view is searched for the
        // ListView that holds the menu items.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Host.texts(menu.getChildAt(i)).contains(title)) {
                // Passes the position and id a real tap would pass, so the menu's item listener
                // sees the chosen entry.
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails listing every text in the menu, so a renamed entry is easy to see.
        throw new AssertionError(title + " not in " + Host.texts(menu));
    }

    private static ListView find(View view) {
        // Depth-first search that returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent. Each started activity can therefore be taken
        // only once, and in the order the activities were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the activity from the very intent the app sent, with a full lifecycle, so it
        // reads the extras exactly as it would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills in the board form and taps its button. */
    private static void submitForm(BoardCreationActivity form, String name, String description) {
        ((EditText) form.findViewById(R.id.board_creation_name)).setText(name);
        ((EditText) form.findViewById(R.id.board_creation_desc)).setText(description);
        // The form validates and submits on this tap. With an empty name it stays open and sets an
        // error on the name field.
        form.findViewById(R.id.board_btn_create).performClick();
    }

    /** A call to the stand-in's API, as another device of the user would make it. */
    private static JsonObject server(String method, String path, String token, String body) throws IOException {
        // The server's address comes from the system property standin.address, so these calls
        // reach the same server the app uses.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("standin.address")
                + "/api.images.example/v3/" + path).openConnection();
        c.setRequestMethod(method);
        // Sends the same API key and bearer token headers the app sends, so the server treats the
        // call as the user's own.
        c.setRequestProperty("Api-Key", "key");
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Only calls that carry a body set doOutput and a JSON content type. GET and DELETE pass
        // null.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getInputStream throws IOException on an error status, so a refused call fails the test
        // instead of returning an empty result.
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        String text = out.toString("UTF-8");
        // An empty answer, for example to a DELETE, gives null. Callers that chain on the result
        // expect a JSON body.
        return text.isEmpty() ? null : new JsonParser().parse(text).getAsJsonObject();
    }

    private static List<String> serverList(JsonObject o, String array, String key) {
        List<String> values = new ArrayList<>();
        // Collects one string field from each element, in the server's order. For example, array
        // "assets" with key "id" gives a board's asset ids.
        for (JsonElement e : o.getAsJsonArray(array)) values.add(e.getAsJsonObject().get(key).getAsString());
        return values;
    }

    private static boolean shows(View image, String assetId) {
        GettyListImageView view = image.findViewById(R.id.imageView_boards);
        // The controller's string names the image request's URI. Wrapping the id in slashes keeps,
        // for example, 710041 from matching a longer id that merely contains it.
        return view.getController() != null && view.getController().toString().contains("/" + assetId + "/");
    }

    /**
     * Pulls the list down as a finger does. The spinner starts the refresh at the end of its animation, which runs
     * on drawn frames that this host does not draw: its listener is called as that end does.
     */
    private static void pullDown(SwipeRefreshLayout v) throws Exception {
        // Every event carries the same time, and none of the steps below depends on how fast the
        // drag is.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // A press near the top, then moves of 20 px down to y = 410, a 400 px drag. The assertion
        // after the release checks that this was enough to trigger a refresh.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 410, 0));
        // Releasing after the drag makes the layout show the refreshing spinner before it calls
        // the listener.
        assertTrue(v.isRefreshing());
        // Reads the private listener by reflection and calls onRefresh, doing what the end of the
        // spinner's animation would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
        // The fragment stops refreshing once its reload has finished, so the list reflects the
        // server after this returns.
        assertTrue(Host.waitFor(() -> !v.isRefreshing()));
    }

    @Test
    public void boardsPageListsTheBoardsWithCountsAndHeroImagesAndPullToRefreshReloads() throws Exception {
        openBoards(AVERY);

        // Only AVERY's two seeded boards, listed in the server's order.
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh"), shownBoards(2));
        assertEquals(Arrays.asList("Coastal moodboard", "Blues and greys for the spring campaign",
                "2024-05-20 16:45:00", "3 images", "Share"), Host.texts(item(list(), 0)));
        assertTrue(Host.texts(item(list(), 1)).contains("3 images"));
        // The first board has a hero image, 710041, and its tile shows it.
        assertTrue(shows(item(list(), 0), "710041"));
        // the second board has no hero image: it shows its last asset's
        assertTrue(Host.waitFor(() -> shows(item(list(), 1), "710018")));

        // The board exists only on the server. Only the pull-to-refresh that follows can bring it
        // to the page, where it is listed first.
        server("POST", "boards", AVERY, "{\"name\":\"Made elsewhere\"}");
        pullDown((SwipeRefreshLayout) mBoards.getView().findViewById(R.id.swipeRefreshLayout));
        assertEquals(Arrays.asList("Made elsewhere", "Coastal moodboard", "Office refresh"), shownBoards(3));
    }

    @Test
    public void aBoardWhoseLastAssetIsAVideoKeepsItsColour() throws Exception {
        // Removing this asset from the second board leaves a video as its last asset, as the test
        // name says. This is done before the app loads anything.
        server("DELETE", "boards/brd1002/assets/710018", AVERY, null);
        openBoards(AVERY);
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh"), shownBoards(2));
        // Gives image loading time to finish, so the check below sees the background the tile
        // keeps rather than an early state.
        Host.settle(1000);
        assertTrue(item(list(), 1).findViewById(R.id.imageView_boards).getBackground() instanceof ColorDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNoBoardsThePromptPointsAtTheCreateButtonWhileThePageIsShown() throws Exception {
        openBoards(ROWAN);
        View decor = mMain.getWindow().getDecorView();
        View fab = mBoards.getView().findViewById(R.id.btnBoardsFloating);

        // The prompt is added to the window's decor view, not to the fragment, so the search runs
        // over the whole window.
        assertTrue(Host.waitFor(() -> Host.texts(decor).contains("Tap here to make a board for the images you like.")));
        assertEquals(View.VISIBLE, fab.getVisibility());
        // The prompt is the decor's last child. Its first child holds the texts whose position is
        // checked.
        View prompt = ((ViewGroup) decor).getChildAt(((ViewGroup) decor).getChildCount() - 1);
        View texts = ((ViewGroup) prompt).getChildAt(0);
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        // the button is low on the screen: the texts stand just above it
        assertTrue(texts.getBottom() <= at[1] && texts.getBottom() > at[1] - fab.getHeight() * 2);

        // frame by frame the pager's scroll to the page ends, and the prompt's ring follows the button there
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws a frame on each try until the button lies fully within the screen and the pixel
        // just left of it differs from the one at the screen's left edge on the same row. This
        // means the ring is drawn at the button once the page scroll has ended.
        assertTrue(Host.waitFor(() -> {
            decor.draw(new Canvas(frame));
            fab.getLocationInWindow(at);
            int y = at[1] + fab.getHeight() / 2;
            return at[0] > 0 && at[0] < decor.getWidth() && frame.getPixel(4, y) != frame.getPixel(at[0] - 4, y);
        }));

        ((TabLayout) mMain.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Leaving the boards page takes the prompt out of the window.
        assertTrue(Host.waitFor(() -> prompt.getParent() == null));
    }

    @Test
    public void withNoBoardsPullToRefreshListsABoardMadeElsewhere() throws Exception {
        openBoards(ROWAN);
        // With no boards the list stays INVISIBLE, which is why shownBoards alone could not wait
        // for this state.
        assertTrue(Host.waitFor(() -> list().getVisibility() == View.INVISIBLE));

        server("POST", "boards", ROWAN, "{\"name\":\"Made elsewhere\"}");
        pullDown((SwipeRefreshLayout) mBoards.getView().findViewById(R.id.swipeRefreshLayout));
        assertEquals(Arrays.asList("Made elsewhere"), shownBoards(1));
    }

    @Test
    public void signedOutThePageAsksToSignInWithoutTheCreatePromptAndListsTheBoardsOnceSignedIn() throws Exception {
        // A null token starts the app signed out.
        openBoards(null);
        View decor = mMain.getWindow().getDecorView();

        assertTrue(Host.waitFor(() -> Host.texts(decor).contains("Sign in to see and make your boards")));
        // Signed out, the page shows no create prompt.
        assertFalse(Host.texts(decor).contains("Create a board"));

        // signed in, as the sign-in screen does it: the page lists the user's boards
        LoginStorageUtils.saveLogin(mMain, AVERY, AVERY);
        // A successful SignInResponseEvent is what the page reacts to after a sign-in, so posting
        // it makes the page load AVERY's boards.
        EventBus.getDefault().post(new SignInResponseEvent(true, 200, ""));
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh"), shownBoards(2));
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
        // 30 new boards plus the 2 seeded ones make 32. Only 30 arrive on the first page, so the 2
        // seeded boards come only with the next page.
        for (int i = 1; i <= 30; i++) {
            server("POST", "boards", AVERY, "{\"name\":\"Board " + i + "\"}");
        }
        openBoards(AVERY);
        shownBoards(30);

        // Scrolls at most 40 steps of 600 px, and stops as soon as the count changes from 30.
        for (int i = 0; i < 40 && list().getAdapter().getItemCount() == 30; i++) {
            list().scrollBy(0, 600);
            Host.settle(50);
        }
        assertTrue(Host.waitFor(() -> list().getAdapter().getItemCount() == 32));
        // Position 31 is the last row, the oldest seeded board, because new boards are listed
        // first.
        list().scrollToPosition(31);
        assertTrue(Host.texts(item(list(), 31)).contains("Office refresh"));
    }

    @Test
    public void aNextPageThatFailedToLoadLoadsAfterRetry() throws Exception {
        for (int i = 1; i <= 30; i++) {
            server("POST", "boards", AVERY, "{\"name\":\"Board " + i + "\"}");
        }
        openBoards(AVERY);
        shownBoards(30);
        // Stopping the server after the first page makes the next-page request fail.
        StandInServer.stop();
        try {
            for (int i = 0; i < 40 && !Host.texts(mBoards.getView()).contains("Could not load your boards."); i++) {
                list().scrollBy(0, 600);
                Host.settle(50);
            }
            assertTrue(Host.waitFor(() -> Host.texts(mBoards.getView()).contains("Could not load your boards.")));
        } finally {
            // Restarting in finally keeps the server up for the steps below and for later tests,
            // even when the wait fails.
            StandInServer.start();
        }

        // the retry lists the first page again, and scrolling to its end loads the second
        mBoards.getView().findViewById(R.id.button_failureRetryView).performClick();
        // The retry reloads from the first page, so the list shows 30 boards before scrolling
        // loads the rest.
        shownBoards(30);
        for (int i = 0; i < 40 && list().getAdapter().getItemCount() == 30; i++) {
            list().scrollBy(0, 600);
            Host.settle(50);
        }
        assertTrue(Host.waitFor(() -> list().getAdapter().getItemCount() == 32));
    }

    @Test
    public void createButtonMakesABoardThatTheListShowsAndAnEmptyNameIsRefused() throws Exception {
        openBoards(ROWAN);
        // ROWAN has no boards, so the create button shows with the empty-state prompt.
        assertTrue(Host.waitFor(() -> mBoards.getView().findViewById(R.id.btnBoardsFloating).isShown()));
        mBoards.getView().findViewById(R.id.btnBoardsFloating).performClick();
        BoardCreationActivity form = started(mMain, BoardCreationActivity.class);

        // An empty name is refused on the form itself: the field gets an error and the activity
        // stays open.
        submitForm(form, "", "no name");
        assertEquals("A board name is required.", ((EditText) form.findViewById(R.id.board_creation_name)).getError());
        assertFalse(form.isFinishing());

        // A valid submission finishes the form, and the new board reaches the list without a
        // refresh.
        submitForm(form, "Holiday", "Beaches and boats");
        assertTrue(form.isFinishing());
        assertEquals(Arrays.asList("Holiday"), shownBoards(1));
        assertEquals(Arrays.asList("Holiday", "Beaches and boats", "0 images", "Share"), texts(item(list(), 0)));
        // no image yet: a colour of the picker stands in
        int colour = ((ColorDrawable) item(list(), 0).findViewById(R.id.imageView_boards).getBackground()).getColor();
        // The tile has no image yet, so its background is a ColorDrawable whose colour must be one
        // of these seven.
        assertTrue(Arrays.asList(0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF3949AB, 0xFF9C27B0)
                .contains(colour));
        // Checks on the server that the description was stored too, since the row shows it as
        // well.
        JsonObject board = server("GET", "boards", ROWAN, null).getAsJsonArray("boards").get(0).getAsJsonObject();
        assertEquals("Beaches and boats", board.get("description").getAsString());

        // Launched with the declared create type, the form creates a board too.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), BoardCreationActivity.class).putExtra(
                BoardCreationActivity.sBoardCreationActivity_Type, BoardCreationActivity.sBOARDCREATIONACTIVITYTYPE_CREATE);
        // The description is left empty to show that a board is still created without one. The
        // newest board is first in the server's list.
        submitForm(Robolectric.buildActivity(BoardCreationActivity.class, create).setup().get(), "Harbour", "");
        assertTrue(Host.waitFor(() -> "Harbour".equals(server("GET", "boards", ROWAN, null).getAsJsonArray("boards").get(0)
                .getAsJsonObject().get("name").getAsString())));
    }

    /** A row's texts without its last-updated date, which the server sets to the time of the change. */
    private static List<String> texts(View row) {
        // Host.texts returns a list that can be changed. Here the date text is removed by value,
        // which takes out only its first equal entry.
        List<String> texts = Host.texts(row);
        texts.remove(((android.widget.TextView) row.findViewById(R.id.textView_boardLastUpdate)).getText().toString());
        return texts;
    }

    @Test
    public void editInABoardsMenuChangesItsNameAndDescription() throws Exception {
        openBoards(AVERY);
        shownBoards(2);
        // Opens the menu of the second board, Office refresh, and edits it.
        boardMenu(1, "Edit Item");
        BoardCreationActivity form = started(mMain, BoardCreationActivity.class);

        // The edit form opens filled in with the board's current name.
        assertEquals("Office refresh", ((EditText) form.findViewById(R.id.board_creation_name)).getText().toString());
        submitForm(form, "Home office", "Desks and plants");
        // The row updates without a refresh once the server has accepted the change.
        assertTrue(Host.waitFor(() -> Host.texts(item(list(), 1)).contains("Home office")));
        assertEquals(Arrays.asList("Home office", "Desks and plants", "3 images", "Share"), texts(item(list(), 1)));
    }

    @Test
    public void removeInABoardsMenuDeletesItOnTheServerAndFromTheList() throws Exception {
        openBoards(AVERY);
        shownBoards(2);
        // Removes the first board, Coastal moodboard, leaving Office refresh on the page and on
        // the server.
        boardMenu(0, "Remove Item");

        assertEquals(Arrays.asList("Office refresh"), shownBoards(1));
        assertEquals(Arrays.asList("Office refresh"), serverList(server("GET", "boards", AVERY, null), "boards", "name"));
    }

    /** Taps the board at the position and opens the board's screen, once its grid shows the count of assets. */
    private BoardAssetsActivity openBoard(int position, int assets) throws Exception {
        // Waits for AVERY's two boards, so this helper works only for the seeded account.
        shownBoards(2);
        item(list(), position).performClick();
        BoardAssetsActivity board = started(mMain, BoardAssetsActivity.class);
        RecyclerView grid = board.findViewById(R.id.boardAssetRecyclerView);
        // The grid's adapter is set once the board's assets have loaded, so waiting on the count
        // also waits for the load.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == assets));
        return board;
    }

    private static String title(ADPFragment page) throws Exception {
        // The page's asset is set only after its details load asynchronously.
        assertTrue(Host.waitFor(() -> page.asset != null));
        return page.asset.getTitle();
    }

    @Test
    public void tappingABoardShowsItsAssetsAndTheDetailScreenSwipesThroughThem() throws Exception {
        openBoards(AVERY);
        BoardAssetsActivity board = openBoard(1, 3);
        // The board screen's action bar shows the board's name.
        assertEquals("Office refresh", board.getSupportActionBar().getTitle());

        item((RecyclerView) board.findViewById(R.id.boardAssetRecyclerView), 0).performClick();
        AdpActivity detail = started(board, AdpActivity.class);
        ViewPager pager = detail.findViewById(R.id.adpViewPager);
        // A detail screen opened from a board pages through that board's assets, three here.
        assertTrue(pager.getAdapter() instanceof BoardAdpPageAdapter);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Team meeting", title((ADPFragment) pager.getAdapter().instantiateItem(pager, 0)));
        pager.setCurrentItem(1);
        // The second asset is a video, so the pager creates an ADPVideoFragment for it.
        Object video = pager.getAdapter().instantiateItem(pager, 1);
        assertTrue(video instanceof ADPVideoFragment);
        assertEquals("Barista pouring latte art", title((ADPVideoFragment) video));
        pager.setCurrentItem(2);
        assertEquals("Laptop at the window", title((ADPFragment) pager.getAdapter().instantiateItem(pager, 2)));
    }

    @Test
    public void longPressAndDeleteRemovesAnAssetFromTheBoardAndTheGrid() throws Exception {
        openBoards(AVERY);
        BoardAssetsActivity board = openBoard(0, 3);
        RecyclerView grid = board.findViewById(R.id.boardAssetRecyclerView);

        // A long press on the second asset opens the popup that offers its removal.
        item(grid, 1).performLongClick();
        popupItem("Remove from board");
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        // Asset 710042 is gone, and the other two keep their order on the server.
        assertEquals(Arrays.asList("710041", "710043"), serverList(server("GET", "boards/brd1001", AVERY, null), "assets", "id"));
    }

    @Test
    public void addToBoardOnTheDetailScreenAddsToAChosenBoardOrToANewOne() throws Exception {
        openBoards(AVERY);
        BoardAssetsActivity board = openBoard(1, 3);
        item((RecyclerView) board.findViewById(R.id.boardAssetRecyclerView), 0).performClick();
        AdpActivity detail = started(board, AdpActivity.class);
        ViewPager pager = detail.findViewById(R.id.adpViewPager);
        // Waits for the first asset's details before the dialog is opened for it.
        title((ADPFragment) pager.getAdapter().instantiateItem(pager, 0));

        android.support.v7.app.AlertDialog dialog = addToBoard(detail);
        Spinner boards = dialog.findViewById(R.id.spinner_add_to_boards);
        // The spinner lists the user's boards in server order, with the entry for a new board
        // last.
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh", "Create new board"), items(boards));
        // The default selection is the first board, so asset 710017 is added to brd1001.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Added to board.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(serverList(server("GET", "boards/brd1001", AVERY, null), "assets", "id").contains("710017"));
        // the detail screen's request for the boards does not land in the boards page
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh"), shownBoards(2));

        // Clearing toasts keeps the next wait from matching the earlier "Added to board." toast.
        ShadowToast.reset();
        dialog = addToBoard(detail);
        ((Spinner) dialog.findViewById(R.id.spinner_add_to_boards)).setSelection(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the name dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText_boardName)).setText("Coffee");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> "Added to board.".equals(ShadowToast.getTextOfLatestToast())));
        // The newest board is first on the server, so this is the board just made.
        JsonObject created = server("GET", "boards", AVERY, null).getAsJsonArray("boards").get(0).getAsJsonObject();
        assertEquals("Coffee", created.get("name").getAsString());
        assertEquals(Arrays.asList("710017"), serverList(server("GET", "boards/" + created.get("id").getAsString(),
                AVERY, null), "assets", "id"));

        // the next asset: the dialog shows again, and the new board (now first) gets this asset
        pager.setCurrentItem(2);
        // Waits for the third asset, 710018, to load before adding it.
        title((ADPFragment) pager.getAdapter().instantiateItem(pager, 2));
        // The new board is now first in the spinner, so the default selection adds this asset to
        // it.
        addToBoard(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> serverList(server("GET", "boards/" + created.get("id").getAsString(), AVERY,
                null), "assets", "id").equals(Arrays.asList("710017", "710018"))));

        // with the server out of reach, the screen says the asset could not be added
        dialog = addToBoard(detail);
        StandInServer.stop();
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.waitFor(() -> "Could not add to board.".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Restarted in finally so that a failed wait does not leave later tests without a
            // server.
            StandInServer.start();
        }
    }

    private static android.support.v7.app.AlertDialog addToBoard(AdpActivity detail) throws Exception {
        // Remembering the current dialog lets the wait detect the new one, even when an earlier
        // dialog is still recorded.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.imageButton_adpAddToBoards).performClick();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before));
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        // Reads the adapter's entries as strings, including the create entry that is not a board.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i).toString());
        return items;
    }

    @Test
    public void shareOfABoardSendsItsLink() throws Exception {
        openBoards(AVERY);
        shownBoards(2);
        // Tapping Share on the second board starts a plain-text send intent.
        item(list(), 1).findViewById(R.id.textViewShare).performClick();

        Intent send = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is a link that ends with the board's id, brd1002.
        assertEquals("http://www.cydedex.com/collaboration/boards/brd1002", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void boardsPageOffersARetryWhenTheServerCannotBeReached() throws Exception {
        try {
            // The server is stopped after launch but before the boards page loads, so its first
            // load fails.
            openBoards(AVERY, StandInServer::stop);
            assertTrue(Host.waitFor(() -> Host.texts(mBoards.getView()).contains("Could not load your boards.")));
        } finally {
            StandInServer.start();
        }
        mBoards.getView().findViewById(R.id.button_failureRetryView).performClick();
        // After the restart the retry lists both boards and removes the failure text.
        assertEquals(Arrays.asList("Coastal moodboard", "Office refresh"), shownBoards(2));
        assertFalse(Host.texts(mBoards.getView()).contains("Could not load your boards."));
    }

    @Test
    public void removalAndRenameRefusedForAnExpiredTokenAreMadeAgainWithTheNewTokenAfterSigningIn() throws Exception {
        openBoards(AVERY);
        BoardAssetsActivity board = openBoard(0, 3);
        RecyclerView grid = board.findViewById(R.id.boardAssetRecyclerView);
        // The stored token is replaced by one the server refuses. The removal that follows is
        // refused, and the app signs out.
        LoginStorageUtils.saveLogin(board, "tok-expired", "tok-expired");
        item(grid, 0).performLongClick();
        popupItem("Remove from board");
        assertTrue(Host.waitFor(() -> !LoginStorageUtils.isLoggedIn(board)));

        // The expired token is stored again, so the edit is refused too and the app signs out a
        // second time.
        LoginStorageUtils.saveLogin(board, "tok-expired", "tok-expired");
        boardMenu(1, "Edit Item");
        submitForm(started(mMain, BoardCreationActivity.class), "Home office", "");
        assertTrue(Host.waitFor(() -> !LoginStorageUtils.isLoggedIn(board)));

        // signed in again, as the sign-in screen does it
        LoginStorageUtils.saveLogin(board, AVERY, AVERY);
        // The success event makes the app repeat both refused requests with the token stored just
        // before it.
        EventBus.getDefault().post(new SignInResponseEvent(true, 200, ""));
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        // The repeated removal took 710041 out of brd1001.
        assertEquals(Arrays.asList("710042", "710043"), serverList(server("GET", "boards/brd1001", AVERY, null), "assets", "id"));
        // Polled because the repeated edit may reach the server after the removal.
        assertTrue(Host.waitFor(() -> serverList(server("GET", "boards", AVERY, null), "boards", "name").contains("Home office")));
    }
}
