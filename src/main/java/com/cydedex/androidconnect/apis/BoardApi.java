/*
 * Retrofit interface for creating, reading, updating and deleting boards and for adding or
 * removing assets on a board, all on paths relative to the base URL. Every call carries an Api-Key
 * header and an authorization header supplied by the caller. HTTP header names are
 * case-insensitive, so "authorization" and "Authorization" send the same header. A call typed
 * Call<Void> discards the body and reports success only through the status code.
 */
package com.cydedex.androidconnect.apis;

import com.cydedex.androidconnect.events.BoardDeleteResponseEvent;
import com.cydedex.androidconnect.events.BoardUpdateResponseEvent;
import com.cydedex.androidconnect.events.RemoveAssetFromBoardResponseEvent;
import com.cydedex.androidconnect.model.BoardObject;
import com.cydedex.androidconnect.responses.BoardAssetsResponse;
import com.cydedex.androidconnect.responses.BoardCreationResponse;
import com.cydedex.androidconnect.responses.BoardResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BoardApi {
    @PUT("boards/{boardId}/assets/{assetId}")
    Call<Void> addAssetToBoard(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Path("boardId") String boardId, @Path("assetId") String assetId);

    @Headers({"Content-Type: application/json"})
    @POST("boards")
    Call<BoardCreationResponse> createBoard(@Header("Api-Key") String apiKey, @Header("Authorization") String authorization, @Body BoardObject boardObject);

    @DELETE("boards/{boardId}")
    Call<BoardDeleteResponseEvent> deleteBoard(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Path("boardId") String boardId);

    @GET("boards/{boardId}")
    Call<BoardAssetsResponse> fetchBoardAssets(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Path("boardId") String boardId);

    /**
     * page is a primitive int, so it is always sent: for example, page 2 gives boards?page=2.
     */
    @GET("boards")
    Call<BoardResponse> fetchBoards(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Query("page") int page);

    @DELETE("boards/{boardId}/assets/{assetId}")
    Call<RemoveAssetFromBoardResponseEvent> removeAssetFromBoard(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Path("boardId") String boardId, @Path("assetId") String assetId);

    /**
     * Sends the JSON-serialized BoardObject as the new board content, the same body type that
     * createBoard posts.
     */
    @PUT("boards/{boardId}")
    @Headers({"Content-Type: application/json"})
    Call<BoardUpdateResponseEvent> updateBoard(@Header("Api-Key") String apiKey, @Header("authorization") String authorization, @Path("boardId") String boardId, @Body BoardObject boardObject);
}
