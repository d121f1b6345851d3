package com.cydedex.gettyimages.presenters;

import android.view.View;

import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.model.Product;
import com.cydedex.androidconnect.model.Purchase;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.gettyimages.R;
import com.cydedex.gettyimages.adapters.AgreementRecyclerAdapter;
import com.cydedex.gettyimages.interfaces.IProfileAgreementsView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the profile agreements view.
 * Handles:
 * <ul>
 *     <li>Requesting the user's products</li>
 *     <li>Stopping the refresh and spinner on failure</li>
 *     <li>Providing the agreements adapter</li>
 * </ul>
 *
 */


public class ProfileAgreementsPresenter {

    public IProfileAgreementsView mView;
    private EventBus mBus;
    private ArrayList<Purchase> mPurchases;
    private AgreementRecyclerAdapter mAdapter;
    private ArrayList<Product> mProducts;

    public ProfileAgreementsPresenter(IProfileAgreementsView view, EventBus bus) {
        mView = view;
        mBus = bus;

    }

    /**
     * Registers on the bus and requests the user's products
     */
    public void onCreate() {
        // EventBus throws when an object registers twice, so a repeated onCreate must skip
        // registration.
        if(!mBus.isRegistered(this)){
            mBus.register(this);
        }
        mPurchases = new ArrayList<>();
        mBus.post(new ProductsRequestEvent(LoginStorageUtils.getToken(mView.getContextForPresenter()), this));
    }


    /**
     * Releases the view and unregisters from the bus
     */
    public void onDestroy() {
        mView = null;
        if(mBus.isRegistered(this)){
            mBus.unregister(this);
        }
        // The bus is dropped too, so this presenter cannot be used again after onDestroy.
        mBus = null;
    }


    /**
     * Getter for the agreements adapter.
     * @return
     */
    public AgreementRecyclerAdapter getAdapter(){
        return mAdapter;
    }

    /**
     * Failed response to the products request; offers a retry when no products are shown
     */
    @Subscribe
    public void onFailedResponseEvent(FailedResponseEvent event){
        if(event.getRequester() == this){
            mView.hideSpinner();
            mView.stopRefreshing();
            // A retry is offered only when no products are shown; a failed refresh keeps the
            // agreements already listed.
            if(mProducts == null || mProducts.isEmpty()){
                mView.displayRetryProfileRequest(mView.getContextForPresenter().getString(R.string.could_not_connect), event);
            }
        }
    }
    /**
     * Builds the adapter from the received products
     * @param event - response event containing a list of products.
     */

    @Subscribe
    public void onProductResponseEvent(ProductsResponseEvent event){
        if(event.getRequester() != this){
            return;
        }
        mProducts = event.getProducts();
        // A new adapter is built on every response, so the view has to fetch it again through
        // getAdapter.
        mAdapter = new AgreementRecyclerAdapter(mProducts, this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        if(mProducts.isEmpty()){
            mView.displayProfileNoAgreements();
        }
        else{
            mView.displayProfileAgreements();
        }
    }
}
