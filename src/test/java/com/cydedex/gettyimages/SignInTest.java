/*
 * Checks sign-in through the web page and through a Facebook login, sign-out from the info popup,
 * and the sign-in prompt raised when the server rejects a stored token, by driving MainActivity,
 * WebViewActivity and AdpActivity under Robolectric against StandInServer. Each test starts with
 * launch(), which registers the Posted subscriber on the default EventBus so later asserts can
 * count what the app posts. The boards and profile pages are reached by counting back from the
 * pager's last page. signInOnTheWebPage must run right after something has started the sign-in
 * screen: it consumes that intent and plays the OAuth redirect into the screen's WebView client by
 * hand.
 */
package com.cydedex.gettyimages;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cydedex.androidconnect.events.AccountCreationRequestEvent;
import com.cydedex.androidconnect.events.AuthenticationAlertCancelPressedEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.ServerAddressUtility;
import com.cydedex.gettyimages.Events.FBEvents;
import com.cydedex.gettyimages.activities.AdpActivity;
import com.cydedex.gettyimages.activities.MainActivity;
import com.cydedex.gettyimages.activities.WebViewActivity;
import com.cydedex.standin.StandInServer;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in (web and Facebook) and sign out from the boards page and the info popup, and the sign-in prompt when the
 * stand-in no longer knows the stored token.
 */
@RunWith(StandInTestRunner.class)
public class SignInTest {

    /**
     * The token the server issues for this user. Every successful sign-in path asserts that
     * LoginStorageUtils ends up holding it, and signOutFromTheInfoPopup stores it directly as both
     * saveLogin values so the test starts signed in.
     */
    private static final String AVERY = "tok-avery-7f3k2m";

    /** Events the app posts on its bus that these tests read. */
    public static class Posted {
        /**
         * Events are kept in arrival order and with duplicates, so a request posted twice appears
         * twice; first() returns the earliest event of a type.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * signInOnTheWebPage counts these to tell that the sign-in screen's check on opening has
         * been answered.
         */
        @Subscribe
        public void on(FBEvents.FBCheckResponseSuccess event) {
            events.add(event);
        }

        /**
         * Both a rejected request and its resend arrive here, which is how the expired-token test
         * sees the same request go out again.
         */
        @Subscribe
        public void on(BoardRequestEvent event) {
            events.add(event);
        }

        /**
         * Counted to check that the resent request and the boards page's own request both got
         * answers.
         */
        @Subscribe
        public void on(BoardResponseEvent event) {
            events.add(event);
        }

        /**
         * The detail-screen test expects exactly one of these after the prompt's negative button
         * is pressed.
         */
        @Subscribe
        public void on(AuthenticationAlertCancelPressedEvent event) {
            events.add(event);
        }

        /**
         * Counts events that are instances of type, so subclasses count too; an empty list or a
         * type that was never posted gives 0.
         */
        int count(Class<?> type) {
            int n = 0;
            for (Object e : events) {
                n += type.isInstance(e) ? 1 : 0;
            }
            return n;
        }
    }

    /**
     * JUnit makes a fresh test instance for each test and StandInTestRunner clears the default
     * EventBus before each one, so every test's counts start at zero.
     */
    private final Posted mPosted = new Posted();

    /**
     * The sign-in button starts WebViewActivity. After the redirect, the boards page must replace
     * its signed-out texts with the user's two boards and show the floating button, the token must
     * be stored, and the profile page must fill with the user's name and content.
     */
    @Test
    public void signInButtonSignsInThroughTheWebPage() throws Exception {
        MainActivity main = launch();
        View boards = signedOutBoardsPage(main);
        // The click only records the started intent. signInOnTheWebPage takes it as the next
        // started activity, so nothing may start another activity in between.
        boards.findViewById(R.id.button_signIn).performClick();

        signInOnTheWebPage(main);
        assertTrue(Host.waitFor(() -> Host.texts(boards).containsAll(Arrays.asList("Coastal moodboard", "Office refresh"))));
        // Checked only after the wait, because the signed-out texts are expected to be gone only
        // once the boards have loaded.
        assertFalse(Host.texts(boards).contains("Sign in/Register"));
        assertTrue(boards.findViewById(R.id.btnBoardsFloating).isShown());
        assertEquals(AVERY, LoginStorageUtils.getToken(main));
        assertTrue(Host.waitFor(() -> Host.texts(profilePage(main)).contains("avery.quill")));
        assertTrue(Host.waitFor(() -> Host.texts(profilePage(main)).contains("Snowy mountain ridge")));
    }

