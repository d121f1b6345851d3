/*
 * Builds, once at process start, the Gson settings, Retrofit clients and service objects the app
 * shares, then starts Fresco, the Facebook SDK and Amplify. Each Retrofit client is bound to one
 * base URL and is built before the services that receive it. Most services are also handed the
 * default EventBus. The services are kept in fields of the Application, so they live as long as
 * the process. Channel data gets its own Gson without the underscore naming policy, so its JSON
 * keys must match Java field names exactly.
 */
package com.cydedex.gettyimages;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.cydedex.androidconnect.services.AWSCacheService;
import com.cydedex.androidconnect.services.AssetDownloadService;
import com.cydedex.androidconnect.services.BoardService;
import com.cydedex.androidconnect.services.ChannelService;
import com.cydedex.androidconnect.services.ConnectService;
import com.cydedex.androidconnect.services.FirebaseNotificationService;
import com.cydedex.androidconnect.services.TrendingService;
import com.cydedex.androidconnect.utilities.ServerAddressUtility;
import com.cydedex.gettyimages.Services.AWSMobileAppCache;
import com.cydedex.gettyimages.Services.FacebookService;
import com.github.stkent.amplify.tracking.Amplify;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Modifier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 * This is the Application-level class, which wires up the ConnectServices
 */
public class GettyApplication extends Application {
    /**
     * The key is passed to ConnectService, FacebookService and BoardService.
     */
    private static final String apiKey = "YOUR_API_KEY"; // getty api key
    /**
     * Every base URL goes through ServerAddressUtility.resolve before use. Each one ends in "/",
     * which Retrofit requires of a base URL.
     */
    private static final String apiBaseUrl = ServerAddressUtility.resolve("https://api.images.example:443/v3/");

    private static final String trendingBaseUrl = ServerAddressUtility.resolve("https://s3-us-west-2.amazonaws.com/mobile-apps-api/recommendations/ios/");
    private static final String awsCacheBaseUrl = ServerAddressUtility.resolve("https://s3-us-west-2.amazonaws.com/mobile-apps-api/");
    private static final String channelsBaseUrl = ServerAddressUtility.resolve("https://firebasestorage.googleapis.com/");
    private static final String olympicsBaseUrl = ServerAddressUtility.resolve("https://s3.amazonaws.com/example-userfiles-mobilehub-0000000000/");

    private Retrofit mRetrofit;
    private Retrofit mTrendingRetrofit;
    private Retrofit mOlympicsRetrofit;
    private Retrofit mAwsRetrofit;

    private ConnectService mConnectService;
    private AssetDownloadService mAssetDownloadService;
    private BoardService mBoardService;
    private TrendingService mTrendingService;
    private AWSCacheService mOlympicsAWSService;
    private AWSMobileAppCache mAWSMobileService;
    private FacebookService mFacebookService;
    private SearchSuggestionService mSuggestionService;
    public FirebaseNotificationService mFirebaseNotificationService;
    private ChannelService mChannelsService;

    @Override
    public void onCreate() {
        super.onCreate();

        GsonBuilder gsonBuilder = new GsonBuilder();
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as displaySizes to the JSON key
        // display_sizes. Lenient parsing accepts loosely formed JSON, and serializeNulls writes
        // null fields out instead of dropping them.
        Gson gson = gsonBuilder
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLenient()
                .serializeNulls()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();

        // This one client, on the main API URL, is shared by AssetDownloadService, ConnectService
        // and BoardService.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mTrendingRetrofit = new Retrofit.Builder()
                .baseUrl(trendingBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mAwsRetrofit = new Retrofit.Builder()
                .baseUrl(awsCacheBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The services are created only after the Retrofit clients they take exist. Moving these
        // lines above the builders would pass them null.
        mAWSMobileService = new AWSMobileAppCache(EventBus.getDefault(), mAwsRetrofit);
        mAssetDownloadService = new AssetDownloadService(EventBus.getDefault(), mRetrofit, getApplicationContext());
        mConnectService = new ConnectService(apiKey, EventBus.getDefault(), mRetrofit, getApplicationContext());
        mFacebookService = new FacebookService(apiKey, getApplicationContext());
        // BoardService receives the Application itself, while the other services receive
        // getApplicationContext().
        mBoardService = new BoardService(apiKey, EventBus.getDefault(), mRetrofit, this);
        mTrendingService = new TrendingService(EventBus.getDefault(), mTrendingRetrofit);
        mSuggestionService = new SearchSuggestionService();
        mFirebaseNotificationService = new FirebaseNotificationService();

        // Same settings as the main Gson minus the naming policy, so channel fields are matched by
        // their exact Java names.
        GsonBuilder channelGsonBuilder = new GsonBuilder();
        Gson channelGson = channelGsonBuilder
                .setLenient()
                .serializeNulls()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .create();

        // Kept in a local variable, so ChannelService holds the only reference to this client.
        Retrofit channelsRetrofit = new Retrofit.Builder()
                .baseUrl(channelsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(channelGson))
                .build();

        mChannelsService = new ChannelService(EventBus.getDefault(), channelsRetrofit);

        // non-connect initializations --- mostly for facebook and fresco
        Fresco.initialize(this);
        // The Facebook SDK is initialized here before AppEventsLogger.activateApp runs on the next
        // line. Fresco, just above, is initialized before any of its views can be inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Amplify is set up with a feedback address and its default prompt rules.
        Amplify.initSharedInstance(this)
                .setFeedbackEmailAddress("feedback@app.example")
                .applyAllDefaultRules();
    }
}
