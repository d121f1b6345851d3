package com.cydedex.gettyimages.interfaces;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;

/**
 * interface that defines what a view for MainActivity can do for its presenter
 */
public interface IMainView extends GettyView {
    void showActivity(Intent intent);
    /**
     * Exposes the feedback prompt view so the presenter can drive it.
     */
    DefaultLayoutPromptView getFeedbackPromptView();
    /**
     * Returns the pager itself, so the presenter can read or change the current page.
     */
    ViewPager getViewPager();
    void fadeInHeaderGradientView();
    void fadeOutHeaderGradientView();
    void prepToolbarForCircularReveal();
    void animateSplash();
    void showPopupMenu();
    View getGradientView();
}
