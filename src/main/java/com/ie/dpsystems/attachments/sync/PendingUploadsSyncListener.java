/*
 * Callbacks for a whole batch of pending uploads: completion, progress and errors.
 */
package com.ie.dpsystems.attachments.sync;

public interface PendingUploadsSyncListener {
    void OnComplete();
    void OnProgress(int percent);
    void OnException(Exception ex);
}
