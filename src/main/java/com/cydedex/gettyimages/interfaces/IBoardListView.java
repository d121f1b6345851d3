/*
 * Board list screen operations for its presenter: signed-in and signed-out layouts, refresh,
 * retry, registration and prompt handling, spinners and toasts. displayLoggedOutLayout and
 * displayToast each come in two overloads.
 */
package com.cydedex.gettyimages.interfaces;

import com.cydedex.androidconnect.model.Board;

import java.util.ArrayList;

public interface IBoardListView extends GettyView {

    void showWebViewForSignIn();

    void displayBoardsForLoggedInUser(ArrayList<Board> result);

    void displayNoBoardsForLoggedInUser();

    void displayLoggedOutLayout();

    void refreshBoards(ArrayList<Board> boards);

    void stopRefreshing();

    void dismissMaterialPrompt();

    void displayLoggedOutLayout(boolean b);

    void displayRetryBoardsRequest();

    void showRegistrationDialog();

    void hideSpinner();

    void showSpinner();

    void displayMaterialPrompt();

    void displayToast(String text);

    void displayToast(int message);
}
