/*
 * Retrofit interface for image and video search, asset metadata, downloads, curated sets, events,
 * products, purchases and account creation. Each method only describes a request: Retrofit
 * resolves the relative path against the base URL, fills the Api-Key, Accept-Language and
 * Authorization headers from arguments where they are declared, and adds the fixed @Headers
 * values. Nullable query arguments (String, Boolean, Integer) are left out of the URL when null,
 * while primitive boolean and int arguments are always sent. Several methods share an endpoint and
 * differ only in headers or response class.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.model.AccountCreationPayload;
import com.cydedex.androidconnect.model.CuratedSet;
import com.cydedex.androidconnect.model.DownloadDetails;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GettyApi {
    @Headers({"Content-Type: application/json"})
    @POST("downloads/videos/{id}")
    Call<DownloadAssetResponse> fetchVideoDownloadUri(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Path("id") String id, @Query("auto_download") boolean autoDownload, @Query("size") String size);

    /**
     * type fills the segment after search/images/. Query parameters are added in declaration order
     * and null ones are skipped. For example, phrase "cat", page "1" and every other nullable
     * argument null give search/images/<type>?embed_content_only=false&page=1&phrase=cat.
     */
    @GET("search/images/{type}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchSearchResults(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Path("type") String type, @Query("age_of_people") String ageOfPeople, @Query("artists") String artists, @Query("compositions") String compositions, @Query("editorial_segments") String editorialSegments, @Query("embed_content_only") boolean embedContentOnly, @Query("ethnicity") String ethnicity, @Query("event_ids") String eventIds, @Query("exclude_nudity") Boolean excludeNudity, @Query("fields") String fields, @Query("graphical_styles") String graphicalStyles, @Query("keyword_ids") String keywordIds, @Query("license_models") String licenseModels, @Query("number_of_people") String numberOfPeople, @Query("orientations") String orientations, @Query("page") String page, @Query("page_size") String pageSize, @Query("phrase") String phrase, @Query("prestige_content_only") Boolean prestigeContentOnly, @Query("product_types") String productTypes, @Query("sort_order") String sortOrder);

    /**
     * Artist search sends no Authorization header, and embedContentOnly and excludeNudity are
     * Strings, so their text is passed through as given rather than as true or false.
     */
    @GET("search/images/artists")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchArtistAssets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Query("page") String page, @Query("page_size") String pageSize, @Query("name") String name, @Query("graphical_styles") String graphicalStyles, @Query("embed_content_only") String embedContentOnly, @Query("exclude_nudity") String excludeNudity, @Query("fields") String fields);

    /**
     * Returns one page of curated sets; page and pageSize are Strings, omitted when null.
     */
    @GET("sets")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<CuratedSetResponse> fetchCuratedSets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Query("page") String page, @Query("page_size") String pageSize);

    /**
     * Combines query options with a JSON body; productId is a boxed Integer, so null drops
     * product_id, while autoDownload is always sent.
     */
    @Headers({"Content-Type: application/json"})
    @POST("downloads/images/{id}")
    Call<DownloadAssetResponse> fetchImageDownloadUri(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Path("id") String id, @Query("auto_download") boolean autoDownload, @Query("file_type") String fileType, @Query("height") String height, @Query("product_id") Integer productId, @Query("product_type") String productType, @Body DownloadDetails downloadDetails);

    /**
     * Each map entry becomes a query parameter; Retrofit throws when the request is built if the
     * map, a key or a value is null, so filter nulls out first.
     */
    @GET("search/images/")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchImagesForHomeCard(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @QueryMap Map<String, String> queryParams);

    /**
     * Same map rules as fetchImagesForHomeCard, but on the editorial search path that
     * fetchMetadataForEvents also uses.
     */
    @GET("search/images/editorial")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchImagesForQuery(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @QueryMap Map<String, String> queryParams);

    /**
     * ids and fields are each sent verbatim as a single query value, percent-encoded by Retrofit;
     * nothing here splits them.
     */
    @GET("images")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchMetadataForAssets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Query("ids") String ids, @Query("fields") String fields);

    /**
     * Same images endpoint as fetchMetadataForAssets, but sent without an Authorization header and
     * decoded as BoardFullAssetResponse.
     */
    @GET("images")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BoardFullAssetResponse> fetchMetadataForBoardAssets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Query("ids") String ids, @Query("fields") String fields);

    /**
     * page and pageSize are primitive ints and always sent: page 2 with pageSize 30 appends
     * page=2&page_size=30 after any non-null event_ids and fields.
     */
    @GET("search/images/editorial")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchMetadataForEvents(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Query("event_ids") String eventIds, @Query("fields") String fields, @Query("page") int page, @Query("page_size") int pageSize);

    /**
     * Video counterpart of fetchMetadataForAssets, decoded into VideoAssetResponse.
     */
    @GET("videos")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<VideoAssetResponse> fetchMetadataForVideoAssets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Query("ids") String ids, @Query("fields") String fields);

    /**
     * Decodes the body directly into a CuratedSet rather than a response wrapper; setId is
     * percent-encoded into the path.
     */
    @GET("sets/{setId}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<CuratedSet> fetchAssetsForCuratedSet(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Path("setId") String setId);

    /**
     * Needs only the two auth headers; no Accept-Language is sent.
     */
    @GET("customers/current")
    @Headers({"Content-Type: application/json"})
    Call<CurrentCustomerResponse> fetchCurrentCustomer(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization);

    /**
     * Looks up events by ids without an Authorization header.
     */
    @GET("events")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<EventResponse> fetchEventsForEventIds(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Query("ids") String ids, @Query("fields") String fields);

    /**
     * id selects the source image in the path; paging and fields are optional Strings.
     */
    @GET("images/{id}/similar")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchSimilarAssets(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Path("id") String id, @Query("page") String page, @Query("page_size") String pageSize, @Query("fields") String fields);

    /**
     * When fields is null it is left off, and only the two headers go out.
     */
    @GET("products")
    @Headers({"Content-Type: application/json"})
    Call<ProductsResponse> fetchProducts(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Query("fields") String fields);

    /**
     * Every filter is an optional String passed through unchanged; null ones, such as an open
     * dateTo, are left out.
     */
    @GET("downloads")
    @Headers({"Content-Type: application/json"})
    Call<DownloadHistoryResponse> fetchProfileDownloads(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Query("page") String page, @Query("page_size") String pageSize, @Query("product_type") String productType, @Query("date_from") String dateFrom, @Query("date_to") String dateTo);

    /**
     * Paged purchase history; page and pageSize are Strings, dropped when null.
     */
    @GET("purchased-assets")
    @Headers({"Content-Type: application/json"})
    Call<PurchaseResponse> fetchPurchases(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Query("page") String page, @Query("page_size") String pageSize);

    /**
     * Video search on a fixed path with no type segment; unlike the image searches it has
     * format_available and no embed_content_only, so any of its query values can be omitted.
     */
    @GET("search/videos")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<VideoAssetResponse> fetchVideoSearchResults(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Query("age_of_people") String ageOfPeople, @Query("exclude_nudity") Boolean excludeNudity, @Query("fields") String fields, @Query("format_available") String formatAvailable, @Query("keyword_ids") String keywordIds, @Query("license_models") String licenseModels, @Query("page") String page, @Query("page_size") String pageSize, @Query("phrase") String phrase, @Query("product_types") String productTypes, @Query("sort_order") String sortOrder);

    /**
     * Same parameters as fetchSearchResults plus collection_codes, which is appended last when it
     * is non-null.
     */
    @GET("search/images/{type}")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> fetchSearchResultsWithCollection(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Path("type") String type, @Query("age_of_people") String ageOfPeople, @Query("artists") String artists, @Query("compositions") String compositions, @Query("editorial_segments") String editorialSegments, @Query("embed_content_only") boolean embedContentOnly, @Query("ethnicity") String ethnicity, @Query("event_ids") String eventIds, @Query("exclude_nudity") Boolean excludeNudity, @Query("fields") String fields, @Query("graphical_styles") String graphicalStyles, @Query("keyword_ids") String keywordIds, @Query("license_models") String licenseModels, @Query("number_of_people") String numberOfPeople, @Query("orientations") String orientations, @Query("page") String page, @Query("page_size") String pageSize, @Query("phrase") String phrase, @Query("prestige_content_only") Boolean prestigeContentOnly, @Query("product_types") String productTypes, @Query("sort_order") String sortOrder, @Query("collection_codes") String collectionCodes);

    /**
     * The query list of fetchSearchResults, sent to search/images/ with no type segment.
     */
    @GET("search/images/")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<ImageAssetResponse> searchImages(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Query("age_of_people") String ageOfPeople, @Query("artists") String artists, @Query("compositions") String compositions, @Query("editorial_segments") String editorialSegments, @Query("embed_content_only") boolean embedContentOnly, @Query("ethnicity") String ethnicity, @Query("event_ids") String eventIds, @Query("exclude_nudity") Boolean excludeNudity, @Query("fields") String fields, @Query("graphical_styles") String graphicalStyles, @Query("keyword_ids") String keywordIds, @Query("license_models") String licenseModels, @Query("number_of_people") String numberOfPeople, @Query("orientations") String orientations, @Query("page") String page, @Query("page_size") String pageSize, @Query("phrase") String phrase, @Query("prestige_content_only") Boolean prestigeContentOnly, @Query("product_types") String productTypes, @Query("sort_order") String sortOrder);

    /**
     * Posts the account payload as JSON; Call<Void> discards any body, so success is judged from
     * the status code alone.
     */
    @Headers({"Content-Type: application/json"})
    @POST("customers")
    Call<Void> createUserAccount(@Header("Api-Key") String apiKey, @Header("Accept-Language") String acceptLanguage, @Header("Authorization") String authorization, @Body AccountCreationPayload accountCreationPayload);
}