    /**
     * Posts FBLoginSuccess directly instead of going through Facebook's screen, and expects the
     * app to exchange the Facebook token with the server for the same token the web sign-in
     * yields.
     */
    @Test
    public void facebookLoginIsExchangedForAToken() throws Exception {
        MainActivity main = launch();
        // with the Facebook button, as fb_login_flag.json allows it
        View boards = signedOutBoardsPage(main);

        // What the Facebook button's callback posts when Facebook's own login succeeds
        AccessToken facebookToken = new AccessToken("fb-avery-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        // The LoginResult grants exactly the token's permissions and declines none.
        EventBus.getDefault().post(new FBEvents.FBLoginSuccess(main, new LoginResult(facebookToken,
                new HashSet<>(facebookToken.getPermissions()), new HashSet<String>())));

        assertTrue(Host.waitFor(() -> Host.texts(boards).containsAll(Arrays.asList("Coastal moodboard", "Office refresh"))));
        assertEquals(AVERY, LoginStorageUtils.getToken(main));
        assertTrue(Host.waitFor(() -> Host.texts(profilePage(main)).contains("avery.quill")));
    }

    /**
     * The login is saved before launch, so the boards page loads the user's boards without any
     * sign-in step.
     */
    @Test
    public void signOutFromTheInfoPopup() throws Exception {
        LoginStorageUtils.saveLogin(RuntimeEnvironment.getApplication(), AVERY, AVERY);
        LoginStorageUtils.saveUserName(RuntimeEnvironment.getApplication(), "avery.quill");
        MainActivity main = launch();
        View boards = boardsPage(main);
        assertTrue(Host.waitFor(() -> Host.texts(boards).contains("Coastal moodboard")));

        // The info menu item opens a popup window whose content view is a ListView. The Sign out
        // row is found by its text rather than by a fixed index.
        shadowOf(main).clickMenuItem(R.id.mainInfo);
        idle();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int signOut = Host.texts(items).indexOf("Sign out");
        // The row is clicked through the ListView's item-click path with its view, position and
        // adapter id, as a tap would.
        items.performItemClick(items.getChildAt(signOut), signOut, items.getItemIdAtPosition(signOut));

        // Sign-out must clear the login, bring back the signed-out boards layout and reset the
        // profile page to its sign-in message.
        assertFalse(LoginStorageUtils.isLoggedIn(main));
        assertTrue(Host.waitFor(() -> Host.texts(boards).containsAll(Arrays.asList("Sign in/Register", "Continue with Facebook"))));
        assertFalse(Host.texts(boards).contains("Coastal moodboard"));
        assertEquals("Please Sign In", Host.texts(profilePage(main)).get(0));
    }

    /**
     * The unknown token is saved after launch but before the boards page opens, so the boards
     * page's first request is the one rejected. After the prompt's positive button and the web
     * sign-in, that same request object must be posted a second time.
     */
    @Test
    public void expiredTokenPromptsAndSigningInSendsTheQueuedRequestAgain() throws Exception {
        MainActivity main = launch();
        // The stored token is one the stand-in no longer knows.
        LoginStorageUtils.saveLogin(main, "tok-expired", "tok-expired");
        // Opening the page sends a BoardRequestEvent with the unknown token, which raises the
        // prompt and clears the stored login.
        View boards = boardsPage(main);

        AlertDialog prompt = prompt();
        assertFalse(LoginStorageUtils.isLoggedIn(main));
        // The earliest BoardRequestEvent is the rejected one. It is kept by reference so its
        // resend can be counted.
        Object rejected = first(BoardRequestEvent.class);
        // The positive button starts the sign-in screen, and signInOnTheWebPage then consumes that
        // intent.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        signInOnTheWebPage(main);
        // the rejected request is sent again, besides the boards page's own after a sign-in
        assertEquals(2, Collections.frequency(mPosted.events, rejected));
        // One answer is for the resent request and one for the boards page's own request after
        // sign-in; a third would mean an extra request went out.
        assertTrue(Host.waitFor(() -> mPosted.count(BoardResponseEvent.class) == 2));
        // and the list holds each of the user's two boards once
        assertEquals(2, ((RecyclerView) boards.findViewById(R.id.recycler_view_boards)).getAdapter().getItemCount());
        assertTrue(Host.texts(boards).containsAll(Arrays.asList("Coastal moodboard", "Office refresh")));
    }

    /**
     * The same rejection on AdpActivity: add-to-boards with an unknown token raises the prompt.
     * Its negative button must dismiss it, post one cancel event and start no activity.
     */
    @Test
    public void expiredTokenOnAScreensOwnRequestPromptsAndCancelIsPosted() throws Exception {
        MainActivity main = launch();
        // The detail screen as a search result opens it
        Intent intent = new Intent(main, AdpActivity.class).putExtra("assetIds", new ArrayList<>(Arrays.asList("710041")))
                .putExtra("assetPosition", 0).putExtra("totalCount", 1).putExtra("searchType", "creative")
                .putExtra("assetType", "photo").putExtra("searchPhrase", "sea");
        // One asset id at position 0 out of a total of 1 is enough for the detail screen to load
        // that asset's title.
        AdpActivity adp = Robolectric.buildActivity(AdpActivity.class, intent).setup().get();
        assertTrue(Host.waitFor(() -> Host.texts(adp.getWindow().getDecorView()).contains("Sailing boat at sea")));
        // The token is replaced only after the detail has loaded, so only the add-to-boards
        // request is rejected.
        LoginStorageUtils.saveLogin(adp, "tok-expired", "tok-expired");

        adp.findViewById(R.id.imageButton_adpAddToBoards).performClick();
        AlertDialog prompt = prompt();
        assertFalse(LoginStorageUtils.isLoggedIn(adp));
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(prompt.isShowing());
        assertEquals(1, mPosted.count(AuthenticationAlertCancelPressedEvent.class));
        // No sign-in screen may have been started after the cancel.
        assertNull(shadowOf(adp).getNextStartedActivity());
    }

    /**
     * A further page on the sign-in host without a token must load in the screen (the client
     * returns false and the screen stays open). A token sent to a foreign host, over plain http,
     * or to a host that merely begins with the redirect host's name must be handled by the client,
     * which closes the screen, and no token may be stored.
     */
    @Test
    public void signInPageKeepsItsOwnPagesAndClosesOnAForeignHost() throws Exception {
        MainActivity main = launch();
        signedOutBoardsPage(main).findViewById(R.id.button_signIn).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        WebView page = web.findViewById(R.id.webview_signin);

        // A further page of the sign-in host, with no token yet, loads in the screen.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                web.getString(R.string.sign_in_host) + "/oauth2/auth/?step=password"));
        assertFalse(web.isFinishing());
        // A token handed to another host, or to the redirect host without https, is not taken.
        for (String url : new String[]{"https://www.elsewhere.example#access_token=" + AVERY,
                "http://www.signin-redirect.example#access_token=" + AVERY,
                "https://www.signin-redirect.example.elsewhere.example#access_token=" + AVERY}) {
            // Each refused URL finishes its screen, so every URL gets a fresh one.
            WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class).setup().get();
            WebView view = screen.findViewById(R.id.webview_signin);
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
            assertTrue(screen.isFinishing());
        }
        assertNull(LoginStorageUtils.getToken(main));
    }

