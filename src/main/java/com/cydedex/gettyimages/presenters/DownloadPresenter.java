package com.cydedex.gettyimages.presenters;

import android.content.Context;
import android.os.Bundle;

import com.cydedex.androidconnect.events.ADownloadRequestEvent;
import com.cydedex.androidconnect.events.AssetDownloadCancelEvent;
import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadProgressEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;
import com.cydedex.androidconnect.events.AuthenticationAlertCancelPressedEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.utilities.DownloadUtility;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.gettyimages.ProductUtility;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.DownloadAdapter;
import com.cydedex.gettyimages.interfaces.IDownloadView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  Presenter for the download UI
 */
public class DownloadPresenter extends APresenter {

    /**
     * The bus is registered in the constructor, so dismiss must be called to unregister; until
     * then every subscribed handler below keeps running for this presenter.
     */
    protected EventBus mBus;
    protected ArrayList<Product> mUserProducts;
    protected ArrayList<Product> mCompatibleProducts;
    protected IDownloadView mView;
    protected MediaAsset mAsset;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set by downloadComp when the asset has no comp URI, so the metadata handlers start the comp
     * download instead of showing the product UI. Nothing here sets it back to false.
     */
    private boolean requestingForCompDownload = false;
    private ADownloadRequestEvent mDownloadRequestEvent;
    /**
     *
     * @param asset image or video asset to download
     * @param bus
     * @param view Download UI view interface
     * @param fb Firebase Analytics default service
     */
    public DownloadPresenter(MediaAsset asset, EventBus bus, IDownloadView view, FirebaseAnalytics fb) {
        super(view);
        mBus = bus;
        // Registration happens in the constructor, so each new presenter adds a subscriber and
        // dismiss is its only unregister path.
        mBus.register(this);
        mAsset = asset;
        mView = view;
        mFirebaseAnalytics = fb;
    }


    /**
     * When the view is created, either request the user's products or show the free download only UI.
     * @param token user token
     */
    public void onViewCreated(String token){
        // A null token means no signed-in user, so products are not requested and only the free
        // comp download is offered.
        if(token != null){
            mView.showIndeterminateSpinner();
            mBus.post(new ProductsRequestEvent(token, this));
        }else{
            mView.showUIForFreeCompDownload();
        }
    }
    /**
     * Called with the user's products after requesting them; stores them and requests the asset's metadata.
     * @param event - response event containing the user's products.
     */
    @Subscribe
    public void onProductsResponseEvent(ProductsResponseEvent event){
        // The bus delivers every products response to every subscriber; the identity check keeps
        // only the one this presenter asked for.
        if(event.getRequester() == this){
            mUserProducts = event.getProducts();
            ArrayList<String> idList = new ArrayList<>();
            // Metadata is requested for this one asset id; the asset type picks the request event
            // and so which response handler runs.
            idList.add(mAsset.getId());
            if (mAsset instanceof ImageAsset) {
                mBus.post(new MetadataRequestEvent(idList, this));
            }else{
                mBus.post(new VideoMetadataRequestEvent(idList, this));
            }
        }
    }


    /**
     * User selects free download then button is pressed to try to download free comp
     */
    public void signedInUserSelectedFreeComp() {
        mView.showUIForFreeCompDownload();
    }


    /**
     * User has selected size then button is pressed
     */
    public void okButtonPressedOnFullDownloadUI(DownloadAdapter downloadAdapter, Context c) {
        // The comp size check runs first, so a comp selection never reaches the download
        // requirements check.
        if (downloadAdapter != null) {
            //free comp download is selected
            if (downloadAdapter.checkForCompSizeSelected(c)) {
                signedInUserSelectedFreeComp();
            } else if (downloadAdapter.checkDownloadRequirements(c)) {
                mView.showUIForAllowedUseOfDownload();
            }
        }


    }


