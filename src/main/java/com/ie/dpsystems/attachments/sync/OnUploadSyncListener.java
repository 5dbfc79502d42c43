/*
 * Callbacks for one attachment upload: completion by transaction id, failure, progress.
 */
package com.ie.dpsystems.attachments.sync;

public interface OnUploadSyncListener {
    void OnComplete(String tranId);
    void OnException(Exception ex);
    void OnProgress(int percent);
}