    @Test
    public void failedFacebookLoginShowsTheFailureMessage() throws Exception {
        MainActivity main = launch();
        View boards = signedOutBoardsPage(main);
        boards.findViewById(R.id.fb_login_button).performClick();
        Intent facebookLogin = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebookLogin.getComponent().getClassName());

        // Facebook's screen returns without a result
        shadowOf(main).receiveResult(facebookLogin, Activity.RESULT_OK, null);
        // Runs the main looper so the result callback and its toast happen before the asserts.
        idle();

        assertEquals(main.getString(R.string.failed_sign_in_response), ShadowToast.getTextOfLatestToast());
        assertFalse(LoginStorageUtils.isLoggedIn(main));
    }

    /**
     * With the server stopped, a Facebook token exchange and an account creation must each end in
     * the offline toast. The finally block restarts the server because StandInTestRunner starts it
     * once for the whole JVM and later tests need it.
     */
    @Test
    public void facebookSignInAndSignUpSayTheAppIsOfflineWhenTheServerCannotBeReached() throws Exception {
        MainActivity main = launch();
        signedOutBoardsPage(main);
        String offline = main.getString(R.string.fragment_home_disconnected);
        AccessToken facebookToken = new AccessToken("fb-avery-1", FacebookSdk.getApplicationId(), "fb-user-1",
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        StandInServer.stop();
        try {
            EventBus.getDefault().post(new FBEvents.FBLoginSuccess(main, new LoginResult(facebookToken,
                    new HashSet<>(facebookToken.getPermissions()), new HashSet<String>())));
            assertTrue(Host.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(LoginStorageUtils.isLoggedIn(main));

            // the account creation that follows the client credentials of a sign-up
            ShadowToast.reset();
            EventBus.getDefault().post(new AccountCreationRequestEvent("new.user@mail.example", "secret-9",
                    "Bearer tok-client", null));
            assertTrue(Host.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StandInServer.start();
        }
    }

    /**
     * mPosted is registered before launch so events posted during startup are caught. The wait for
     * more than five pages lets the helpers find the boards and profile pages by counting back
     * from the last page.
     */
    private MainActivity launch() throws Exception {
        EventBus.getDefault().register(mPosted);
        MainActivity main = (MainActivity) Host.launch(null).get();
        ViewPager pager = main.getViewPager();
        assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() > 5));
        return main;
    }

    /** Taps the Boards tab (the page after 360 videos) and returns the page. */
    private static View boardsPage(MainActivity main) {
        // The boards page is second to last and the profile page is last; with 8 pages, boards is
        // position 6 and profile position 7. Idling after the tab is selected lets the page attach
        // before its view is read.
        ViewPager pager = main.getViewPager();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(pager.getAdapter().getCount() - 2).select();
        idle();
        return page(main, pager.getAdapter().getCount() - 2);
    }

    /** The boards page once it shows its signed-out layout. */
    private static View signedOutBoardsPage(MainActivity main) throws Exception {
        View boards = boardsPage(main);
        assertTrue(Host.waitFor(() -> Host.texts(boards).containsAll(Arrays.asList("Sign in/Register", "Continue with Facebook"))));
        return boards;
    }

    private static View profilePage(MainActivity main) {
        return page(main, main.getViewPager().getAdapter().getCount() - 1);
    }

    /**
     * Takes the view of the fragment the adapter returns for that position; callers rely on that
     * fragment already having its view.
     */
    private static View page(MainActivity main, int position) {
        ViewPager pager = main.getViewPager();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * The sign-in screen that was just started: it opens the OAuth page of sign_in_host; the page's redirect (the
     * stand-in's answer) is handed to the screen's WebView client, as the WebView does.
     */
    private void signInOnTheWebPage(MainActivity main) throws Exception {
        // Counted before the screen starts, so the wait below sees only checks made after this
        // screen opened.
        int flagChecks = mPosted.count(FBEvents.FBCheckResponseSuccess.class);
        // Consumes the pending started intent, which must be the sign-in screen's.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        WebView page = web.findViewById(R.id.webview_signin);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded page must sit under the resolved sign-in host's /oauth2/auth/ path; on
        // failure the message shows the actual URL.
        assertTrue(url, url.startsWith(ServerAddressUtility.resolve(web.getString(R.string.sign_in_host)) + "/oauth2/auth/"));
        // The screen's sign-out on opening has been answered before the user is through with the page.
        assertTrue(Host.waitFor(() -> mPosted.count(FBEvents.FBCheckResponseSuccess.class) > flagChecks));

        // The OAuth URL is fetched from the server directly with redirects turned off, so the 302
        // and its Location header can be handed to the WebView client as the WebView would before
        // following the redirect.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, connection.getHeaderField("Location"));
        // Taking the redirect must finish the screen.
        assertTrue(web.isFinishing());
    }

    /**
     * Waits for the latest dialog to be showing, checks its sign-in text, then casts it to the
     * support AlertDialog so tests can press its buttons.
     */
    private static AlertDialog prompt() throws Exception {
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("Please sign in to continue."));
        return (AlertDialog) dialog;
    }

    /**
     * Returns the earliest event of that type, or throws an AssertionError naming the type if none
     * was posted.
     */
    private Object first(Class<?> type) {
        for (Object e : mPosted.events) {
            if (type.isInstance(e)) {
                return e;
            }
        }
        throw new AssertionError(type + " not posted");
    }

    /**
     * Runs the main-looper tasks due at the current clock; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
