package com.cydedex.gettyimages.interfaces;

/**
 * callback for DialogAddToBoard or DialogSpecMonitor which is called when it's about to be dismissed.
 */
public interface ADPDialogLock {
    /**
     * Runs just before the dialog closes. It takes no arguments, so the implementer decides what
     * to restore.
     */
    void onDismiss();
}
