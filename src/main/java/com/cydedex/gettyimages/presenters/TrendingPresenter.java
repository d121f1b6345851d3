/*
 * Presents the trending screen: it registers on the given bus when built, asks for trending assets
 * once the view exists, and shows the list when a response arrives. It also packs a tapped asset's
 * position and the list's ids into the intent for the detail screen.
 */
package com.cydedex.gettyimages.presenters;

import android.content.Intent;

import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.gettyimages.interfaces.ITrendingView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrendingPresenter extends APresenter {

    private ITrendingView mView;

    public TrendingPresenter(EventBus bus, ITrendingView view) {
        super(view);

        // The inherited bus, so the inherited onDestroy unregisters from the bus registered on here.
        mBus = bus;
        mBus.register(this);

        mView = view;
    }

    @Override
    public void onViewCreated() {
        mBus.post(new TrendingAssetsRequestEvent(this));
    }

    /**
     * Fills and returns the same intent; assetType is always "photo" and totalCount is the list
     * size, so 20 assets give 20.
     */
    public Intent trendingAssetSelected(int position, ArrayList<TrendingAsset> trendingAssets, Intent intent) {
        intent.putExtra("assetIds", TrendingAsset.getIds(trendingAssets));
        intent.putExtra("assetPosition", position);
        intent.putExtra("assetType", "photo");
        intent.putExtra("totalCount", trendingAssets.size());

        return intent;
    }

    @Subscribe
    public void onTrendingAssetsResponseEvent(TrendingAssetsResponseEvent event) {
        // Accepts any TrendingAssetsResponseEvent on the bus, with no requester check; an empty
        // list leaves the view unchanged.
        if (!event.trendingAssets.isEmpty()) {
            mView.showTrendingAssets(event.trendingAssets);
        }
    }
}
