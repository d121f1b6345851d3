/*
 * Answers keyword-suggestion requests posted on the default EventBus by calling the suggestion
 * server through Retrofit and posting the display texts back. The constructor builds the Retrofit
 * client, registers on the bus and picks the query locale from the device language. Each
 * SuggestedKeywordRequestEvent starts one asynchronous call. Only a successful HTTP reply produces
 * a SuggestedKeywordResponseEvent. An error reply is only logged and a transport failure is
 * ignored, so the requester gets no event in either case.
 */
package com.cydedex.gettyimages;

import android.util.Log;

import com.cydedex.androidconnect.apis.SearchSuggestionApi;
import com.cydedex.androidconnect.events.SuggestedKeywordRequestEvent;
import com.cydedex.androidconnect.events.SuggestedKeywordResponseEvent;
import com.cydedex.androidconnect.responses.SearchSuggestionKeywordResponse;
import com.cydedex.androidconnect.utilities.ServerAddressUtility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchSuggestionService {

    private Retrofit mRetrofit;
    private EventBus mBus = EventBus.getDefault();
    /**
     * this is the default locale we query for when doing suggested words
     */
    private String mLocale = "en-US";



    public SearchSuggestionService() {

        String baseURL = ServerAddressUtility.resolve("http://suggest.example/");

        GsonBuilder mGsonBuilder = new GsonBuilder();
        // UPPER_CAMEL_CASE maps a Java field such as completedKeywords to the JSON key
        // "CompletedKeywords".
        mGsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        mGsonBuilder.setLenient();
        Gson gson = mGsonBuilder.create();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // EventBus throws if the same object registers twice, so the check guards against that.
        if (!mBus.isRegistered(this)) {

            mBus.register(this);

        }

        //this is how im figuring out the best locale to query
        String trueLocal = Locale.getDefault().getLanguage();


        // Always replaces the "en-US" field default with a value derived from the device's
        // language code.
        mLocale = LocalizationUtilities.getLocaleForSearchSuggestions(trueLocal);
    }

    @Subscribe
    public void onSuggestedKeywordRequest(SuggestedKeywordRequestEvent e) {

        SearchSuggestionApi suggestionApi = mRetrofit.create(SearchSuggestionApi.class);

        // Sends the locale, the fixed "creative" value, the text carried by the event, and true.
        Call<SearchSuggestionKeywordResponse> call = suggestionApi.fetchSearchSuggestedKeywords(mLocale,"creative",e.getText(),true);

        call.enqueue(new Callback<SearchSuggestionKeywordResponse>() {
            @Override
            public void onResponse(Call<SearchSuggestionKeywordResponse> call, Response<SearchSuggestionKeywordResponse> response) {

                if(!response.isSuccessful())
                {
                    Log.d("keywords", "fail");

                }
                else
                {
                    //this is how we parse the json.  the results are all in 'completed keywords'
                    ArrayList<Map<String,String>> keywordObjects = response.body().completedKeywords;
                    ArrayList<String> keywords = new ArrayList<>();
                    int iter;

                    for (iter = 0; iter < keywordObjects.size(); iter ++ ) {

                        // Map.get gives null when an entry lacks "DisplayText", and that null is
                        // still added, so the posted list keeps one element per server entry in
                        // server order.
                        String keyword = keywordObjects.get(iter).get("DisplayText");
                        keywords.add(keyword);
                    }
                    mBus.post(new SuggestedKeywordResponseEvent(keywords));
				}
            }

            @Override
            public void onFailure(Call<SearchSuggestionKeywordResponse> call, Throwable t) {
			

                          }
        });

    }

}
