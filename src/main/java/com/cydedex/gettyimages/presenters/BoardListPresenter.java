/*
 * Presenter for the signed-in user's board list and for the signed-out screen around it. onCreate
 * registers on the bus. When signed out, it shows the logged-out layout after a Facebook flag
 * check; otherwise it requests the first page of boards. Sign-in, registration (client
 * credentials, then account creation, then sign-in) and sign-out all arrive as bus events handled
 * here. Boards are paged: currentPage, loadingMore and totalBoardCount are shared by
 * loadMoreAssets, requestBoards and onBoardResponseEvent, and reset returns them to page 1. A null
 * mBoards marks the signed-out state, an empty list means signed in with no boards, and mOnScreen
 * decides whether the create-board prompt shows.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.cydedex.androidconnect.events.AccountCreationRequestEvent;
import com.cydedex.androidconnect.events.AccountCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetResponseEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.BoardUpdateResponseEvent;
import com.cydedex.androidconnect.events.ClientCredentialsRequestEvent;
import com.cydedex.androidconnect.events.ClientCredentialsResponseEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.SignInRequestEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.events.TokenRefreshFailedResponseEvent;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.Events.FBEvents;
import com.cydedex.gettyimages.GettyLoginUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.BoardCreationActivity;
import com.cydedex.gettyimages.interfaces.IBoardListView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BoardListPresenter extends APresenter {

    public IBoardListView mView;
    private ArrayList<Board> mBoards;
    /**
     * Set by viewIsOnScreen; the create-board prompt is shown only while this is true.
     */
    private boolean mOnScreen = false;

    private boolean displayfb = false;
    private static final boolean forceDisplayFacebookButton = true;


    /**
     * One-based page number sent with each BoardRequestEvent.
     */
    protected int currentPage = 1;
    /**
     * True from loadMoreAssets until the next board response. It blocks repeat requests and makes
     * that response append to the list rather than replace it.
     */
    protected boolean loadingMore = false;
    /**
     * Total from the last successful response. It is 0 after reset, so loadMoreAssets does nothing
     * until a first page arrives.
     */
    protected int totalBoardCount = 0;


    protected FirebaseAnalytics mFirebaseAnalytics;


    /**
     * The context is used only to get the FirebaseAnalytics instance; registration with the bus
     * waits for onCreate.
     */
    public BoardListPresenter(IBoardListView view, EventBus bus, Context c) {
        super(view);
        mView = view;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(c);


        mBoards = new ArrayList<>();
    }

    /**
     * Returns paging to page 1 with an empty list; the callers here follow it with a request for
     * the first page.
     */
    public void reset(){
        totalBoardCount = 0;
        mBoards = new ArrayList<>();
        loadingMore = false;
        currentPage = 1;
    }

    /**
     * Example: with 20 of 45 boards loaded on page 1, it sets loadingMore and requests page 2.
     * With 45 of 45 loaded, or a page still pending, it returns at once.
     */
    public void loadMoreAssets() {
        if (loadingMore || mBoards.size() >= totalBoardCount)
            return;

        loadingMore = true;
        currentPage++;
        requestBoards();
    }


    public void onCreate() {
        if (!mBus.isRegistered(this))
            mBus.register(this);
        if (!LoginStorageUtils.isLoggedIn(mView.getContextForPresenter())) {
            // Null marks the signed-out state, so the create-board prompt is not shown.
            mBoards = null;
            fbFlagCheck();
            try {
                // A failure in the Facebook logout is swallowed.
                LoginManager.getInstance().logOut();
            } catch (Exception e) {

            }
        } else {
            mView.showSpinner();
            mBus.post(new BoardRequestEvent(this, currentPage));
        }
    }

    private void fbFlagCheck() {
        mBus.post(new FBEvents.FBCheckRequest());
    }

    @Subscribe
    public void fbFlagCheckSuccess(FBEvents.FBCheckResponseSuccess check) {
        displayfb = check.mDisplayFlag;

        // the Facebook button is always shown, whatever the received flag says
        displayfb = true;

        if (displayfb) {
            mView.hideSpinner();
            mView.displayLoggedOutLayout(true);
        } else {
            mView.hideSpinner();
            mView.displayLoggedOutLayout(false);
        }
    }

    /**
     * When the check fails, the view's no-argument layout variant is used, and the spinner is not
     * hidden here.
     */
    @Subscribe
    public void fbFlagCheckFailed(FBEvents.FBCheckResponseFailed event) {
        mView.displayLoggedOutLayout();
    }

    /**
     * Shows the create-board prompt again only when the view is on screen and the user is signed
     * in (non-null list) with no boards.
     */
    public void onResume() {
        if (mOnScreen && mBoards != null && mBoards.isEmpty())
            mView.displayMaterialPrompt();
    }

    public void onViewCreated() {
        //no-op usage for this presenter
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
    }

    /**
     * The result comes back as a SignInResponseEvent.
     */
    public void signIn(String username, String password) {
        mView.showSpinner();

        mBus.post(new SignInRequestEvent(mView.getContextForPresenter(), username, password));
    }

    /**
     * Requests currentPage: page 1 after reset, the next page from loadMoreAssets, or the last
     * loaded page after a failed scroll page.
     */
    public void requestBoards() {
        mView.showSpinner();

        mBus.post(new BoardRequestEvent(this, currentPage));
    }


    @Subscribe
    public void onAccountCreationResponseEvent(AccountCreationResponseEvent event) {
        // On success, registration continues by signing in with the credentials the event carries
        // back.
        if (event.mIsSuccessful) {
            signIn(event.user, event.password);
        } else {
            mView.hideSpinner();
            // A 409 status is shown as a taken username; any other failure is shown as a
            // connection problem.
            if (event.mStatusCode == 409) {
                mView.displayToast(R.string.username_taken);
            } else {
                mView.displayToast(R.string.fragment_home_disconnected);
            }
        }
    }

    /**
     * Second step of registration: the access token from the client-credentials response, prefixed
     * with "Bearer ", authorises the account-creation request.
     */
    @Subscribe
    public void onClientCredentialsResponseEvent(ClientCredentialsResponseEvent event) {
        if (event.isSuccessful) {
            mBus.post(new AccountCreationRequestEvent(event.mEmail, event.mPass, "Bearer ".concat(event.mAccessToken), this));
            event.releaseContext();
        } else { // Something went wrong with the response
            mView.hideSpinner();
            mView.displayToast(R.string.failed_sign_in_response);
        }
    }

    /**
     * Clears the list to the signed-out state and clears the stored login. It then posts a
     * Facebook flag check, whose response shows the logged-out layout.
     */
    @Subscribe
    public void onSignOutEvent(SignOutEvent event) {
        mBoards = null;
        GettyLoginUtils.logOut(mView.getContextForPresenter());
        mBus.post(new FBEvents.FBCheckRequest());
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("LOGOUT", bundle);
    }

    /**
     * On failure, a 401 is treated as wrong credentials. A 403 shows the server's message or a
     * fixed text, and any other code is treated as a connection failure. Each failure is logged to
     * Firebase as ERROR with its own content_type.
     */
    @Subscribe
    public void onSignInResponseEvent(SignInResponseEvent event) {
        if (event.isSuccessful) {
            // The list starts again from page 1 for the signed-in user.
            reset();
            mBus.post(new BoardRequestEvent(this, currentPage));
            mView.showSpinner();
            Bundle properties = new Bundle();
            // don't add any data. it's enough to know that this event was fired/user logged in.

            // firebase analytics
            mFirebaseAnalytics.logEvent("login", properties);
        } else {
            if (event.mCode == 401) {
                // Getty login failed
                mView.hideSpinner();
                mView.displayToast(R.string.failed_sign_in_response);

                Bundle properties = new Bundle();
                properties.putString("content_type", "Login_Wrong_Credentials");

                mFirebaseAnalytics.logEvent("ERROR", properties);
            } else if (event.mCode == 403) {
                mView.hideSpinner();

                if (event.mMessage != null) {
                    mView.displayToast(event.mMessage);
                } else {
                    mView.displayToast("Email address already in use. Please sign in via your Getty Images Account.");
                }

                Bundle properties = new Bundle();
                properties.putString("content_type", "Login_UnAuthorized");

                mFirebaseAnalytics.logEvent("ERROR", properties);
            } else {
                // exception handling with a toast
                mView.hideSpinner();
                mView.displayToast(R.string.fragment_home_disconnected);

                Bundle properties = new Bundle();
                properties.putString("content_type", "Login_Could_Not_Connect");

                mFirebaseAnalytics.logEvent("ERROR", properties);
            }

            // Log the user out of FB if the app wasn't able to log the user into the Getty app
            LoginManager.getInstance().logOut();

        }

    }

    @Subscribe
    public void onFacebookLoginError(FBEvents.FBLoginError err) {
        // The error text is logged only when present; the toast shows in every case.
        if (err != null && err.toString() != null) {
            Bundle properties = new Bundle();
            properties.putString("content_type", err.toString());

            mFirebaseAnalytics.logEvent("Facebook_Login_Error", properties);
        }
        mView.displayToast(R.string.failed_sign_in_response);
    }


    @Subscribe
    public void onBoardResponseEvent(BoardResponseEvent event) {
        // Board responses meant for other presenters are ignored.
        if (event.mRequester != this)
            return;
        mView.stopRefreshing();
        mView.hideSpinner();
        // This must be read before loadingMore is cleared, because it decides below whether the
        // response appends or replaces.
        boolean requestFromInfiniteScroll = loadingMore;
        loadingMore = false;
        if (event.isSuccessful) {
            // Infinite-scroll pages accumulate in mBoards; any other page starts the list again
            // (mBoards is null after a sign-out, and signing in again answers both the replayed
            // request and the presenter's own). The total from the response bounds loadMoreAssets.
            if (!requestFromInfiniteScroll) mBoards = new ArrayList<>();
            mBoards.addAll(event.getBoards());
            totalBoardCount = event.boardCount;

            // An empty result shows the no-boards view, and shows the create-board prompt only
            // while the view is on screen.
            if (mBoards.isEmpty()) {
                mView.displayNoBoardsForLoggedInUser();
                if (mOnScreen) {
                    mView.displayMaterialPrompt();
                }
            }else{
                // A scroll page passes only the newly received boards to refreshBoards; a fresh
                // load passes the whole list to displayBoardsForLoggedInUser.
                if(requestFromInfiniteScroll){
                    mView.refreshBoards(event.getBoards());
                }else {
                    mView.displayBoardsForLoggedInUser(mBoards);
                }
            }
        } else {
            // loadingMore is already cleared, and a failed infinite-scroll page steps currentPage
            // back, so a retry asks for the last loaded page and the next scroll for the failed one.
            if (requestFromInfiniteScroll) currentPage--;
            mView.displayNoBoardsForLoggedInUser();
            mView.displayRetryBoardsRequest();
        }
    }

    @Subscribe
    public void onBoardHeroAssetResponseEvent(BoardHeroAssetResponseEvent event) {
        // A board listed without a hero image shows its last asset's image instead.
        if (mBoards != null && mBoards.contains(event.board)) {
            // This runs only for a board still in the list, as judged by Board's equals; a hero
            // that arrives after sign-out or for an unlisted board is dropped.
            event.board.mHeroImageUri = event.heroAsset.getCompUri();
            mView.refreshBoards(mBoards);
        }
    }

    public void btnSignInClicked() {
        mView.showWebViewForSignIn();
        Bundle properties = new Bundle();

        mFirebaseAnalytics.logEvent("SIGN_IN_BTN_PRESSED", properties);
    }

    public void btnRegisterClicked() {
        mView.showRegistrationDialog();
        Bundle properties = new Bundle();

        mFirebaseAnalytics.logEvent("REGISTER_IN_BTN_PRESSED", properties);
    }

    public void register(String email, String password) {
        mView.showSpinner();
        mBus.post(new ClientCredentialsRequestEvent(mView.getContextForPresenter(), this,  email, password));
    }

    /**
     * Opens board creation; the resulting BoardCreationResponseEvent reloads the list from page 1.
     */
    public void btnFabClicked() {

        Intent in = new Intent(mView.getContextForPresenter(), BoardCreationActivity.class);
        mView.getContextForPresenter().startActivity(in);
        Bundle properties = new Bundle();

        mFirebaseAnalytics.logEvent("CREATE_BOARD_BTN_PRESSED", properties);
    }

    /**
     * Board updates, creations and deletions all restart paging and reload page 1, because any of
     * them can shift the pages already loaded.
     */
    @Subscribe
    public void onBoardUpdateEvent(BoardUpdateResponseEvent event) {
        reset();
        requestBoards();
    }

    /**
     * Every sign-in request posted on the bus, this presenter's own included, first stores the
     * user name.
     */
    @Subscribe
    public void onSignInRequestEvent(SignInRequestEvent event) {
        LoginStorageUtils.saveUserName(event.getContext(), event.getUserName());
    }

    @Subscribe
    public void onBoardCreateEvent(BoardCreationResponseEvent event) {
        reset();
        requestBoards();
    }

    @Subscribe
    public void onProductResponseEvent(ProductsResponseEvent event) {
        ArrayList<Product> products = event.getProducts();
        int id = products.size();
    }

    @Subscribe
    public void onDownloadAssetEvent(DownloadUriResponseEvent event) {
        String url = event.getUri();
        String status = url.toString();
    }

    @Subscribe
    public void onBoardDeleteResponseEvent(BoardDeleteResponseEvent event) {
        reset();
        requestBoards();
    }

    /**
     * Records visibility and shows or dismisses the create-board prompt; the prompt needs a
     * signed-in, empty list.
     */
    public void viewIsOnScreen(boolean isOnScreen) {
        this.mOnScreen = isOnScreen;
        if (isOnScreen) {
            if (mBoards != null && mBoards.isEmpty())
                mView.displayMaterialPrompt();
        } else
            mView.dismissMaterialPrompt();
    }

    /**
     * A failed token refresh goes through the same Facebook flag check as a signed-out start,
     * which ends in the logged-out layout.
     */
    @Subscribe
    public void onTokenRefreshFailedResponseEvent(TokenRefreshFailedResponseEvent event) {
        fbFlagCheck();
    }
}
