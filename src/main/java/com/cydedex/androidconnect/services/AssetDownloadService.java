/*
 * Saves remote assets to device storage when AssetDownloadRequestEvent asks for it. A Retrofit
 * call fetches the file, then an AsyncTask writes the body to disk through
 * DownloadUtility.saveToDisk. Progress, completion and error codes go out as bus events. Running
 * tasks sit in a table keyed by file name; a cancel event looks one up by its asset id, and each
 * task removes its own entry when it finishes or is cancelled.
 */
package com.cydedex.androidconnect.services;

import android.content.Context;
import android.os.AsyncTask;

import com.cydedex.androidconnect.apis.AssetDownloadApi;
import com.cydedex.androidconnect.events.AssetDownloadCancelEvent;
import com.cydedex.androidconnect.events.AssetDownloadErrorEvent;
import com.cydedex.androidconnect.events.AssetDownloadFinishedEvent;
import com.cydedex.androidconnect.events.AssetDownloadProgressEvent;
import com.cydedex.androidconnect.events.AssetDownloadRequestEvent;
import com.cydedex.androidconnect.utilities.DownloadUtility;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AssetDownloadService extends ATokenBasedService {
    private Retrofit mRetrofit;
    private Context mContext;

    /**
     * Holds each task from its put until its onPostExecute or onCancelled; a second download with
     * the same file name replaces the earlier entry.
     */
    private HashMap<String, AsyncTask<Void, Integer, Integer>> mTaskTable;
    public AssetDownloadService(EventBus bus, Retrofit retrofit, Context context) {
        super(context);
        mBus = bus;
        mBus.register(this);
        mRetrofit = retrofit;
        mContext = context;

        mTaskTable = new HashMap<>();
    }

    @Subscribe
    public void onAssetDownloadRequestEvent(AssetDownloadRequestEvent event) {
        // When the asset is not to be saved, nothing is fetched and the finished event is posted
        // at once.
        if(event.getSaveToDevice()) {
            downloadFile(event.getUri(), event.getFileName(), event.getFileExtension());
        } else {
            mBus.post(new AssetDownloadFinishedEvent(event.getFileName()));
        }
    }

    @Subscribe
    public void onAssetDownloadCancelEvent(AssetDownloadCancelEvent event) {
        // cancel(true) interrupts the task's thread and sets the flag that checkForCancelled
        // reads. A task not yet finished then ends through onCancelled, not onPostExecute. A key
        // with no entry does nothing.
        AsyncTask task = mTaskTable.get(event.getAssetId());
        if(task != null) task.cancel(true);
    }

    /**
     * Returns as soon as the request is queued; every outcome reaches callers only as a bus event.
     */
    public void downloadFile(String downloadUri, final String fileName, final String fileExtension) {
        AssetDownloadApi assetDownloadApi = mRetrofit.create(AssetDownloadApi.class);
        Call<ResponseBody> call = assetDownloadApi.downloadFile(downloadUri);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if(response.isSuccessful()) {

                        // saveToDisk runs on the task's background thread, while onPostExecute,
                        // onProgressUpdate and onCancelled run on the main thread, where the
                        // events are posted.
                        AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
                        @Override
                        protected Integer doInBackground(Void... fileUrl) {
                            return DownloadUtility.saveToDisk(response.body(), fileName,
                                    fileExtension, mContext, new DownloadUtility.ProgressCallback() {
                                @Override
                                public void onProgress(int progress) {
                                    // publishProgress takes varargs, so the value is wrapped in a
                                    // one-element array. onProgressUpdate posts element 0, so 40
                                    // becomes AssetDownloadProgressEvent(40), with no file name
                                    // attached.
                                    Integer[] pct = new Integer[1];
                                    pct[0] = progress;
                                    publishProgress(pct);
                                }
                            }, new DownloadUtility.IsCancelledCallback() {
                                @Override
                                public boolean checkForCancelled() {
                                    return isCancelled();
                                }
                            });
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            // The entry is removed before any event is posted. Results other than
                            // DOWNLOAD_SUCCESSFUL and DOWNLOAD_FAILED to DOWNLOAD_FAILED_CANT_WRITE post nothing.
                            mTaskTable.remove(fileName);
                            switch(result) {
                                case DownloadUtility.DOWNLOAD_SUCCESSFUL:
                                    mBus.post(new AssetDownloadFinishedEvent(fileName));
                                    break;
                                case DownloadUtility.DOWNLOAD_FAILED:
                                case DownloadUtility.DOWNLOAD_FAILED_FILE_TOO_LARGE:
                                case DownloadUtility.DOWNLOAD_FAILED_NETWORK:
                                case DownloadUtility.DOWNLOAD_FAILED_FILE_NOT_FOUND:
                                case DownloadUtility.DOWNLOAD_FAILED_PERMISSION:
                                case DownloadUtility.DOWNLOAD_FAILED_CANT_WRITE:
                                    mBus.post(new AssetDownloadErrorEvent(fileName, result));
                                    break;
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Integer... progress) {
                            mBus.post(new AssetDownloadProgressEvent(progress[0]));
                        }

                        @Override
                        protected void onCancelled() {
                            // Removing the entry here matters because onPostExecute is skipped
                            // after cancel, and no event is posted for a cancelled download.
                            mTaskTable.remove(fileName);
                        }
                    };

                    // Stored before execute so a cancel event that arrives while the task runs can
                    // find it.
                    mTaskTable.put(fileName, task);
                    task.execute();

                } else {
                    // HTTP errors and transport failures both report DOWNLOAD_FAILED.
                    mBus.post(new AssetDownloadErrorEvent(fileName, DownloadUtility.DOWNLOAD_FAILED));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The request failed before any task existed, so there is no table entry to clear.
                mBus.post(new AssetDownloadErrorEvent(fileName, DownloadUtility.DOWNLOAD_FAILED));
            }

        });

    }

}
