/*
 * Olympics filter list operations: show string items sharing one click listener, set the title,
 * and pass on the selection as an intent.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public interface OlympicsFilterListView extends GettyView {

    Context getContext();

    void showFilterList(ArrayList<String> items, View.OnClickListener onClickListener);

    void setActionBarTitle(String title);

    void userMadeSelection(Intent intent);
}
