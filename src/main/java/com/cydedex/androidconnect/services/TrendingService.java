/*
 * Fetches trending assets for the device's country if it is in a fixed supported set, otherwise
 * for the US, and answers each request event with one flattened list sorted by score. The
 * constructor registers with the bus so the @Subscribe handler receives
 * TrendingAssetsRequestEvent. The handler enqueues a Retrofit call, and the callback posts a
 * TrendingAssetsResponseEvent that carries the original event and requester. Failure paths post an
 * empty list rather than null, so subscribers always get a list.
 */
package com.cydedex.androidconnect.services;

import com.cydedex.androidconnect.apis.TrendingApi;
import com.cydedex.androidconnect.events.TrendingAssetsRequestEvent;
import com.cydedex.androidconnect.events.TrendingAssetsResponseEvent;
import com.cydedex.androidconnect.model.TrendingAsset;
import com.cydedex.androidconnect.model.TrendingCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TrendingService {

    private EventBus mBus;
    private Retrofit mRetrofit;

    public TrendingService(EventBus bus, Retrofit retrofit) {
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
    }

    @Subscribe
    public void onTrendingAssetsRequestEvent(final TrendingAssetsRequestEvent event) {
        TrendingApi trendingApi = mRetrofit.create(TrendingApi.class);
        final String currentISOCountry = "USA";
        // getISO3Country gives a three-letter country code, the same format as the entries in the
        // set below.
        String recommendedCountry = Locale.getDefault().getISO3Country();
        // The set is rebuilt on each request and holds eleven three-letter country codes.
        final Set<String> supportedCountriesForTrending = new HashSet<String>();

        supportedCountriesForTrending.add("AUS");
        supportedCountriesForTrending.add("BRA");
        supportedCountriesForTrending.add("CAN");
        supportedCountriesForTrending.add("DEU");
        supportedCountriesForTrending.add("ESP");
        supportedCountriesForTrending.add("FRA");
        supportedCountriesForTrending.add("GBR");
        supportedCountriesForTrending.add("ITA");
        supportedCountriesForTrending.add("JPN");
        supportedCountriesForTrending.add("MEX");
        supportedCountriesForTrending.add("USA");

        // Example: a German locale yields "DEU", which is kept; a Swedish locale yields "SWE",
        // which is not in the set, so the request uses "USA".
        if (supportedCountriesForTrending.contains(recommendedCountry)){
            //if user is in a supported country, recommend their results, otherwise default US
            recommendedCountry = Locale.getDefault().getISO3Country();
        }
        else{
            recommendedCountry = currentISOCountry;
        }


        Call<ArrayList<TrendingCategory>> call = trendingApi.fetchTrendingAssets(recommendedCountry);

        call.enqueue(new Callback<ArrayList<TrendingCategory>>() {
            @Override
            public void onResponse(Call<ArrayList<TrendingCategory>> call, Response<ArrayList<TrendingCategory>> response) {
                if (!response.isSuccessful()) {
                    // failed request, send empty response
                    mBus.post(new TrendingAssetsResponseEvent(new ArrayList<TrendingAsset>(), event, event.getRequester()));
                } else {
                    ArrayList<TrendingAsset> trendingAssets = new ArrayList<TrendingAsset>();
                    // Categories are flattened into one list; an asset listed under several
                    // categories is added once per category, since nothing removes duplicates.
                    for (TrendingCategory category : response.body()) {
                        // skip the 'All' category
                        if (!category.name.equals("All")) {
                            trendingAssets.addAll(category.assets);
                        }
                    }
                    // sort the list of assets returned from high to low score
                    Collections.sort(trendingAssets, new Comparator<TrendingAsset>() {
                        @Override
                        public int compare(TrendingAsset lhs, TrendingAsset rhs) {
                            // Comparing rhs to lhs reverses the natural order; for lhs score 3 and
                            // rhs score 7 the result is positive, so the 7 sorts first.
                            return rhs.score.compareTo(lhs.score);
                        }
                    });
                    mBus.post(new TrendingAssetsResponseEvent(trendingAssets, event, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<TrendingCategory>> call, Throwable t) {
                // A network or parsing failure is reported the same way as an HTTP error, with an
                // empty list and no separate failure flag.
                mBus.post(new TrendingAssetsResponseEvent(new ArrayList<TrendingAsset>(), event, event.getRequester()));
            }
        });
    }
}
