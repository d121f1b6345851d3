/*
 * Shows the signed-in user's boards or a sign-in screen, acting as the view for
 * BoardListPresenter. The presenter picks the state and calls a display method; clicks,
 * pull-to-refresh, scrolling and retry taps are handed back to it. There are three layouts over
 * the same views, and each display method sets the visibility of every view again: logged out with
 * sign-in and optional Facebook buttons, logged in with no boards, and logged in with a board list
 * that asks for more pages as it scrolls. onCreateView binds the views before the presenter is
 * made, and setFacebookCallback needs them bound as well. Facebook login results are posted on the
 * default EventBus.
 */
package com.cydedex.gettyimages.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.cydedex.androidconnect.model.Board;
import com.cydedex.androidconnect.model.RegexManager;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.Events.FBEvents;
import com.cydedex.gettyimages.LocalizationUtilities;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.activities.BoardAssetsActivity;
import com.cydedex.gettyimages.activities.WebViewActivity;
import com.cydedex.gettyimages.adapters.BoardsRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IBoardListView;
import com.cydedex.gettyimages.listeners.RecyclerInfiniteScrollListener;
import com.cydedex.gettyimages.presenters.BoardListPresenter;
import com.cydedex.gettyimages.views.MaterialTapTargetPrompt;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Passed to BoardListPresenter as its IBoardListView, so every display method here runs when the
 * presenter calls it, and the fragment itself handles taps on the sign-in button and the floating
 * action button.
 */
public class BoardListFragmentTwo extends AAuthRequiredFragment implements IBoardListView, View.OnClickListener
{
    private BoardsRecyclerAdapter mBoardsRecyclerAdapter;
    private Button mBtnLogIn, mTextViewShare;
    private FloatingActionButton mFloatingActionButton;
    private TextView mTextViewMessage, mTextViewFooter;
    private ContentLoadingProgressBar mProgressBar;
    private LoginButton mFacebookButton;
    private RelativeLayout mRelativeLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private BoardListPresenter mPresenter;
    private RecyclerView mRecyclerView;
    /**
     * Static, so one value is shared by all instances; it starts at -1, as does top.
     */
    public static int index = -1;
    public static int top = -1;
    private static String yScroll = "yScroll";
    private MaterialTapTargetPrompt mTapTargetPrompt;
    /**
     * Set by the registration dialog's positive button when an input fails its check, and read by
     * the dialog's dismiss listener to decide whether to show the dialog again. Cancel and a valid
     * submit clear it.
     */
    private boolean mHadUserInputError = false;

    public static BoardListFragmentTwo newInstance()
    {

        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();

        BoardListFragmentTwo fragment = new BoardListFragmentTwo();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated without attaching; the framework adds the returned root to the
        // container.
        View root = inflater.inflate(R.layout.fragment_boards, container, false);
        initUI(root);
        // The views are bound before the presenter is created and started, so any view call it
        // makes finds them set. The presenter of an earlier view is torn down first, so it leaves
        // the bus.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // The presenter gets the default bus and this fragment's context, and onCreate starts it
        // only after every view field is set.
        mPresenter = new BoardListPresenter(this, EventBus.getDefault(), getContext());
        mPresenter.onCreate();

        return root;
    }

    @Override
    public void onStop() {
        // The prompt is dismissed when the fragment stops so it does not stay over whatever screen
        // comes next.
        if (mTapTargetPrompt != null)
        {
            mTapTargetPrompt.dismiss();
        }
        super.onStop();
    }

    private void initUI(View root)
    {
        mRelativeLayout = (RelativeLayout)root.findViewById(R.id.boardsRelative);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_boards);
        // Kept in a field because the infinite scroll listener in displayBoardsForLoggedInUser is
        // built on this same layout manager.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSwipeRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.swipeRefreshLayout);
        mBtnLogIn = (Button)root.findViewById(R.id.button_signIn);
        // The label is the sign-in string, a slash, then the register string, joined with no
        // spaces.
        mBtnLogIn.setText(getString(R.string.sign_in).concat("/").concat(getString(R.string.register_button)));
        mFloatingActionButton = (FloatingActionButton) root.findViewById(R.id.btnBoardsFloating);
        mTextViewMessage = (TextView)root.findViewById(R.id.textView_signIn);
        mTextViewFooter = (TextView)root.findViewById(R.id.textView_signIn_footer);

