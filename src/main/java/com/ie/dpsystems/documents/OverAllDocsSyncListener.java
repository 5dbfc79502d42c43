/*
 * Callbacks reporting overall sync completion, per-document progress and errors.
 */
package com.ie.dpsystems.documents;

public interface OverAllDocsSyncListener {
    void OnComplete();
    void OnProgress(String tranId,int progress);
    void OnException(Exception x);
}
