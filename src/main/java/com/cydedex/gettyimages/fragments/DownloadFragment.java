/*
 * Shows a download dialog for one media asset and lets a DownloadPresenter decide which screen it
 * shows. The asset arrives as a parcelable argument. The presenter is built in onCreate and asked
 * for the product list once the view exists. It then calls back through the IDownloadView methods
 * to switch between the product list, allowed-use details, free comp licence, file progress,
 * success, and error or retry screens. Each later screen is inflated into the same container
 * RelativeLayout while earlier ones are hidden or removed. Close buttons dismiss the presenter
 * first, and dismiss also notifies a host activity that implements ADPDialogLock.
 */
package com.cydedex.gettyimages.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.AlertDialogUtility;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.DownloadAdapter;
import com.cydedex.gettyimages.interfaces.ADPDialogLock;
import com.cydedex.gettyimages.interfaces.IDownloadView;
import com.cydedex.gettyimages.presenters.DownloadPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DownloadFragment extends DialogFragment implements IDownloadView {

    /**
     * Set from the arguments in onCreate, then replaced by the asset the presenter passes to
     * showUIForFullDownload; the allowed-use screen reads its texts from this field.
     */
    public MediaAsset mAsset;
    /**
     * Only assigned once prepareUIForFileDownload inflates the progress layout; until then
     * showDownloadProgress drops updates.
     */
    private ProgressBar mDownloadProgressBar;
    private DownloadPresenter mPresenter;
    private RelativeLayout mAllowedUseRelativeLayout;
    private String mTag;
    /**
     * Key under which newInstance stores the asset and onCreate reads it back, so both sides must
     * keep using this same constant.
     */
    private static String sAssetArgument = "ass";
    /**
     * Holds the product list adapter; the OK button and the final download button hand it to the
     * presenter, so showUIForFullDownload must run before either screen is used.
     */
    private DownloadAdapter mDownloadAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays null unless the hosting activity implements ADPDialogLock, in which case dismiss skips
     * the callback.
     */
    private ADPDialogLock mDialogListener;
    private RelativeLayout mContainerView;
    private CheckBox mCheckBox;
    /**
     * Non-null only while a spinner is inflated; the show and hide methods use it as the flag that
     * keeps at most one spinner in the container.
     */
    private ContentLoadingProgressBar mSpinningProgressBar;


    /**
     * The asset goes into the arguments Bundle rather than a field, so it survives the fragment
     * being re-created by the framework.
     */
    public static DownloadFragment newInstance(MediaAsset asset) {
        DownloadFragment f = new DownloadFragment();
        Bundle b = new Bundle();
        b.putParcelable(sAssetArgument, asset);
        f.setArguments(b);

        return f;
    }

    private void logEvent(String eventName, Bundle b) {

        mFirebaseAnalytics.logEvent(eventName, b );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created before the presenter because the presenter is constructed with this analytics
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle b = getArguments();
        // Requires creation through newInstance; without arguments b is null and this line throws.
        mAsset = b.getParcelable(sAssetArgument);
        // The presenter reports back through this fragment as its IDownloadView and uses the
        // app-wide default EventBus.
        mPresenter = new DownloadPresenter(mAsset, EventBus.getDefault(), this, mFirebaseAnalytics);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host implementing ADPDialogLock is kept; any other activity is ignored.
        if (activity instanceof ADPDialogLock) {
            mDialogListener = (ADPDialogLock) activity;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; the DialogFragment places the view itself.
        return inflater.inflate(R.layout.fragment_download, container, false);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //TODO - separate loading and adaptor for download lv
        final ListView mDownloadListView;
        // Container for UI
        mContainerView = (RelativeLayout) view.findViewById(R.id.download_containerRelativeLayout);
        // List view for download products
        mDownloadListView = (ListView) view.findViewById(R.id.downloadListView);
        // Buttons LinearLayout
        LinearLayout mButtonsContainer  = (LinearLayout) view.findViewById(R.id.download_bottom_buttons_linearLayout);
        //Resize list view to 70% of the parent height
        int parentHeight = getActivity().findViewById(R.id.relativeLayout_adpRoot).getHeight();
        // The list height is tied to the root layout's current height; a root that is not laid out
        // yet reports 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDownloadListView.getLayoutParams();
        // For example, a root height of 1000 px gives a list height of 700 px, the cast truncating
        // any fraction.
        params.height = (int) (parentHeight * 0.7);
        mDownloadListView.setLayoutParams(params);

        //Default state of OK button
        Button mOKButton = (Button) view.findViewById(R.id.downloadOkButton);
        // OK stays disabled until showUIForFullDownload gives the list an adapter and OK a
        // listener.
        mOKButton.setEnabled(false);
        //Set listener to cancel button
        Button mCancelButton = (Button) mContainerView.findViewById(R.id.downloadCancelButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Cancel request for product list and close dialog
                mPresenter.dismiss();
                // The presenter is dismissed first to drop its pending request, and the overridden
                // dismiss then notifies the ADPDialogLock host.
                dismiss();
            }
        });

        //Get product list
        mPresenter.onViewCreated(LoginStorageUtils.getToken(getContext()));
    }

    @Override
    public void showIndeterminateSpinner() {
        // Skips when a spinner already exists or the view is gone, so repeated calls never stack
        // spinners.
        if (mSpinningProgressBar == null && getView() != null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Attaching to the container adds the bar as its child, which is why the lookup by id
            // on the next line finds it.
            inflater.inflate(R.layout.progress_bar, (ViewGroup) getView().findViewById(R.id.download_containerRelativeLayout), true);
            mSpinningProgressBar = (ContentLoadingProgressBar) getView().findViewById(R.id.setProgress);
            // Brought to front so it draws above the list and any screen inflated later into the
            // same container.
            mSpinningProgressBar.bringToFront();
            mSpinningProgressBar.show();
        }
    }

    public void hideIndeterminateSpinner() {
        // Safe to call when no spinner is shown; it then does nothing.
        if (mSpinningProgressBar != null && getView() != null) {
            mSpinningProgressBar.hide();
            ((ViewGroup) getView().findViewById(R.id.download_containerRelativeLayout)).removeView(mSpinningProgressBar);
            // Cleared so the next showIndeterminateSpinner inflates a fresh bar.
            mSpinningProgressBar = null;
        }
    }

    @Override
    public void showUIForFullDownload(ArrayList<Product> productArray, MediaAsset mediaAsset){
        //Bundle with the asset id (not logged)
        Bundle b1 = new Bundle();
        b1.putString("asset", mediaAsset.getId());
        DownloadAdapter downloadAdapter = new DownloadAdapter(mediaAsset, productArray, getContext());
        // Stored in the field because the OK and final download listeners read mDownloadAdapter,
        // not this local.
        mDownloadAdapter = downloadAdapter;
        // Replaces the asset read from arguments, so the allowed-use screen shows this asset's
        // data.
        mAsset = mediaAsset;
        hideIndeterminateSpinner();
        // The callback may arrive after the view is destroyed; then only the fields above are
        // updated.
        if(getView() != null) {
            ListView lv = (ListView) getView().findViewById(R.id.downloadListView);
            if(lv != null) {
                lv.setAdapter(downloadAdapter);
                lv.setVisibility(View.VISIBLE);
                mContainerView.findViewById(R.id.download_bottom_buttons_linearLayout).setVisibility(View.VISIBLE);
                Button mOKButton = (Button) mContainerView.findViewById(R.id.downloadOkButton);
                // Enabled only now, because the listener below needs the adapter to read the
                // user's choice.
                mOKButton.setEnabled(true);
                mOKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The presenter reads the selected product from the adapter and decides
                        // the next screen.
                        mPresenter.okButtonPressedOnFullDownloadUI(mDownloadAdapter, getContext());
                        FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(getContext());
                        mFAInstance.logEvent("DownloadModal_DownloadOKTap_S", null);
                    }
                });
            }
        }
    }

    @Override
    public void showUIForAllowedUseOfDownload() {
        //Does the allowed use view
        final ListView mDownloadListView = (ListView) mContainerView.findViewById(R.id.downloadListView);
        // Both views are captured as finals so the back button can show them again.
        final LinearLayout mButtonLayout = (LinearLayout) mContainerView.findViewById(R.id.download_bottom_buttons_linearLayout);
        // The allowed-use layout is added on top of the product list inside the same container.
        getActivity().getLayoutInflater().inflate(R.layout.allowed_use_view, mContainerView);
        // INVISIBLE rather than GONE keeps their space in the container while they are covered.
        mDownloadListView.setVisibility(View.INVISIBLE);
        mButtonLayout.setVisibility(View.INVISIBLE);
        // Kept in a field so the back and retry buttons can remove this exact layout.
        mAllowedUseRelativeLayout = (RelativeLayout) mContainerView.findViewById(R.id.allowed_use_relativeLayout);
        final TextView howToUseItTextView = (TextView) mContainerView.findViewById(R.id.allowed_use_how_can_i_use_it_textView);
        final TextView releaseInfoTextView = (TextView) mContainerView.findViewById(R.id.release_info_textView);
        final TextView usageRestrictionTextView = (TextView) mContainerView.findViewById(R.id.usage_restrictions_textView);

        //TODO - figure out way to get rid of | between items from ADP
        howToUseItTextView.setText(stripPipeCharacter(mAsset.getAllowedUse().getHowCanIUseIt()));
        releaseInfoTextView.setText(stripPipeCharacter(mAsset.getAllowedUse().getReleaseInfo()));
        // Starts null so a missing value, or any exception while reading or stripping it, shows
        // the "none" string instead.
        String restrictions = null;
        try {
            restrictions = stripPipeCharacter(mAsset.getAllowedUse().getUsageRestrictions());
        } catch(Exception e){}
        usageRestrictionTextView.setText(restrictions == null ? getString(R.string.none) : restrictions);

        //If user taps download button here it will count as a full download
        Button mDownloadButton = (Button) mContainerView.findViewById(R.id.download_finalDownload_Button);

        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Track user tapping download button
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(getContext());
                mFAInstance.logEvent("DownloadModal_FullDownloaded_S", null);
                // The adapter builds the download request from the selected product, and the
                // presenter sends it.
                mPresenter.requestFullDownload(mDownloadAdapter.getDownloadRequest(getContext(), mPresenter));
                // The details are hidden and a spinner shown until the presenter moves on to the
                // progress or failure screen.
                mAllowedUseRelativeLayout.setVisibility(View.INVISIBLE);
                showIndeterminateSpinner();
            }
        });

        //Back button
        Button mBackButton = (Button) mContainerView.findViewById(R.id.download_back_Button);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Remove the allowed use layout and show the product list again
                mContainerView.removeView(mAllowedUseRelativeLayout);
                mDownloadListView.setVisibility(View.VISIBLE);
                mButtonLayout.setVisibility(View.VISIBLE);
                //Track user tapping back button
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(getContext());
                mFAInstance.logEvent("DownloadModal_BackTapped_S", null);
            }
        });

    }

    //Removes the | separators from allowed use text
    private String stripPipeCharacter(String s){
        // Removes every pipe, e.g. "News|Editorial" becomes "NewsEditorial"; a null input throws
        // here.
        return s.replace("|", "");
    }

    @Override
    public Context getContextForPresenter() {
        // The presenter obtains its Context only through this view method.
        return getContext();
    }

    @Override
    public void showLoginActivity() {
        AlertDialogUtility.showSignInDialog(getActivity());
    }

    @Override
    public void cancelDownload(){
        // Removes the fragment with a transaction, so the overridden dismiss and its ADPDialogLock
        // callback are not called on this path.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void downloadFinished(){
        FirebaseAnalytics firebaseInstance = FirebaseAnalytics.getInstance(getContext());
        firebaseInstance.logEvent("DownloadModal_DownloadFinished_S", null);

        // These views exist only after prepareUIForFileDownload has inflated the progress layout,
        // which this method relies on.
        TextView statusTextView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
        statusTextView.setText(getResources().getString(R.string.download_success));

        Button progressButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
        // The cancel button of the progress screen is reused as the OK button.
        progressButton.setText(getResources().getString(R.string.ok));

        ProgressBar progressBar = (ProgressBar) mContainerView.findViewById(R.id.download_progressBar);
        progressBar.setVisibility(View.GONE);

        ImageView progressImageView = (ImageView) mContainerView.findViewById(R.id.download_success_icon);
        progressImageView.setVisibility(View.VISIBLE);
        progressImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_success));

        // Replaces the cancel listener, so a tap now closes the dialog instead of cancelling.
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dismiss();
                dismiss();
            }
        });

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusTextView.getLayoutParams();
        // Places the status text under the success icon shown above.
        params.addRule(RelativeLayout.BELOW, R.id.download_success_icon);
    }

    @Override
    public void showDownloadProgress(int downloadProgress){
        // Updates before the progress layout exists are ignored.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setProgress(downloadProgress);
        }

    }

    @Override
    public void prepareUIForFileDownload(){
        hideIndeterminateSpinner();
        // The progress layout is appended to the container over whatever screen is already there.
        getActivity().getLayoutInflater().inflate(R.layout.download_progress_view, mContainerView);
        mDownloadProgressBar = (ProgressBar) mContainerView.findViewById(R.id.download_progressBar);
        mDownloadProgressBar.setIndeterminate(false);
        // With max 100 the presenter passes a percentage, e.g. 45 fills 45 percent of the bar.
        mDownloadProgressBar.setMax(100);
        Button cancelButton =(Button) mContainerView.findViewById(R.id.download_progress_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter stops the download first; the UI then shows the cancelled state
                // and turns the button into a close button.
                mPresenter.cancelDownloadPressed();
                mDownloadProgressBar.setVisibility(View.INVISIBLE);
                TextView statusTextView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
                statusTextView.setText(getResources().getString(R.string.download_cancelled));

                Button progressButton = (Button) mContainerView.findViewById(R.id.download_progress_button);
                progressButton.setText(getResources().getString(R.string.ok));
                progressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.dismiss();
                        dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void showRequestFailureView() {
        hideIndeterminateSpinner();
        getActivity().getLayoutInflater().inflate(R.layout.could_not_complete_request, mContainerView);
        // Final so the retry listener removes this exact error layout.
        final RelativeLayout errorLayout = (RelativeLayout) mContainerView.findViewById(R.id.could_not_complete_relativeLayout);
        Button retryButton = (Button) mContainerView.findViewById(R.id.could_not_complete_retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the first request from onViewCreated, with a freshly read token,
                // after the spinner is shown and the error and allowed-use layouts are removed.
                showIndeterminateSpinner();
                mContainerView.removeView(errorLayout);
                mContainerView.removeView(mAllowedUseRelativeLayout);
                mPresenter.onViewCreated(LoginStorageUtils.getToken(getContext()));
            }
        });
    }

    @Override
    public void showDownloadErrorUI(String s) {
        FirebaseAnalytics firebaseInstance = FirebaseAnalytics.getInstance(getContext());
        // The failure is logged even when the progress views below are missing.
        firebaseInstance.logEvent("DownloadModal_DownloadFailed_S", null);

        TextView statusTextView = (TextView) mContainerView.findViewById(R.id.download_status_textView);
        // Status text and button exist only once the progress layout is inflated; otherwise those
        // updates are skipped.
        if (statusTextView != null) {
            // A null message falls back to the generic could-not-complete text.
            s = s == null ? getResources().getString(R.string.download_could_not_complete) : s;
            statusTextView.setText(s);
        }

        Button progressButton = (Button) mContainerView.findViewById(R.id.download_progress_button);

        if (progressButton != null) {
            progressButton.setText(getResources().getString(R.string.ok));
            progressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.dismiss();
                    dismiss();
                }
            });
        }
        // Hides the bar only if the progress screen was ever set up.
        if (mDownloadProgressBar != null) {
            mDownloadProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void showUIForFreeCompDownload(){
        // Free comp screen: list and buttons are hidden and the licence view is inflated over
        // them.
        hideIndeterminateSpinner();
        final ListView mDownloadListView = (ListView) mContainerView.findViewById(R.id.downloadListView);
        mDownloadListView.setVisibility(View.INVISIBLE);
        final LinearLayout mButtonLayout = (LinearLayout) mContainerView.findViewById(R.id.download_bottom_buttons_linearLayout);
        mButtonLayout.setVisibility(View.INVISIBLE);
        getActivity().getLayoutInflater().inflate(R.layout.download_comp_view, mContainerView);
        final TextView mLoginMore = (TextView) mContainerView.findViewById(R.id.txt_login_to_download_more);
        // Logged-in users see an extra line; others get empty text.
        mLoginMore.setText(LoginStorageUtils.isLoggedIn(getContext()) ? getResources().getString(R.string.logged_in_to_download_more) : "");


        WebView mWebView = (WebView) mContainerView.findViewById(R.id.legal_webview);
        mWebView.setVisibility(View.VISIBLE);


        String u = "https://www.cydedex.com/Corporate/LicenseAgreements.aspx#Comping";
        WebSettings webSettings = mWebView.getSettings();
        // The licence page loads with JavaScript turned off.
        webSettings.setJavaScriptEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(u);

        Button acceptButton = (Button) mContainerView.findViewById(R.id.download_comp_accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Licence buttons and text are hidden before the presenter starts the comp
                // download.
                LinearLayout mButtonLayout = (LinearLayout)mContainerView.findViewById(R.id.download_comp_buttons_linearLayout);
                mButtonLayout.setVisibility(View.INVISIBLE);
                LinearLayout mTextLayout = (LinearLayout)mContainerView.findViewById(R.id.downloadComp_linearLayout);
                mTextLayout.setVisibility(View.INVISIBLE);
                // The presenter now drives the next screen, such as progress or failure.
                mPresenter.downloadComp();
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(getContext());
                mFAInstance.logEvent("DownloadModal_CompDownloaded_S", null);
            }
        });

        Button cancelButton =(Button) mContainerView.findViewById(R.id.download_comp_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.dismiss();
                dismiss();
                FirebaseAnalytics mFAInstance = FirebaseAnalytics.getInstance(getContext());
                mFAInstance.logEvent("DownloadModal_CancelTapped_I", null);
            }
        });
    }

    /**
     * shouldOverrideUrlLoading returns true for every URL, so the WebView never navigates on its
     * own; only the URL given to the constructor is loaded again by hand.
     */
    public class GettyWebViewClient extends WebViewClient {
        String u;
        public GettyWebViewClient(String url){
            u = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals(u))
         view.loadUrl(url);
            return true;
        }
    }


    @Override
    public void dismiss() {
        // The host is notified before the dialog is torn down.
        if (mDialogListener != null) {
            mDialogListener.onDismiss();
        }
        super.dismiss();
    }
}