        // Prompt pointing at the board creation button
         mTapTargetPrompt = new MaterialTapTargetPrompt.Builder(getActivity())
                .setTarget(root.findViewById(R.id.btnBoardsFloating))
                .setPrimaryText(getResources().getString(R.string.board_creation_popup_primary))
                .setSecondaryText(getResources().getString(R.string.board_creation_popup_secondary))
                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                    // Both hide callbacks are empty, so hiding the prompt has no side effects
                    // here.
                    @Override
                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                    }

                    @Override
                    public void onHidePromptComplete() {

                    }
                })
                .create();

        // The sign-in button gets this listener only in the logged-out layouts, and those layouts
        // also take the FAB's listener away.
        mFloatingActionButton.setOnClickListener(this);
        initFacebookButton(root);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id is ignored.
        switch (v.getId())
        {
            case R.id.button_signIn:
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_SignInTapped_I", null);
                mPresenter.btnSignInClicked();
                break;
            case R.id.btnBoardsFloating:
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_CreateNewBoards_I", null);
                mPresenter.btnFabClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // This relies on onCreateView having created the presenter. The field is cleared after
        // tear-down so a later onCreateView does not tear it down again.
        mPresenter.onDestroy();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void showWebViewForSignIn() {
        // Sign-in happens in a separate web view activity started with no extras.
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void displayRetryBoardsRequest() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the fragment's root and not the new layout, so
        // the lookups below search the whole root. The retry layout is added on top of the current
        // content.
        final View view = inflater.inflate(R.layout.connection_failure_retry_view, (ViewGroup) getView(), true);
        TextView promptView = (TextView)view.findViewById(R.id.textView_failureRetryView);
        promptView.setText(getResources().getString(R.string.boards_retry_message));
        promptView.setTextColor(getResources().getColor(R.color.white));
        promptView.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        Button retryButton = (Button)view.findViewById(R.id.button_failureRetryView);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the boards again first, then finds the retry layout by id and removes
                // it from the root so the list shows through.
                mPresenter.requestBoards();
                View relativeLayout = view.findViewById(R.id.relativeLayout_failureRetryView);
                ((ViewGroup)getView()).removeView(relativeLayout);
            }
        });
    }

    @Override
    public void displayNoBoardsForLoggedInUser()
    {
        // Puts the empty state in place: the list is hidden and drops its adapter, the sign-in
        // views are hidden, pull-to-refresh and the FAB are enabled, and the background becomes
        // the placeholder drawable.
        mFacebookButton.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setAdapter(null);
        mFacebookButton.setVisibility(View.GONE);
        mTextViewFooter.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        mBtnLogIn.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // reset runs before requestBoards so the new request starts from the
                        // presenter's cleared state and not from the pages already loaded.
                        mPresenter.reset();
                        mPresenter.requestBoards();
                    }
                });
        mFacebookButton.setVisibility(View.GONE);
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.setOnClickListener(this);
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.polarbear));

    }

    @Override
    public void displayBoardsForLoggedInUser(final ArrayList<Board> boards)
    {
        // Shows the board list on a white background and closes the creation prompt, since the
        // user already has boards.
        mFacebookButton.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mTextViewFooter.setVisibility(View.INVISIBLE);
        mTextViewMessage.setVisibility(View.INVISIBLE);
        mFacebookButton.setVisibility(View.GONE);
        mRelativeLayout.setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.white)));
        mTapTargetPrompt.dismiss();
        mSwipeRefreshLayout.setEnabled(true);

        mRecyclerView.setAdapter(null);
        // The adapter gets the boards list that the click listener below also reads, so a view's
        // tag has to be a valid index into that list.
        mRecyclerView.setAdapter(new BoardsRecyclerAdapter(BoardListFragmentTwo.this, boards, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BoardAssetsActivity.class);
                // The item view's tag is cast to int, so the adapter must tag each view with its
                // position as an Integer. For a tag of 2, the extras carry boards.get(2)'s id and
                // name, each under a key taken from string resources.
                intent.putExtra(getContext().getResources().getString(R.string.board_id), boards.get((int)v.getTag()).getId());
                intent.putExtra(getContext().getResources().getString(R.string.board_title), boards.get((int)v.getTag()).getName());
                getActivity().startActivity(intent);
                FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_BoardItemSelected_I", null);
            }
        }));
        // The list is raised first and the FAB second, so the FAB ends up above the list and can
        // still be tapped.
        mRecyclerView.bringToFront();
        mFloatingActionButton.bringToFront();
        mFloatingActionButton.setVisibility(View.VISIBLE);

        mFloatingActionButton.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPresenter.reset();
                        mPresenter.requestBoards();
                    }
                });
        mBtnLogIn.setVisibility(View.GONE);
        mBtnLogIn.setVisibility(View.GONE);
        // The spinner exists only if showSpinner has made one. It is only hidden here and is not
        // removed.
        if (mProgressBar != null)
        {
            mProgressBar.hide();
        }
        // Asks the presenter for the next page when scrolling nears the end of the list. The
        // listener of an earlier display is dropped first, so listeners do not pile up.
        mRecyclerView.clearOnScrollListeners();
        // The listener uses the same layout manager as the list to work out how near the end the
        // scroll is.
        mRecyclerView.addOnScrollListener(new RecyclerInfiniteScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                mPresenter.loadMoreAssets();
            }
        });
    }

    @Override
    public void refreshBoards(ArrayList<Board> boards)
    {
        // The boards argument is not read. The current adapter redraws from the list it holds, so
        // this works only after displayBoardsForLoggedInUser has set a BoardsRecyclerAdapter; with
        // no adapter set, getAdapter returns null.
        BoardsRecyclerAdapter adapter = (BoardsRecyclerAdapter) mRecyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void displayLoggedOutLayout()
    {
        // The logged-out state shows the sign-in message, the button and the footer. The FAB is
        // hidden and loses its listener, pull-to-refresh is turned off, and the list is emptied
        // and taken out of the layout.
        mTextViewMessage.setVisibility(View.VISIBLE);
        mFacebookButton.setVisibility(View.GONE);
        mBtnLogIn.setVisibility(View.VISIBLE);
        mTextViewFooter.setVisibility(View.VISIBLE);
        mBtnLogIn.setOnClickListener(this);
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        mFloatingActionButton.setOnClickListener(null);
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.polarbear));
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setAdapter(null);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void displayLoggedOutLayout(boolean displayfb)
    {
        // The Facebook button is shown and enabled only when displayfb is true. Everything else
        // matches the overload without the flag.
        mFacebookButton.setVisibility(displayfb ? View.VISIBLE : View.GONE);
        mFacebookButton.setEnabled(displayfb);
        mTextViewMessage.setVisibility(View.VISIBLE);
        mBtnLogIn.setVisibility(View.VISIBLE);
        mTextViewFooter.setVisibility(View.VISIBLE);
        mBtnLogIn.setOnClickListener(this);
        mFloatingActionButton.setVisibility(View.INVISIBLE);
        mFloatingActionButton.setOnClickListener(null);
        mRelativeLayout.setBackground(getResources().getDrawable(R.drawable.polarbear));
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setAdapter(null);
        mRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showRegistrationDialog()
    {
        // Builds the sign-up dialog. Its positive button checks the inputs, and its dismiss
        // listener shows it again while an input error is pending.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_up, null);
        dialogBuilder.setView(dialogView);
        final EditText username = (EditText) dialogView.findViewById(R.id.editText_email);
        final EditText password = (EditText)dialogView.findViewById(R.id.editText_password);
        if(Logger.debug){
            username.setText("");
        }
        // Adding legal agreements to sign up dialog
        TextView tv = (TextView) dialogView.findViewById(R.id.textView_signUp_legal_2);
        // The agreement string is a format string filled with three localized HTML links and
        // parsed by Html.fromHtml. LinkMovementMethod then makes those links tappable.
        tv.setText(Html.fromHtml(getContext().getResources().getString(R.string.sign_up_agreement_prompt,
                LocalizationUtilities.getLocalizedLicenseAgreementHtmlLink(this.getContext()),
                LocalizationUtilities.getLocalizedPrivacyPolicyHtmlLink(this.getContext()),
                LocalizationUtilities.getLocalizedTermsOfUseHtmlLink(this.getContext())
        )));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialogBuilder.setTitle(getContext().getResources().getString(R.string.create_an_account));
        dialogBuilder.setPositiveButton(getContext().getResources().getString(R.string.account_creation_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The email is checked before the password, and only the first field that
                    // fails is cleared and marked. With a bad email and a bad password, only the
                    // email shows an error; the password is checked on the next submit.
                    String mPass = password.getText().toString();
                    String mEmail = username.getText().toString();
                    boolean validEmail= RegexManager.checkUsername(mEmail);
                    boolean validPassword = RegexManager.checkRegistrationPassword(mPass);
                    if(!validEmail){
                        username.setText("");
                        username.setError(getContext().getResources().getString(R.string.error_invalid_username));
                        mHadUserInputError = true;
                    }else if (!validPassword) {
                        password.setText("");
                        password.setError(getContext().getResources().getString(R.string.error_invalid_password));
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.error_invalid_password),Toast.LENGTH_LONG).show();
                        mHadUserInputError = true;
                    }else if (validEmail && validPassword){
                        mHadUserInputError = false;
                        // Registration is handed to the presenter only when both checks pass, and
                        // the flag is cleared so the dialog stays closed.
                        mPresenter.register(mEmail, mPass);
                    }
                }catch (Exception E){
                    // Any exception in the check or in register is printed and swallowed.
                    // mHadUserInputError keeps its earlier value, and that value decides whether
                    // the dialog opens again.
                    E.printStackTrace();
                }
            }
        });
        dialogBuilder.setNegativeButton(getContext().getResources().getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing the flag on cancel keeps the dismiss listener from reopening the
                // dialog.
                mHadUserInputError = false;
            }
        });
        final AlertDialog b = dialogBuilder.create();
        // Reopen the dialog while the input is invalid
        b.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                 // The dialog buttons dismiss the dialog on their own, so this listener shows the
                 // same dialog again after an invalid submit, with the error marks still on its
                 // fields.
                 if (mHadUserInputError)
                 {
                     b.show();
                 }
            }
        });
        b.show();
    }

    @Override
    public void stopRefreshing() {
        // Turns off the refresh indicator only when one is running, and does nothing before the
        // views are bound.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())
        {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showSpinner() {

        // Adds the progress layout into boardsRelative only when no spinner exists and the view is
        // up, so repeated calls never add a second one.
        if(mProgressBar == null && getView() != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.boardsRelative), true);
            mProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            mProgressBar.bringToFront();
            mProgressBar.show();
        }
    }

    @Override
    public void hideSpinner() {

        // The spinner is removed from the layout, and the field is set to null even when there is
        // no view, so the next showSpinner inflates a new one.
        if(mProgressBar != null && getView() != null) {
            mProgressBar.hide();
            ((ViewGroup) getView().findViewById(R.id.boardsRelative)).removeView(mProgressBar);
        }
        mProgressBar = null;

    }

    @Override
    public void displayMaterialPrompt()
    {
        // The prompt is shown only when its view has no parent, which keeps repeated calls from
        // adding it twice.
        if (mTapTargetPrompt.mView.getParent() == null)
        {
            mTapTargetPrompt.show();
        }
    }

    @Override
    public void dismissMaterialPrompt()
    {
        mTapTargetPrompt.dismiss();
    }

    /**
     * Tells the presenter whether the page is visible. Before onCreateView and after onDestroy
     * there is no presenter, so the call is dropped.
     */
    public void setOnScreen(boolean onScreen)
    {
        if (mPresenter != null)
        {
            mPresenter.viewIsOnScreen(onScreen);
        }
    }


    public void initFacebookButton(View root)
    {
        // Called from initUI, so the button is bound as part of the view. It asks Facebook login
        // for the email and public profile permissions.
        mFacebookButton = (LoginButton)root.findViewById(R.id.fb_login_button);
        ArrayList<String> perm = new ArrayList<String>();
        perm.add("email");
        perm.add("public_profile");

        mFacebookButton.setReadPermissions(perm);

    }

    public void setFacebookCallback(CallbackManager cb)
    {

        // Must be called after onCreateView, because it registers on mFacebookButton. The context
        // is captured now and sent inside the success event.
        final Context context = getContext();
        mFacebookButton.registerCallback(cb, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Each outcome is posted on the default EventBus as an FBEvents object and then
                // logged to analytics.
                EventBus.getDefault().post(new FBEvents.FBLoginSuccess(context, loginResult));
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_FBSuccess_I", null);
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new FBEvents.FBLoginCancel());
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_FBCancel_I", null);
            }

            @Override
            public void onError(FacebookException error) {
                EventBus.getDefault().post(new FBEvents.FBLoginError(error));
                FirebaseAnalytics.getInstance(mRecyclerView.getContext()).logEvent("Boards_FBErrorl_I", null);
            }
        });
    }


    @Override
    public void displayToast(String s) {
        Toast.makeText(getActivity(),s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayToast(int resourse) {
        // The resource id is turned into its string before the toast is shown.
        Toast.makeText(getActivity(),getResources().getString(resourse), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is resumed after the fragment, so the views are ready when the presenter
        // uses them.
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
