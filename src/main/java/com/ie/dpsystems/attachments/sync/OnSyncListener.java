/*
 * Callbacks for one attachment download: finished file details, failure, or percent progress.
 */
package com.ie.dpsystems.attachments.sync;

public interface OnSyncListener {
    void OnComplete(String tranId, String relativeUri, String fileName, long fileSize);
    void OnException(Exception ex);
    void OnProgress(int percent);
}
