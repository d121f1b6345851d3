/*
 * Turns request events posted on a greenrobot EventBus into asynchronous Retrofit calls, and posts
 * a typed response event back on the same bus for each reply. Each @Subscribe handler builds a
 * call from the event's fields, the API key and, in most handlers, the stored bearer token, then
 * enqueues it and returns. Its callback posts a success event, a fallback empty or failed event,
 * or a ConnectionFailureResponseEvent or FailedResponseEvent when no reply arrives. Only the
 * batched image-metadata path keeps state between calls: requestMetadataInBatches splits a large
 * id list into several calls, and batchedImageResponse collects their replies in shared fields
 * until all of them are in, then posts one merged result.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydedex.androidconnect.apis.GettyApi;
import com.cydedex.androidconnect.events.AccountCreationRequestEvent;
import com.cydedex.androidconnect.events.AccountCreationResponseEvent;
import com.cydedex.androidconnect.events.BatchedImageRequestEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetRequestEvent;
import com.cydedex.androidconnect.events.BoardHeroAssetResponseEvent;
import com.cydedex.androidconnect.events.BoardMetadataRequestEvent;
import com.cydedex.androidconnect.events.BoardMetadataResponseEvent;
import com.cydedex.androidconnect.events.ConnectionFailureResponseEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetAssetResponseEvent;
import com.cydedex.androidconnect.events.CuratedSetRequestEvent;
import com.cydedex.androidconnect.events.CuratedSetResponseEvent;
import com.cydedex.androidconnect.events.CurrentCustomerRequestEvent;
import com.cydedex.androidconnect.events.CurrentCustomerResponseEvent;
import com.cydedex.androidconnect.events.DownloadHistoryRequestEvent;
import com.cydedex.androidconnect.events.DownloadHistoryResponseEvent;
import com.cydedex.androidconnect.events.DownloadImageRequestEvent;
import com.cydedex.androidconnect.events.DownloadUriResponseEvent;
import com.cydedex.androidconnect.events.DownloadVideoRequestEvent;
import com.cydedex.androidconnect.events.EventRequestEvent;
import com.cydedex.androidconnect.events.EventResponseEvent;
import com.cydedex.androidconnect.events.EventsMetadataRequestEvent;
import com.cydedex.androidconnect.events.FailedResponseEvent;
import com.cydedex.androidconnect.events.HomeCardSearchRequest;
import com.cydedex.androidconnect.events.MetadataImageResponseEvent;
import com.cydedex.androidconnect.events.MetadataRequestEvent;
import com.cydedex.androidconnect.events.MetadataVideoResponseEvent;
import com.cydedex.androidconnect.events.MoreFromArtistRequestEvent;
import com.cydedex.androidconnect.events.MoreFromArtistResponseEvent;
import com.cydedex.androidconnect.events.ProductsRequestEvent;
import com.cydedex.androidconnect.events.ProductsResponseEvent;
import com.cydedex.androidconnect.events.PurchaseRequestEvent;
import com.cydedex.androidconnect.events.PurchaseResponseEvent;
import com.cydedex.androidconnect.events.SearchRequestEvent;
import com.cydedex.androidconnect.events.SearchResponseEvent;
import com.cydedex.androidconnect.events.SimilarRequestEvent;
import com.cydedex.androidconnect.events.SimilarResponseEvent;
import com.cydedex.androidconnect.events.UnfilteredRequestEvent;
import com.cydedex.androidconnect.events.VideoMetadataRequestEvent;
import com.cydedex.androidconnect.events.VideoSearchRequestEvent;
import com.cydedex.androidconnect.model.AccountCreationPayload;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.DownloadDetails;
import com.cydedex.androidconnect.model.ImageAsset;
import com.cydedex.androidconnect.responses.BoardFullAssetResponse;
import com.cydedex.androidconnect.responses.CuratedSetResponse;
import com.cydedex.androidconnect.responses.CurrentCustomerResponse;
import com.cydedex.androidconnect.responses.DownloadAssetResponse;
import com.cydedex.androidconnect.responses.DownloadHistoryResponse;
import com.cydedex.androidconnect.responses.EventResponse;
import com.cydedex.androidconnect.responses.ImageAssetResponse;
import com.cydedex.androidconnect.responses.ProductsResponse;
import com.cydedex.androidconnect.responses.PurchaseResponse;
import com.cydedex.androidconnect.responses.VideoAssetResponse;
import com.cydedex.androidconnect.utilities.Logger;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Extends ATokenBasedService, from which mBus and checkForExpiredTokenError are used. After an
 * HTTP error, handlers that call that check post their fallback event only when it returns false;
 * when it returns true, nothing more is posted here for that reply.
 */
public class ConnectService extends ATokenBasedService {


