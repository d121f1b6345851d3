/*
 * Download screen operations for its presenter, covering the download flow from preparation
 * through progress, cancellation, completion and errors, plus the usage, free comp and full
 * product options. It redeclares getContextForPresenter with the same signature as GettyView.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Context;

import com.cydedex.androidconnect.model.MediaAsset;
import com.cydedex.androidconnect.model.Product;

import java.util.ArrayList;

public interface IDownloadView extends GettyView {

    Context getContextForPresenter();

    void prepareUIForFileDownload();

    void showDownloadProgress(int progress);

    void cancelDownload();

    void downloadFinished();

    void showUIForAllowedUseOfDownload();

    void showDownloadErrorUI(String message);

    void showRequestFailureView();

    void showIndeterminateSpinner();

    void showUIForFreeCompDownload();

    void showUIForFullDownload(ArrayList<Product> products, MediaAsset asset);
}