    /**
     * Response with asset metadata - image only
     * @param event - response event containing metadata for a list of assets
     */
    @Subscribe
    public void onMetadataImageResponseEvent(MetadataImageResponseEvent event){
        if(event.getRequester() == this){
            // Replaces the passed asset with the fetched metadata, which is how downloadComp gets
            // a comp URI. Only index 0 is read because exactly one id was requested.
            mAsset = event.getAssets().get(0);
            if (requestingForCompDownload) {
                requestCompDownload();
            } else {
                // Needs mUserProducts from onProductsResponseEvent and filters against the
                // refreshed asset.
                mCompatibleProducts = ProductUtility.compatibleProducts(mUserProducts, mAsset);
                if(mCompatibleProducts.isEmpty()){
                    mView.showUIForFreeCompDownload();
                }else {
                    mView.showUIForFullDownload(mCompatibleProducts, event.getAssets().get(0));
                }
            }
        }
    }
    /**
     * Response with asset metadata - video only
     * @param event - response event for video metadata
     */
    @Subscribe
    public void onMetadataVideoResponseEvent(MetadataVideoResponseEvent event){
        if(event.getRequester() == this){
            // As for images, the fetched metadata replaces the passed asset, so downloadComp gets
            // a comp URI and the products are filtered against it.
            mAsset = event.getAssets().get(0);
            if (requestingForCompDownload) {
                requestCompDownload();
            } else {
                mCompatibleProducts = ProductUtility.compatibleProducts(mUserProducts, mAsset);
                mView.showUIForFullDownload(mCompatibleProducts, event.getAssets().get(0));
            }
        }
    }