    /**
     * Passed as the first argument of every API call made in this class.
     */
    private String mApiKey;
    /**
     * Each handler calls create on this to get a new API proxy per request, instead of keeping one
     * in a field.
     */
    private Retrofit mRetrofit;
    /**
     * Used to read the stored bearer token before calls, and to save the user name after a
     * customer lookup.
     */
    private Context c;
    /**
     * The next four fields collect replies for one batched metadata request. They are created on
     * the first batch reply and set back to null once the merged result is posted.
     */
    private ArrayList<ImageAsset> mImageAssets;
    /**
     * Requested ids of the successful batches, merged in loop order to match mImageAssets.
     */
    private ArrayList<String> mAssetIds;
    /**
     * Loop numbers of every batch reply received so far, successful or not. Its size is compared
     * with the total batch count to detect completion.
     */
    private ArrayList<Integer> mReceivedLoops;
    /**
     * The successful batch replies by loop number.
     */
    private TreeMap<Integer, BatchedImageRequestEvent> mBatches;
	/**
	 * Collection code that means no collection filter. The image search checks collectionCodes for
	 * it as written and lower-cased in the default locale.
	 */
	public static final String sAll = "All";
	/**
	 * Largest number of asset ids sent in one batched metadata call. onMetadataRequestEvent
	 * batches only requests with more ids than this.
	 */
	public static int sDefApiCount = 60;
	public int class_loopCount = -1;
	/**
	 * Monitor held by batchedImageResponse while it records a batch reply and, on the last reply,
	 * merges the batches and resets the batch fields.
	 */
	private Object lock = new Object();
	public ConnectService(String apiKey, EventBus bus, Retrofit retrofit, Context c) {

		super(c);
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
        this.c = c;
        mApiKey = apiKey;
    }

    //---------------------------------------------------Search-------------------------------------------
    @Subscribe
    public void onSearchImageRequestEvent(final SearchRequestEvent event) {

        // A new API proxy and the current bearer token are fetched for each request, so a token
        // saved after login is used by the next search.
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);

        Call<ImageAssetResponse> call;

        // Extra response fields requested by every image search branch below.
        String fields = "display_set,max_dimensions,summary_set,artist,keywords,uri_oembed,collection_name,referral_destinations,contributor";

