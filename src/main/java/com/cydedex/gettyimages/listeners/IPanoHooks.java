/*
 * Three lifecycle callbacks that an implementer supplies for destroy, pause and resume.
 */
package com.cydedex.gettyimages.listeners;

public interface IPanoHooks {

    void onDestroyHook();

    void onPauseHook();

    void onResumeHook();
}