    /**
     * When a download Uri arrives, fire off an AssetDownloadRequestEvent with the event's information, and prepare UI for the file download
     * @param event response event containing download URI
     */
    @Subscribe
    public void onDownloadUriResponseEvent(DownloadUriResponseEvent event){
        if(event.getRequester() == this){
            // This presenter stays the requester of the file download, and the save-to-device flag
            // is passed through unchanged.
            mBus.post(new AssetDownloadRequestEvent(event.getUri(), event.getAssetId(), event.getFileType(), this, event.getSaveToDevice()));
            mView.prepareUIForFileDownload();
        }
    }
    /**
     * Update progress indicator with the download progress.
     * @param event event containing the download progress.
     */
    @Subscribe
    public void onAssetDownloadProgressEvent(final AssetDownloadProgressEvent event){
        mView.showDownloadProgress(event.getProgress());
    }
    /**
     * File download has finished; notify the view and log the download.
     * @param event event indicating the file finished downloading
     */
    @Subscribe
    public void onAssetDownloadFinishedEvent(AssetDownloadFinishedEvent event) {
        // Download events are matched by asset id, not by requester, so any presenter showing the
        // same asset reacts to them.
        if(event.getAssetId().equals(mAsset.getId())) {
            try {
                mView.downloadFinished();
                Bundle b = new Bundle();
                b.putString("Assetid", mAsset.getId());
                b.putString("FileType", mAsset.getNativeFileType());
                // Logs through the view's context rather than mFirebaseAnalytics. Any exception
                // from the view or analytics is swallowed and printed only when Logger.debug is
                // set.
                FirebaseAnalytics.getInstance(mView.getContextForPresenter()).logEvent("AssetDownload", b);
            } catch (Exception E) {
                if (Logger.debug) {
                    E.printStackTrace();
                }
            }
        }
    }
    /**
     * Failed response to a request made by this presenter
     * @param event failure response event.
     */
    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event) {
        if(event.getRequester() == this){
            mView.showRequestFailureView();
        }
    }
    /**
     * Cancel pressed on the authentication alert, cancels download on the view
     * @param event event indicating the authentication alert was cancelled
     */
    @Subscribe
    public void onAuthenticationAlertCancelPressedEvent(AuthenticationAlertCancelPressedEvent event) {
        mView.cancelDownload();

    }
    /**
     * Download of this asset failed; show the error UI with a message matching the error code
     * @param event event containing the download error code
     */
    @Subscribe
    public void onAssetDownloadErrorEvent(AssetDownloadErrorEvent event) {
        if(event.getAssetId().equals(mAsset.getId())) {
            // Codes not listed in the switch keep this empty message, while DOWNLOAD_CANCELED passes null, the
            // same as a missing code.
            String errorMessage = "";
            if (event.mError == null) {

                mView.showDownloadErrorUI(null);

            } else {
                switch (event.mError) {
                    case DownloadUtility.DOWNLOAD_FAILED_CANT_WRITE:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_failed_cant_write);
                        break;
                    case DownloadUtility.DOWNLOAD_FAILED_NETWORK:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_failed_network);

                        break;

                    case DownloadUtility.DOWNLOAD_FAILED_FILE_TOO_LARGE:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_failed_file_too_large);

                        break;
                    case DownloadUtility.DOWNLOAD_FAILED_PERMISSION:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_failed_permissions);

                        break;
                    case DownloadUtility.DOWNLOAD_FAILED:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_could_not_complete);

                        break;
                    case DownloadUtility.DOWNLOAD_CANCELED:
                        errorMessage = null;
                        break;
                    case DownloadUtility.DOWNLOAD_FAILED_FILE_NOT_FOUND:
                        errorMessage = mView.getContextForPresenter().getString(R.string.download_could_not_complete);

                        break;
                }
                mView.showDownloadErrorUI(errorMessage);
            }
        }
    }
    /**
     * Cancel button pressed while downloading; forward a cancel event for this asset
     */
    public void cancelDownloadPressed() {
        // Cancellation is keyed only by asset id.
        mBus.post(new AssetDownloadCancelEvent(mAsset.getId()));
    }
    /**
     * Unregister from bus events.
     */
    public void dismiss() {
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }

        // The view is cleared only after unregistering, so no bus handler can reach it once it is
        // null.
        mView = null;
    }

    public void postDownloadRequest(ADownloadRequestEvent request){
        mDownloadRequestEvent = request;
        mBus.post(request);
    }

    public void downloadComp() {
        // The UI switches to the download state before the comp URI is known.
        mView.prepareUIForFileDownload();

        String compUri = mAsset.getCompUri();
        // Without a comp URI, metadata is fetched first; its response handler sees the flag and
        // calls requestCompDownload.
        if (compUri == null) {
            requestingForCompDownload = true;

            ArrayList<String> idList = new ArrayList<>();
            idList.add(mAsset.getId());
            if (mAsset instanceof ImageAsset) {
                mBus.post(new MetadataRequestEvent(idList, this));
            } else {
                mBus.post(new VideoMetadataRequestEvent(idList, this));
            }
        } else {
            requestCompDownload();
        }
    }
    public void requestFullDownload(ADownloadRequestEvent request){
        /* ---------------------------------------------------------------------------------------------------------------------------
                                                        FULL DOWNLOAD FIREBASE EVENT
        ------------------------------------------------------------------------------------------------------------------------------
         analytics to track the product type and file type
          -----------------------------------------------------------------------------------------------------------------------------
*/

        Bundle b = new Bundle();
        b.putString("Assetid", mAsset.getId());
        b.putString("DownloadType", "Full");

        // The product code is optional; without one the key is left out of the bundle.
        if (request.mProductCode != null) {
            b.putString("ProductType", request.mProductCode);
        }
        b.putString("FileType", mAsset.getNativeFileType());
        /*-------------------------------------------------------------------------------------------------------------------------
         firebase event FULL_DOWNLOAD_INFO to log the information
         -------------------------------------------------------------------------------------------------------------------------*/
        try {
            // Analytics failures are ignored, so the download request below is still posted.
            mFirebaseAnalytics.logEvent("FULL_DOWNLOAD_INFO", b);
        } catch (Exception e) {
        }
        postDownloadRequest(request);

    }

    private void requestCompDownload() {

        // Comp downloads always save to the device and use the asset's native file type.
        postDownloadRequest(new AssetDownloadRequestEvent(mAsset.getCompUri(), mAsset.getId(), mAsset.getNativeFileType(), DownloadPresenter.this,true));


        /* ---------------------------------------------------------------------------------------------------------------------------
                                                        FREE COMP DOWNLOAD FIREBASE EVENT
        ------------------------------------------------------------------------------------------------------------------------------
         analytics to track the download type and file type
          ---------------------------------------------------------------------------------------------------------------------------*/
        try {
            // The request is already posted above, so a failure while logging cannot stop it.
            Bundle b = new Bundle();
            b.putString("Assetid", mAsset.getId());
            b.putString("DownloadType", "Comp");
            b.putString("FileType", mAsset.getNativeFileType());
            /*-------------------------------------------------------------------------------------------------------------------------
             firebase event COMP_DOWNLOAD_REQUESTED to log the information
             -------------------------------------------------------------------------------------------------------------------------*/
            mFirebaseAnalytics.logEvent("COMP_DOWNLOAD_REQUESTED", b);
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated() {

    }
}