        // The search type picks one of four endpoints. It is compared with equals, so it must not
        // be null. Equirectangular searches send an empty string in the search-type slot, null for
        // the phrase and null for the product types.
        if(event.getSearchType().equals("equirectangular")){

            call = gettyApi.fetchSearchResults(mApiKey, Locale.getDefault().getLanguage(), token, "",
                    event.getFilter().getAgeOfPeople(), event.getArtist(), event.getFilter().getCompositions(), event.getFilter().getEditorialSegments(event.getSearchType()),
                    event.getFilter().getEmbedContentOnly(), event.getFilter().getEthnicities(), event.getFilter().eventId, event.getFilter().getExcludeNudity(),
                    fields, event.getFilter().getGraphicalStyles(event.getSearchType()),
                    event.getFilter().getKeywordIds(), event.getFilter().getLicenseModel("photo"), event.getFilter().getNumberOfPeople(),
                    event.getFilter().getOrientations(), event.getCurrentPage(), event.getPageSize(), null,
                    event.getFilter().getPrestigeContentOnly(event.getSearchType()), null, event.getFilter().getSortOrder());
        } else if(event.getSearchType().equals("all")) {

            // "all" uses an endpoint with no search-type argument but does send the phrase and the
            // product types.
            call = gettyApi.searchImages(mApiKey, Locale.getDefault().getLanguage(), token,
                    event.getFilter().getAgeOfPeople(), event.getArtist(), event.getFilter().getCompositions(),
                    event.getFilter().getEditorialSegments(event.getSearchType()), event.getFilter().getEmbedContentOnly(),
                    event.getFilter().getEthnicities(), event.getFilter().eventId, event.getFilter().getExcludeNudity(), fields,
                    event.getFilter().getGraphicalStyles(event.getSearchType()), event.getFilter().getKeywordIds(),
                    event.getFilter().getLicenseModel("photo"), event.getFilter().getNumberOfPeople(), event.getFilter().getOrientations(),
                    event.getCurrentPage(), event.getPageSize(), event.getSearchPhrase(), event.getFilter().getPrestigeContentOnly(event.getSearchType()),
                    event.getFilter().getProductTypes(), event.getFilter().getSortOrder());
        }
        else if (event.getFilter().getCollectionTypes() != null && !event.getFilter().collectionCodes.contains(sAll) &&
                !event.getFilter().collectionCodes.contains(sAll.toLowerCase(Locale.getDefault())))
        {
            // Reached for other types only when collection types are set and collectionCodes holds
            // neither "All" nor "all". collectionCodes is read directly here, so it must be
            // non-null in that case. Example: codes ["abc"] take this branch, while ["All"] fall
            // through to the plain search below.
            call = gettyApi.fetchSearchResultsWithCollection(mApiKey, Locale.getDefault().getLanguage(), token,
                    event.getSearchType(), event.getFilter().getAgeOfPeople(), event.getArtist(),
                    event.getFilter().getCompositions(), event.getFilter().getEditorialSegments(event.getSearchType()),
                    event.getFilter().getEmbedContentOnly(), event.getFilter().getEthnicities(), event.getFilter().eventId,
                    event.getFilter().getExcludeNudity(), fields, event.getFilter().getGraphicalStyles(event.getSearchType()), event.getFilter().getKeywordIds(),
                    event.getFilter().getLicenseModel("photo"), event.getFilter().getNumberOfPeople(), event.getFilter().getOrientations(),
                    event.getCurrentPage(), event.getPageSize(), event.getSearchPhrase(),
                    event.getFilter().getPrestigeContentOnly(event.getSearchType()), event.getFilter().getProductTypes(), event.getFilter().getSortOrder(), event.getFilter().getCollectionTypes());
        }
        else{
            // No collection filter applies: a plain search for the given type, phrase and filters.
            call = gettyApi.fetchSearchResults(mApiKey, Locale.getDefault().getLanguage(), token,
                    event.getSearchType(), event.getFilter().getAgeOfPeople(), event.getArtist(),
                    event.getFilter().getCompositions(), event.getFilter().getEditorialSegments(event.getSearchType()),
                    event.getFilter().getEmbedContentOnly(), event.getFilter().getEthnicities(), event.getFilter().eventId,
                    event.getFilter().getExcludeNudity(), fields, event.getFilter().getGraphicalStyles(event.getSearchType()), event.getFilter().getKeywordIds(),
                    event.getFilter().getLicenseModel("photo"), event.getFilter().getNumberOfPeople(), event.getFilter().getOrientations(),
                    event.getCurrentPage(), event.getPageSize(), event.getSearchPhrase(),
                    event.getFilter().getPrestigeContentOnly(event.getSearchType()), event.getFilter().getProductTypes(), event.getFilter().getSortOrder());
        }

        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response ) {
                if (!response.isSuccessful()) {

                    // The empty fallback reports a total of 0 and keeps the request's search type,
                    // so it can be matched to the search that failed.
                    if (!checkForExpiredTokenError(response, event, event.getRequester())){
                        ArrayList<ImageAsset> emptyList = new ArrayList<>();
                        mBus.post(new SearchResponseEvent<ImageAsset>(emptyList,0,event.getSearchType(),"photo",null, event.getRequester()));
                    }
                } else {
                  response.body().images.size();
                  // Posts this page of images together with the response's resultCount, tagged as
                  // photo results for the request's search type.
                  mBus.post(new SearchResponseEvent<ImageAsset>(response.body().images, response.body().resultCount, event.getSearchType(), "photo", null, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                // Retrofit calls onFailure when no HTTP response was obtained or it could not be
                // read. The original request event travels with the failure event.
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });
    }
    @Subscribe
    public void onUnfilteredRequestEvent(final UnfilteredRequestEvent event){
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);
        String clientSuppliedQuery  = event.getQuery();

        // Paging is added to the end of the client query. Example: "?phrase=cat" with page size 30
        // and page 2 becomes "?phrase=cat&page_size=30&page=2".
        String extraParams = "&page_size="+ String.valueOf(event.getPageSize())+ "&page="+String.valueOf(event.getPage());
        clientSuppliedQuery = clientSuppliedQuery + extraParams;
        // Parse the query string via a placeholder URL to split it into parameters
        String urlString = "https://google.com/test".concat(clientSuppliedQuery);
        // The supplied query is expected to begin with "?". Otherwise it is joined onto the path,
        // no query is parsed, and the map below stays empty.
        Uri callUri = Uri.parse(urlString);


        ArrayList<String> queryParams = new ArrayList<String>(callUri.getQueryParameterNames());
        HashMap<String, String> callQueryMap = new HashMap<String, String>();
        // Each name maps to its first, decoded value from Uri.getQueryParameter. A page or
        // page_size already present in the client query therefore wins over the appended one, and
        // repeated keys keep only their first value.
        for(String key : queryParams){
            callQueryMap.put(key,callUri.getQueryParameter(key));
        }


        // The parsed map is passed as the query; the key, language and token go as separate
        // arguments.
        Call<ImageAssetResponse> call = gettyApi.fetchImagesForQuery(mApiKey, Locale.getDefault().getLanguage(), token, callQueryMap);
        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                if (!response.isSuccessful()) {
                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        ArrayList<ImageAsset> emptyList = new ArrayList<>();
                        // Unfiltered replies, the empty fallback included, are tagged with the
                        // search type "unfiltered".
                        mBus.post(new SearchResponseEvent<ImageAsset>(emptyList, 0, "unfiltered", "photo", null, event.getRequester()));
                    }
                } else {

                    mBus.post(new SearchResponseEvent<ImageAsset>(response.body().images, response.body().resultCount, "unfiltered", "photo", null, event.getRequester()));
                }

            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });

    }
    @Subscribe
    public void onHomeCardSearchRequest(final HomeCardSearchRequest event){
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);
        // Add paging to the requested set
        event.queryMap.put("page",String.valueOf(event.page));
        event.queryMap.put("page_size",String.valueOf(event.count));

        Call<ImageAssetResponse> call = gettyApi.fetchImagesForHomeCard(mApiKey, Locale.getDefault().getLanguage(), token, event.queryMap);



        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                if (!response.isSuccessful()) {
                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        ArrayList<ImageAsset> emptyList = new ArrayList<>();
                        // Home-card replies are tagged with the search type "homecard" so they can
                        // be told apart from ordinary search results.
                        mBus.post(new SearchResponseEvent<ImageAsset>(emptyList, 0, "homecard", "photo", null, event.getRequester()));
                    }
                } else {

                    mBus.post(new SearchResponseEvent<ImageAsset>(response.body().images, response.body().resultCount, "homecard", "photo", null, event.getRequester()));
                }

            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });

    }

    @Subscribe
    public void onVideoSearchRequestEvent(final VideoSearchRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);

        // The video search sends no search-type, artist or collection arguments. The license model
        // is looked up for "video" instead of "photo".
        Call<VideoAssetResponse> call = gettyApi.fetchVideoSearchResults(mApiKey, Locale.getDefault().getLanguage(), token,
                event.getFilter().getAgeOfPeople(), event.getFilter().getExcludeNudity(),
                "summary_set,artist,clip_length,keywords,product_types,referral_destinations,contributor", event.getFilter().getFormatAvailable(), event.getFilter().getKeywordIds(),
                event.getFilter().getLicenseModel("video"), event.getCurrentPage(),
                event.getPageSize(), event.getSearchPhrase(), event.getFilter().getProductTypes(), event.getFilter().getSortOrder());

        call.enqueue(new Callback<VideoAssetResponse>() {
            @Override
            public void onResponse(Call<VideoAssetResponse> call, Response<VideoAssetResponse> response) {
                if (!response.isSuccessful()) {
                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        // The empty fallback uses "video" as both the search type and the media
                        // type, and passes null for the sort order.
                        mBus.post(new SearchResponseEvent<>(new ArrayList<>(), 0, "video", "video", null, event.getRequester()));
                    }
                } else {
                        // Only the success reply carries the filter's sortOrder; every other path
                        // passes null there.
                        mBus.post(new SearchResponseEvent<>(response.body().videos, response.body().resultCount, "video", "video", event.getFilter().sortOrder, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<VideoAssetResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });
    }

    //---------------------------------------------------Assets-------------------------------------------
    /**
     * Get Similar assets to the asset id passed.
     */
    @Subscribe
    public void onSimilarRequestEvent(final SimilarRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);

        // Paged by the event's current page and page size, relative to the single asset id given.
        Call<ImageAssetResponse> call = gettyApi.fetchSimilarAssets(mApiKey, Locale.getDefault().getLanguage(), token,
                event.getId(), event.getCurrentPage(), event.getPageSize(), "display_set,max_dimensions,summary_set,artist,keywords,collection_name,uri_oembed,referral_destinations,contributor");

        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {


                if (!response.isSuccessful()) {

                    // An HTTP error here posts a FailedResponseEvent for the requester, not an
                    // empty SimilarResponseEvent.
                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }
                } else {
                    // The reply carries the source asset id, the total count and the original
                    // request event along with the page of images.
                    mBus.post(new SimilarResponseEvent(response.body().images, event.getId(), response.body().resultCount, event, event.getRequester()));
                }

            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));

            }
        });
    }

    @Subscribe
    public void onMoreFromArtistRequest(final MoreFromArtistRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        // No bearer token is sent. Apart from the page, page size and artist name, every argument
        // is a fixed literal.
        final Call<ImageAssetResponse> call = gettyApi.fetchArtistAssets(mApiKey, Locale.getDefault().getLanguage(), event.getPage(), event.getPageSize(),
                event.getName(), "photography", "false", "true", "comp");
        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                if (!response.isSuccessful()) {
                    // HTTP errors and transport failures both post FailedResponseEvent here, and
                    // no token check is made.
                    mBus.post(new FailedResponseEvent(event, event.getRequester()));
                } else {

                    mBus.post(new MoreFromArtistResponseEvent(event.getRequester(), response.body().images, event.getName()));
                }
            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {

                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onCuratedSetRequestEvent(final CuratedSetRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        // Sent with no bearer token; only the page and page size come from the event.
        Call<CuratedSetResponse> call = gettyApi.fetchCuratedSets(mApiKey, Locale.getDefault().getLanguage(), event.getPage(), event.getPageSize());
        call.enqueue(new Callback<CuratedSetResponse>() {
            @Override
            public void onResponse(Call<CuratedSetResponse> call, Response<CuratedSetResponse> response) {
                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        ArrayList<CuratedSet> emptySets = new ArrayList<>();
                        mBus.post(new CuratedSetResponseEvent(event.getRequester(), event, emptySets));
                    }
                }
                else {
                    mBus.post(new CuratedSetResponseEvent(event.getRequester(), event, response.body().curatedSets));
                }
            }
            @Override
            public void onFailure(Call<CuratedSetResponse> call, Throwable t) {
                mBus.post(new ConnectionFailureResponseEvent(event.getRequester(), event));
            }
        });
    }

    @Subscribe
    public void onDownloadHistoryRequest(final DownloadHistoryRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String token = LoginStorageUtils.getBearerToken(c);
        // The pattern is formatted in the device's default locale. Both ends of the date range
        // below use it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedTodayDate = formatter.format(new Date());

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January. History is asked from 1 January
        // 1990 up to today; only the date part of each end is sent.
        cal.set(1990,0,1);
        Date fromDate = cal.getTime();
        String formattedFromDate = formatter.format(fromDate);
        Call<DownloadHistoryResponse> call = gettyApi.fetchProfileDownloads(mApiKey, token, event.getPage(),
                event.getPageSize(), event.getmProductType(), formattedFromDate, formattedTodayDate);

        call.enqueue(new Callback<DownloadHistoryResponse>() {
            @Override
            public void onResponse(Call<DownloadHistoryResponse> call, Response<DownloadHistoryResponse> response) {
                // A successful reply with a null body takes the error path. The token check runs,
                // and if it returns false, an empty history with a total of 0 is posted.
                if (response.isSuccessful() && response.body() != null) {
                    mBus.post(new DownloadHistoryResponseEvent(response.body().getDownloadHistory(), response.body().getTotalDownloadsCount(), event.getRequester()));
                }
                else {
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new DownloadHistoryResponseEvent(new ArrayList<>(), 0, event.getRequester()));
                    }
                }
            }

            @Override
            public void onFailure(Call<DownloadHistoryResponse> call, Throwable t) {
                // A transport failure posts FailedResponseEvent here, not
                // ConnectionFailureResponseEvent as the search handlers do.
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onCuratedSetAssetRequestEvent(final CuratedSetAssetRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        // Sent with no bearer token. The reply body is a single CuratedSet holding that set's
        // assets.
        Call<CuratedSet> call = gettyApi.fetchAssetsForCuratedSet(mApiKey, Locale.getDefault().getLanguage(), event.getSetId());
        call.enqueue(new Callback<CuratedSet>() {
            @Override
            public void onResponse(Call<CuratedSet> call, Response<CuratedSet> response) {
                if (!response.isSuccessful()) {
                    // Posts the HTTP code and the string form of the error body, with no requester
                    // attached.
                    mBus.post(new FailedResponseEvent(response.code(), response.errorBody().toString()));
                }
                else {
                    // The whole CuratedSet body is posted with no requester, so any subscriber to
                    // CuratedSetAssetResponseEvent receives it.
                    mBus.post(new CuratedSetAssetResponseEvent(response.body()));
                }
            }

            @Override
            public void onFailure(Call<CuratedSet> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, "CuratedSetAssetRequestEvent failure"));
            }
        });
    }

    @Subscribe
    public void onMetadataRequestEvent(final MetadataRequestEvent event) {

        String query = "allowed_use,artist,display_set,download_sizes,keywords,max_dimensions,product_types,summary_set,uri_oembed,collection_name,istock_licenses,referral_destinations,contributor";

        String token = LoginStorageUtils.getBearerToken(c);
        // With a stored token, the downloads field is also requested. Without a token the field
        // list stays as above.
        if (token != null) {
            query = query.concat(",downloads");
        }

        // Only lists longer than sDefApiCount are split. Example: with 60 as the limit, 61 ids go
        // to requestMetadataInBatches, while exactly 60 go out in the single call below.
        if(event.getAssets().size() > sDefApiCount)
        {
            requestMetadataInBatches(event, query, token);
        }
        else
        {
            GettyApi gettyApi = mRetrofit.create(GettyApi.class);



            Call<ImageAssetResponse> call = gettyApi.fetchMetadataForAssets(mApiKey, Locale.getDefault().getLanguage(),
                    token, event.getAssetsIdsString(), query);
            call.enqueue(new Callback<ImageAssetResponse>() {
                @Override
                public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                    if (!response.isSuccessful()) {

                        if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                            mBus.post(new FailedResponseEvent(event, event.getRequester()));
                        }
                    } else {
                        // The reply keeps the requested ids and the server's imagesNotFound list
                        // alongside the images.
                        mBus.post(new MetadataImageResponseEvent(response.body().images,
                                event.getAssets(), response.body().imagesNotFound, event.getRequester()));
                    }
                }

                @Override
                public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                    mBus.post(new FailedResponseEvent(event, event.getRequester()));
                }
            });
        }
    }

    @Subscribe
    public void onEventsMetadataRequestEvent(final EventsMetadataRequestEvent event) {

        String query = "allowed_use,artist,display_set,keywords,max_dimensions,product_types,summary_set,uri_oembed,collection_name,contributor";

        String token = LoginStorageUtils.getBearerToken(c);

        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        // Event metadata is paged by the event's page and page size, and the field list has no
        // downloads field.
        Call<ImageAssetResponse> call = gettyApi.fetchMetadataForEvents(mApiKey, Locale.getDefault().getLanguage(),
                token, event.getEventIdsString(), query, event.getPage(), event.getPageSize());
        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }
                } else {
                    // No requested-ids list is attached to event-metadata replies, so null is
                    // passed in its place.
                    mBus.post(new MetadataImageResponseEvent(response.body().images,
                            null, response.body().imagesNotFound, event.getRequester()));
                }
            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

	/**
	 * Splits the ids into consecutive batches of at most sDefApiCount and enqueues one call per
	 * batch. Each reply is posted as a BatchedImageRequestEvent that carries its loop number and
	 * the total loop count, so batchedImageResponse can merge the replies once all have arrived.
	 */
	private void requestMetadataInBatches(final MetadataRequestEvent event, final String query, final String token)
	{
		try
		{

			// The calls are made with the event's own id list; it is only read here.
			int count = event.getAssets().size();

			// Debug-only trace, printed when Logger.debug is set.
			if(Logger.debug) Log.i("Test "," event.getAssets.size  "+count);

			ArrayList<String> assetIds = event.getAssets();

			GettyApi gettyApi = mRetrofit.create(GettyApi.class);
			// For example, 61 ids give 2 batches (60 and 1), and 120 ids give 2 batches of 60.
			final int loopCount = (count + sDefApiCount - 1) / sDefApiCount;
			ArrayList<ArrayList<String>> batchesAssetsToload = new ArrayList<ArrayList<String>>();

			// Split the asset ids into batches of at most sDefApiCount
			int pointer = 0;
			for(int counter = 0; counter < loopCount; counter++) {
				ArrayList<String> batch = new ArrayList<>();
				for (int x = 0; x < sDefApiCount; x++) {
					// This is the same as pointer < size. The inner loop stops early once every id
					// has been taken, which leaves the last batch short.
					if (pointer + 1 <= assetIds.size()) {
                        batch.add(assetIds.get(pointer));
                    }
					else {
                        break;
                    }
					pointer++;
				}
				batchesAssetsToload.add(batch);
			}

            int debugrequested= 0;
			for(int i=0;i<loopCount;i++)
			{
			    // Copied into a final local for each iteration, so each callback reports its own
			    // batch index.
			    final int loopnumber = i;
                ArrayList<String> assetToLoad = batchesAssetsToload.get(i);
                // Running total of ids sent, used only by the debug log below.
                debugrequested= debugrequested+assetToLoad.size();
                if(Logger.debug) Log.i("Test ","Sum of requested asset ids "+ debugrequested);
                // Every batch uses the same token and field list as the unbatched request would.
                Call<ImageAssetResponse> call = gettyApi.fetchMetadataForAssets(mApiKey, Locale.getDefault().getLanguage(),
                        token, getAssetsIdsString(assetToLoad), query);


                call.enqueue(new Callback<ImageAssetResponse>() {
                    @Override
                    public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                        // An HTTP error posts a FailedResponseEvent and, as a transport failure
                        // does, an unsuccessful batch event, so that batch still counts toward
                        // completion in batchedImageResponse.
                        if (!response.isSuccessful()) {


                            mBus.post(new FailedResponseEvent(event, event.getRequester()));
                            mBus.post(new BatchedImageRequestEvent(null,assetToLoad,false,loopnumber,loopCount,event.getRequester()));

                        } else {

                            // The batch's images are posted with the ids that were asked for,
                            // marked successful.
                            mBus.post(new BatchedImageRequestEvent(response.body().images,assetToLoad,true,loopnumber,loopCount,event.getRequester()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ImageAssetResponse> call, Throwable t) {
                        // A transport failure posts only the unsuccessful batch event, with no
                        // FailedResponseEvent, unlike the HTTP-error path above.
                        mBus.post(new BatchedImageRequestEvent(null,assetToLoad,false,loopnumber,loopCount,event.getRequester()));
                    }
                });
            }
		}
		catch (Exception e)
		{
			// Exceptions while splitting or enqueuing are printed and swallowed. If one is thrown
			// before every batch is enqueued, fewer than loopCount replies reach
			// batchedImageResponse for this request.
			e.printStackTrace();
		}
	}
	/**
	 * Joins ids with commas in list order. Example: ["a","b","c"] gives "a,b,c", and a single id
	 * gives just that id.
	 */
	public String getAssetsIdsString(ArrayList<String> assetId) {
		String assets = "";
		for (int i = 0; i < assetId.size(); i++) {
			String id = assetId.get(i);
			assets = assets.concat(id);
			// The comma goes only between ids, never after the last one.
			if (i != assetId.size() - 1) {
				assets = assets.concat(",");
			}
		}
		return assets;
	}

	/**
	 * Collects batch replies from requestMetadataInBatches. Only one batched request can be
	 * collected at a time, because every batch adds to the same fields.
	 */
	@Subscribe
	public void batchedImageResponse(BatchedImageRequestEvent ev) {
		try
		{
			synchronized(lock)
			{

				// The collecting fields are created lazily on the first reply, because the reset
				// below sets them back to null.
				if (mImageAssets == null) {
					mImageAssets = new ArrayList<>();
				}
				if (mAssetIds == null)
				{
                    mAssetIds = new ArrayList<>();
                }
				if (mReceivedLoops == null)
				{
                    // mBatches is created together with mReceivedLoops, since the two are always
                    // reset together.
                    mReceivedLoops = new ArrayList<>();
                    mBatches = new TreeMap<>();
                }

				// Every reply is recorded, even a failed one, so the count can reach the total
				// even when some batches fail.
				mReceivedLoops.add(ev.mCurrentLoop);
				if (ev.mSuccessful)
				{
                    // Only successful batches are kept; they are keyed by loop number so they can
                    // be merged in order.
                    mBatches.put(ev.mCurrentLoop, ev);
                }


				// The merged result is posted when the number of recorded replies equals the total
				// batch count.
				if (mReceivedLoops.size() == ev.mTotalLoopCount)
				{
					// Batches can reply in any order; they are merged by loop number, so the
					// assets keep the order they were asked for in.
					for (BatchedImageRequestEvent batch : mBatches.values()) {
						// Failed batches are absent from mBatches, so their ids and images are
						// left out of the merged lists. Example: with 3 batches where loop 1
						// fails, only loops 0 and 2 are merged.
						mImageAssets.addAll(batch.mImageAssets);
						mAssetIds.addAll(batch.assetId);
					}
					// The merged result passes null for imagesNotFound and is sent to the
					// requester of the reply that completed the set.
					mBus.post(new MetadataImageResponseEvent(mImageAssets, mAssetIds, null, ev.getRequester()));
					lock = new Object();

					// The fields are set back to null so the next batched request starts with
					// fresh lists on its first reply.
					mAssetIds = null;

					mReceivedLoops = null;
					mBatches = null;
					class_loopCount = -1;
					mImageAssets = null;

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//---------------------------------------------------Video-------------------------------------------
    /**
     * Get metadata for a video asset.
     */
    @Subscribe
    public void onVideoMetadataRequestEvent(final VideoMetadataRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        // The video field list has no max_dimensions or uri_oembed entries. As with images,
        // downloads is added below only when a token is stored.
        String query = "display_set,summary_set,artist,product_types,download_sizes,allowed_use,keywords,referral_destinations,contributor";

        String token = LoginStorageUtils.getBearerToken(c);
        if (token != null) {
            query = query.concat(",downloads");
        }

        Call<VideoAssetResponse> call = gettyApi.fetchMetadataForVideoAssets(mApiKey, Locale.getDefault().getLanguage(),
                token, event.getAssetsIdsString(), query);
        call.enqueue(new Callback<VideoAssetResponse>() {
            @Override
            public void onResponse(Call<VideoAssetResponse> call, Response<VideoAssetResponse> response) {

                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }

                } else {
                    // The reply keeps the requested ids and the server's videosNotFound list.
                    mBus.post(new MetadataVideoResponseEvent(response.body().videos, event.getAssets(), response.body().videosNotFound, event.getRequester()));
                }
            }
            @Override
            public void onFailure(Call<VideoAssetResponse> call, Throwable t) {

                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onBoardMetadataRequestEvent(final BoardMetadataRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String query = "display_set,max_dimensions,summary_set,artist,product_types,download_sizes,referral_destinations,contributor";
        // Sent with no bearer token, asking for the board asset fields listed above.
        Call<BoardFullAssetResponse> call = gettyApi.fetchMetadataForBoardAssets(mApiKey, Locale.getDefault().getLanguage(), event.getAssetsIdsString(), query);


        call.enqueue(new Callback<BoardFullAssetResponse>() {
            @Override
            public void onResponse(Call<BoardFullAssetResponse> call, Response<BoardFullAssetResponse> response) {

                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }

                } else {
                    // The board metadata reply carries the assets and the requested ids but no
                    // requester.
                    mBus.post(new BoardMetadataResponseEvent(response.body().assets, event.getAssets()));
                }
            }
            @Override
            public void onFailure(Call<BoardFullAssetResponse> call, Throwable t) {
                // The failure is logged with a fixed tag and message before the failure event is
                // posted.
                Log.e("request", "boardMetaDataRequestFailed");
                mBus.post(new FailedResponseEvent(event, event.getRequester()));

            }
        });
    }

    @Subscribe
    public void onBoardHeroAssetRequestEvent(final BoardHeroAssetRequestEvent event ) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String query = "display_set,max_dimensions,summary_set,artist,product_types,referral_destinations,contributor";
        // Looks up a single id, lastUpdatedAssetId, with a null token, using the image metadata
        // endpoint.
        Call<ImageAssetResponse> call = gettyApi.fetchMetadataForAssets(mApiKey, Locale.getDefault().getLanguage(), null, event.lastUpdatedAssetId, query);

        call.enqueue(new Callback<ImageAssetResponse>() {
            @Override
            public void onResponse(Call<ImageAssetResponse> call, Response<ImageAssetResponse> response) {
                if (!response.isSuccessful()) {
                    // The error post carries only the HTTP code and the string form of the error
                    // body.
                    mBus.post(new FailedResponseEvent(response.code(), response.errorBody().toString()));
                } else if (!response.body().images.isEmpty()) {
                    mBus.post(new BoardHeroAssetResponseEvent(event.board, response.body().images.get(0)));
                }
            }

            @Override
            public void onFailure(Call<ImageAssetResponse> call, Throwable t) {

                mBus.post(new FailedResponseEvent(event, "onBoardHeroAssetRequestEvent failure"));
            }
        });
    }

    @Subscribe
	public void onAccountCreationRequestEvent(final AccountCreationRequestEvent event) {
		GettyApi gettyApi = mRetrofit.create(GettyApi.class);

	    // The payload holds only the password and the email; the bearer token used for the call
	    // comes from the event, not from storage.
	    AccountCreationPayload accountCreationPayload = new AccountCreationPayload(event.mPassword, event.mEmail);
		Call<Void> call = gettyApi.createUserAccount(mApiKey, Locale.getDefault().getLanguage(), event.getBearerToken(), accountCreationPayload);
		call.enqueue(new Callback<Void>() {
			@Override
			public void onResponse(Call<Void> call, Response<Void> response) {
                // Every HTTP reply, success or not, posts the success flag and the status code,
                // and no token check is made.
                mBus.post(new AccountCreationResponseEvent(response.isSuccessful(), response.code(), event.getRequester(), event.mEmail, event.mPassword));
			}

			@Override
			public void onFailure(Call<Void> call, Throwable t) {
				// A code of 0 marks that no HTTP reply arrived at all.
				mBus.post(new AccountCreationResponseEvent(false, 0, event.getRequester(), event.mEmail, event.mPassword));
			}
		});
	}

    @Subscribe
	public void onEventRequestEvent(final EventRequestEvent event) {
		GettyApi gettyApi = mRetrofit.create(GettyApi.class);
		// The fields requested for each event, one of them the event's hero image.
		String fields = "id,child_event_count,hero_image,image_count,location,name,start_date,type";
		Call<EventResponse> call = gettyApi.fetchEventsForEventIds(mApiKey, Locale.getDefault().getLanguage(), event.getEventIdsString(), fields);

		call.enqueue(new Callback<EventResponse>() {
			@Override public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
				// Retrofit leaves the body null on non-2xx replies, so those post a
				// FailedResponseEvent, as a transport failure does.
				if (response.body() != null) {
					mBus.post(new EventResponseEvent(response.isSuccessful(), response.code(), response.body().events, event.getRequester()));
				} else {
					mBus.post(new FailedResponseEvent(event, event.getRequester()));
				}
			}

			@Override public void onFailure(Call<EventResponse> call, Throwable t) {
		        mBus.post(new FailedResponseEvent(event, event.getRequester()));
			}
		});
	}

	//---------------------------------------------------Downloader-------------------------------------------
    /**
     * Download an image with an asset id and product.
     */
    @Subscribe
    public void onDownloadImageRequestEvent(final DownloadImageRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);

        String downloadNote = event.getDownloadNotes();
        String productCode = event.getProductCode();
        // The download notes and product code go in the request body; the remaining options are
        // sent as separate arguments.
        DownloadDetails details = new DownloadDetails(downloadNote, productCode);

        String token = LoginStorageUtils.getBearerToken(c);

        Call<DownloadAssetResponse> call = gettyApi.fetchImageDownloadUri(mApiKey,token, event.getAssetId(),
                false, event.getFileType(),event.getHeight(), event.getProductId(), event.getProductType(), details);
        // Calling request() builds the request before it is enqueued, so its URL can be logged
        // when Logger.debug is set.
        String url = call.request().url().toString();
        if(Logger.debug) Log.e(url, url);

        call.enqueue(new Callback<DownloadAssetResponse>() {
            @Override
            public void onResponse(Call<DownloadAssetResponse> call, Response<DownloadAssetResponse> response) {
                if (!response.isSuccessful()) {
                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }

                } else {
                    // The reply passes on the download uri along with the asset id, file type,
                    // original event and save-to-device flag.
                    mBus.post(new DownloadUriResponseEvent(response.body().uri, event.getAssetId(), event.getFileType(), event.getRequester(), event, event.getSaveToDevice()));
                }
            }
            @Override
            public void onFailure(Call<DownloadAssetResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onDownloadVideoRequestEvent(final DownloadVideoRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String token = LoginStorageUtils.getBearerToken(c);

        // Sends the requested size but no product details, notes or file type.
        Call<DownloadAssetResponse> call = gettyApi.fetchVideoDownloadUri(mApiKey, token, event.getAssetId(), false, event.getSize());

        call.enqueue(new Callback<DownloadAssetResponse>() {
            @Override
            public void onResponse(Call<DownloadAssetResponse> call, Response<DownloadAssetResponse> response) {
                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }
                } else {
                    // Posted in the same form as the image download reply, so one subscriber can
                    // handle both kinds of download.
                    mBus.post(new DownloadUriResponseEvent(response.body().uri, event.getAssetId(), event.getFileType(), event.getRequester(), event, event.getSaveToDevice()));
                }
            }
            @Override
            public void onFailure(Call<DownloadAssetResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onProductsRequestEvent(final ProductsRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String token = LoginStorageUtils.getBearerToken(c);
        // Asks the products endpoint for the download_requirements field.
        Call<ProductsResponse> call = gettyApi.fetchProducts(mApiKey, token, "download_requirements");

        call.enqueue(new Callback<ProductsResponse>() {
            @Override
            public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                if (!response.isSuccessful()) {

                    if (!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new FailedResponseEvent(event, event.getRequester()));
                    }
                } else {
                    mBus.post(new ProductsResponseEvent(response.body().products, event.getRequester(), event));
                }
            }
            @Override
            public void onFailure(Call<ProductsResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }

    @Subscribe
    public void onPurchaseRequestEvent(final PurchaseRequestEvent event) {
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String token = LoginStorageUtils.getBearerToken(c);

        Call<PurchaseResponse> call = gettyApi.fetchPurchases(mApiKey, token, event.getPage(), event.getPageSize());

        call.enqueue(new Callback<PurchaseResponse>() {
            @Override
            public void onResponse(Call<PurchaseResponse> call, Response<PurchaseResponse> response) {

                // A successful reply with a null body takes the error path, where an empty
                // purchase list is posted if the token check returns false.
                if (response.isSuccessful() && response.body() != null) {
                    mBus.post(new PurchaseResponseEvent(response.body().getPurchases(), event));
                }else {
                    if(!checkForExpiredTokenError(response, event, event.getRequester())){
                        mBus.post(new PurchaseResponseEvent(new ArrayList<>(), event));
                    }
                }
            }
            @Override
            public void onFailure(Call<PurchaseResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });
    }


    @Subscribe
    public void onCurrentCustomerRequestEvent(final CurrentCustomerRequestEvent event){
        GettyApi gettyApi = mRetrofit.create(GettyApi.class);
        String token = LoginStorageUtils.getBearerToken(c);

        Call<CurrentCustomerResponse> call = gettyApi.fetchCurrentCustomer(mApiKey, token);
        call.enqueue(new Callback<CurrentCustomerResponse>() {
            @Override
            public void onResponse(Call<CurrentCustomerResponse> call, Response<CurrentCustomerResponse> response) {
                // Posts only when the body has a user name. A failed or nameless reply posts
                // nothing, and no token check is made.
                if(response.isSuccessful() && response.body() != null && response.body().getUserName() != null){
                    // The name is saved to login storage before the event is posted.
                    LoginStorageUtils.saveUserName(c, response.body().getUserName());
                    mBus.post(new CurrentCustomerResponseEvent(response.body().getUserName(),
                                                                response.body().getEmailAddress(),
                                                                response.body().getIsActive(),
                                                                event,
                                                                event.getRequester()));
                }
            }
            @Override
            public void onFailure(Call<CurrentCustomerResponse> call, Throwable t) {
                mBus.post(new FailedResponseEvent(event, event.getRequester()));
            }
        });

    }

}
