/*
 * Adds filter-list navigation and header height adjustment to the showcase view.
 */
package com.cydedex.gettyimages.interfaces;

import android.content.Intent;

public interface IOlympicsView extends IShowcaseView {
    void showFilterListActivity(Intent intent);

    void adjustHeaderHeight(int headerHeight);
}
