/*
 * Turns board request events from the bus into calls on the Retrofit BoardApi and posts a matching
 * response event when each call returns. Every call sends the API key and a "Bearer " header built
 * from the stored login token. Add, create, list and fetch-assets read that token through
 * mContext; remove, update and delete read it through the event's context and release it in their
 * callbacks. All handlers but deleteBoard pass error replies to checkForExpiredTokenError first,
 * so a 401 queues the request for replay after sign-in instead of posting a failure.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;
import android.os.Bundle;

import com.cydedex.androidconnect.apis.BoardApi;
import com.cydedex.androidconnect.events.AddAssetToBoardRequestEvent;
import com.cydedex.androidconnect.events.AddAssetToBoardResponseEvent;
import com.cydedex.androidconnect.events.BoardAssetsRequestEvent;
import com.cydedex.androidconnect.events.BoardAssetsResponseEvent;
import com.cydedex.androidconnect.events.BoardCreationEvent;
import com.cydedex.androidconnect.events.BoardCreationResponseEvent;
import com.cydedex.androidconnect.events.BoardDeleteRequestEvent;
import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardRequestEvent;
import com.cydedex.androidconnect.events.BoardResponseEvent;
import com.cydedex.androidconnect.events.BoardUpdateRequestEvent;
import com.cydedex.androidconnect.events.BoardUpdateResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardRequestEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.model.BoardObject;
import com.cydedex.androidconnect.responses.BoardAssetsResponse;
import com.cydedex.androidconnect.responses.BoardCreationResponse;
import com.cydedex.androidconnect.responses.BoardResponse;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BoardService extends ATokenBasedService {
    /**
     * Joined in front of the stored token to form the header value, so token abc is sent as
     * "Bearer abc".
     */
    private static final String BEARER = "Bearer ";

    /**
     * Passed first to every BoardApi call in this class.
     */
    private final String mApiKey;
    private Retrofit mRetrofit;
    /**
     * Holds the same context given to super, whose own field checkForExpiredTokenError uses to log
     * out.
     */
    private Context mContext;

    private Integer boardRequestsCount = 0;

    public BoardService(String apiKey, EventBus bus, Retrofit retrofit, Context context) {
        super(context);
        mApiKey = apiKey;
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
        mContext = context;
    }

    @Subscribe
    public void onAddAssetToBoard(AddAssetToBoardRequestEvent event) {
        addAssetToBoard(event);
    }

    /**
     * The response event carries the HTTP status code; a transport failure reports
     * HTTP_INTERNAL_ERROR (500) instead. Only a successful add logs BOARD_ASSET_ADDED to Firebase
     * Analytics, with the board id under "Board" and the asset id under "AssetId".
     */
    private void addAssetToBoard(final AddAssetToBoardRequestEvent event) {
        BoardApi boardApi = mRetrofit.create(BoardApi.class);
        // The token is read when the event is handled, so an event replayed after sign-in picks up
        // the new token.
        String accessToken = BEARER + LoginStorageUtils.getToken(mContext);

        final String assetId = event.mAssetId;
        final String boardId = event.mBoardId;
        Call<Void> call = boardApi.addAssetToBoard(mApiKey, accessToken, boardId, assetId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(!response.isSuccessful()) {
                    // A non-401 error posts the same response event type as success, told apart
                    // only by its status code, for example 404.
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new AddAssetToBoardResponseEvent(assetId, boardId, response.code(), event, event.getRequester()));
                    }
                } else {
                    mBus.post(new AddAssetToBoardResponseEvent(assetId, boardId, response.code(), event, event.getRequester()));
                    Bundle bundle = new Bundle();
                    bundle.putString("Board", boardId);
                    bundle.putString("AssetId", assetId);
                    FirebaseAnalytics.getInstance(mContext).logEvent("BOARD_ASSET_ADDED", bundle);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mBus.post(new AddAssetToBoardResponseEvent(assetId, boardId, HttpURLConnection.HTTP_INTERNAL_ERROR, event, event.getRequester()));
            }
        });

    }

    @Subscribe
    public void onRemoveAssetFromBoard(RemoveAssetFromBoardRequestEvent event) {
        removeAssetFromBoard(event);
    }
    private void removeAssetFromBoard(final RemoveAssetFromBoardRequestEvent event){
        BoardApi boardApi = mRetrofit.create(BoardApi.class);
        // The token comes through the event's context. Every callback branch below calls
        // releaseContext, except the 401 one, whose event is replayed.
        String accessToken = LoginStorageUtils.getToken(event.getContext());
        String boardid = event.boardId;
        final String asset = event.assetId;

        Call<RemoveAssetFromBoardResponseEvent> call = boardApi.removeAssetFromBoard(mApiKey, BEARER.concat(accessToken), boardid, asset);
        // request() only builds the HTTP request without sending it; enqueue below performs the
        // call.
        call.request();
        call.enqueue(new Callback<RemoveAssetFromBoardResponseEvent>() {
            @Override
            public void onResponse(Call<RemoveAssetFromBoardResponseEvent> call, Response<RemoveAssetFromBoardResponseEvent> response) {
                if(response.isSuccessful()) {
                    event.releaseContext();
                    boolean success = response.isSuccessful();
                    // Reports only a success flag, not the HTTP status code; the flag is true on
                    // this branch and false on every other.
                    mBus.post(new RemoveAssetFromBoardResponseEvent(asset, event.boardId, success));
                } else {
                    // An event queued for replay after a 401 keeps its context, which gives the
                    // new token when it is posted again.
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        event.releaseContext();
                        mBus.post(new RemoveAssetFromBoardResponseEvent(asset, event.boardId, false));
                    }
                }
            }

            @Override
            public void onFailure(Call<RemoveAssetFromBoardResponseEvent> call, Throwable t) {
                event.releaseContext();
                mBus.post(new RemoveAssetFromBoardResponseEvent(asset, event.boardId, false));
            }
        });
    }

    @Subscribe
    public void onBoardUpdate(BoardUpdateRequestEvent event) {
        updateBoard(event);
    }
    /**
     * Sends the new name and description as a BoardObject for board mBoardId. Only a successful
     * reply posts BoardUpdateResponseEvent, with its status code; other errors and transport
     * failures release the context and post nothing.
     */
    private void updateBoard(final BoardUpdateRequestEvent event){
        BoardApi boardApi = mRetrofit.create(BoardApi.class);
        String accessToken = LoginStorageUtils.getToken(event.getContext());
        final BoardObject object = new BoardObject(event.mBoardName, event.mBoardDescription);
        Call<BoardUpdateResponseEvent> call = boardApi.updateBoard(mApiKey, BEARER.concat(accessToken), event.mBoardId, object);

        call.request();
        call.enqueue(new Callback<BoardUpdateResponseEvent>() {
            @Override
            public void onResponse(Call<BoardUpdateResponseEvent> call, Response<BoardUpdateResponseEvent> response) {
                if(response.isSuccessful()) {
                    mBus.post(new BoardUpdateResponseEvent(event.mBoardId, response.code()));
                    // With the default POSTING mode, subscribers of the response run inside post,
                    // while the context is still held.
                    event.releaseContext();
                } else {
                    // An event queued for replay after a 401 keeps its context for the new token.
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        event.releaseContext();
                    }
                }

            }

            @Override
            public void onFailure(Call<BoardUpdateResponseEvent> call, Throwable t) {
                event.releaseContext();
            }
        });
    }

    @Subscribe
    public void OnCreateBoardEvent(BoardCreationEvent event) {
        createBoard(event);
    }
    /**
     * On success, logs BOARD_CREATION to Firebase Analytics with the name under "BoardName" and
     * the description under "Board", then posts the status code with the new board's id from the
     * reply body. Non-401 errors and transport failures both post HTTP_INTERNAL_ERROR (500) with a
     * null id, so the actual error status is not passed on.
     */
    private void createBoard(final BoardCreationEvent event) {
        BoardApi boardApi = mRetrofit.create(BoardApi.class);
        String accessToken = LoginStorageUtils.getToken(mContext);

        final BoardObject boardObject = new BoardObject(event.mName, event.mDescription);
        Call<BoardCreationResponse> call = boardApi.createBoard(mApiKey, BEARER.concat(accessToken), boardObject);
        call.enqueue(new Callback<BoardCreationResponse>() {
            @Override
            public void onResponse(Call<BoardCreationResponse> call, Response<BoardCreationResponse> response) {
                if(!response.isSuccessful()) {
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        mBus.post(new BoardCreationResponseEvent(HttpURLConnection.HTTP_INTERNAL_ERROR, null));
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("BoardName", boardObject.name);
                    bundle.putString("Board", boardObject.description);
                    FirebaseAnalytics.getInstance(mContext).logEvent("BOARD_CREATION", bundle);

                    // The body is read without a null check, so a success reply must carry a body
                    // with an id.
                    mBus.post(new BoardCreationResponseEvent(response.code(), response.body().id));
                }
            }

            @Override
            public void onFailure(Call<BoardCreationResponse> call, Throwable t) {
                mBus.post(new BoardCreationResponseEvent(HttpURLConnection.HTTP_INTERNAL_ERROR, null));
            }
        });
    }

    @Subscribe
    public void onBoardDeleteRequestEvent(final BoardDeleteRequestEvent event) {
        deleteBoard(event);
    }
    /**
     * Posts BoardDeleteResponseEvent with the status code for any HTTP reply, success or error,
     * 401 included, since expired tokens are not checked here. A transport failure only releases
     * the context and posts nothing.
     */
    private void deleteBoard(final BoardDeleteRequestEvent event) {
        BoardApi boardsApi = mRetrofit.create(BoardApi.class);
        String accessToken = LoginStorageUtils.getToken(event.getContext());
        Call<BoardDeleteResponseEvent> call = boardsApi.deleteBoard(mApiKey, BEARER.concat(accessToken), event.mBoardId);
        call.enqueue(new Callback<BoardDeleteResponseEvent>() {
            @Override
            public void onResponse(Call<BoardDeleteResponseEvent> call, Response<BoardDeleteResponseEvent> response) {
                // The context is released before posting here, unlike updateBoard, which posts
                // first.
                event.releaseContext();
                mBus.post(new BoardDeleteResponseEvent(event.mBoardId, response.code()));
            }

            @Override
            public void onFailure(Call<BoardDeleteResponseEvent> call, Throwable t) {
                event.releaseContext();
            }
        });
    }


    /**
     * Fetches the page of boards given by event.page; each reply names the event's requester and
     * carries the total boardCount from the body.
     */
    @Subscribe
    public void getBoards(final BoardRequestEvent event) {
        boardRequestsCount++;
        BoardApi boardApi = mRetrofit.create(BoardApi.class);

        String accessToken = LoginStorageUtils.getToken(mContext);
        Call<BoardResponse> call = boardApi.fetchBoards(mApiKey, BEARER + accessToken, event.page);
        call.enqueue(new Callback<BoardResponse>() {
            @Override
            public void onResponse(Call<BoardResponse> call, Response<BoardResponse> response) {
                if(!response.isSuccessful()) {
                    if(!checkForExpiredTokenError(response, event, event.getRequester())) {
                        int count = 0;
                        // An error reply may have no parsed body, so the count falls back to 0
                        // when it is null, matching the transport-failure case below.
                        if(response.body() != null) {
                            count = response.body().boardCount;
                        }
                        mBus.post(new BoardResponseEvent(response.isSuccessful(), null, event.getRequester(), count));
                    }
                } else {
                    // A successful reply posts the boards list and boardCount from the body, so
                    // the body must be present.
                    mBus.post(new BoardResponseEvent(response.isSuccessful(), response.body().boards, event.getRequester(), response.body().boardCount));
                }
            }

            @Override
            public void onFailure(Call<BoardResponse> call, Throwable t) {
                mBus.post(new BoardResponseEvent(false, null, event.getRequester(), 0));
            }

        });
    }

    @Subscribe
    public void onRetrieveBoardContentsRequest(final BoardAssetsRequestEvent event) {
        getBoard(event);
    }

    /**
     * Fetches the assets, description, last-updated date and name of board mBoardId. Failures post
     * success false with all four fields null; unlike the list reply, this event names no
     * requester.
     */
    private void getBoard(final BoardAssetsRequestEvent event){
        BoardApi boardApi = mRetrofit.create(BoardApi.class);

        String accessToken = LoginStorageUtils.getToken(mContext);
        Call<BoardAssetsResponse> call = boardApi.fetchBoardAssets(mApiKey, BEARER + accessToken, event.mBoardId);
        call.enqueue(new Callback<BoardAssetsResponse>() {
            @Override
            public void onResponse(Call<BoardAssetsResponse> call, Response<BoardAssetsResponse> response) {
                if(!response.isSuccessful())    {
                    if(!checkForExpiredTokenError(response, event, event.getRequester()))   {
                        mBus.post(new BoardAssetsResponseEvent(response.isSuccessful(), null, null, null, null));
                    }
                } else {
                    mBus.post(new BoardAssetsResponseEvent(response.isSuccessful(), response.body().assets, response.body().description, response.body().lastupdateddate, response.body().name));

                }
            }

            @Override
            public void onFailure(Call<BoardAssetsResponse> call, Throwable t) {
                mBus.post(new BoardAssetsResponseEvent(false, null, null, null, null));
            }
        });
    }
}
