package com.cydedex.gettyimages.interfaces;

import android.content.Context;

/**
 * Every activity and fragment has common methods required
 * for the presenter to do its job which it can access by
 * using this definition of the GettyView.
 */

public interface GettyView {

    /**
     * Presenters get their Context through the view instead of keeping their own.
     */
    Context getContextForPresenter();

    void showLoginActivity();

}
