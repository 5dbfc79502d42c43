/*
 * Uploads every pending attachment from four categories in one batch and shows a horizontal
 * progress dialog while it runs. SyncDisplayingProgress moves onto the UI thread, builds the
 * dialog, then starts all the uploads. Overall progress is the average of each upload's latest
 * percent. The batch finishes once every upload has either completed or failed. Completion and
 * progress are posted back with runOnUiThread before the dialog is touched.
 */
package com.ie.dpsystems.attachments.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ie.dpsystems.syncfromserver.SyncDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PendingUploadsSync {

    /**
     * All uploads start at once rather than one after another. The id lists are joined in the
     * order actions, call tags, calls, tags.
     */
    private static void  StartAllActionsPendingUploads(final Context applicationContext, final PendingUploadsSyncListener listener){


        List<Integer> actions=  Sync.GetPendingUploads("Actions");
        List<Integer> calls=  Sync.GetPendingUploads("Calls");
        List<Integer> callTags=  Sync.GetPendingUploads("CallTags");
        List<Integer> tags=  Sync.GetPendingUploads("Tags");

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.addAll(actions);
        ids.addAll(callTags);
        ids.addAll(calls);
        ids.addAll(tags);

        final int numberOfFiles = ids.size();

        // With nothing to upload, or no network, the listener completes at once, so the caller's
        // dialog is dismissed instead of waiting.
        if(numberOfFiles==0){
            listener.OnComplete();
            return;
        }

        if (!SyncDialog.IsConnectedToTheNetwork(applicationContext)) {
            listener.OnComplete();
            return;
        }

        // Each file can add up to 100, so overall progress is the sum of the latest percents over
        // numberOfFiles*100. For example, three files at 100, 50 and 0 give 150/300, which is 50.
        final int overAll100=numberOfFiles*100;
        // A one-element array, because the anonymous listeners can only capture final variables
        // yet must share and change the count.
        final int[] completedFiles = new int[1];
        // Holds the latest percent per device id; each put replaces the earlier value, so a file
        // is never counted twice in the sum.
        final HashMap<Integer,Integer> map = new HashMap<Integer, Integer>();

        for (final Integer deviceId: ids) {
            UploadProcessModel.UploadAttachment(applicationContext, deviceId, new OnUploadSyncListener() {
                @Override
                public void OnComplete(String tranId) {
                    //if all
                    completedFiles[0]=completedFiles[0]+1;
                    if(completedFiles[0]>=numberOfFiles){
                        listener.OnComplete();
                    }
                }

                @Override
                public void OnProgress(int percent) {
                    map.put(deviceId,percent);

                    int sumPercent = 0;
                    for (int progress : map.values()){
                        sumPercent+=progress;
                    }

                    double newPercent = ((double)sumPercent/(double)overAll100) *100d;

                    listener.OnProgress((int)newPercent);
                }

                // A failed upload still counts toward completion, so the batch finishes even when
                // some files fail; the error itself is not passed on.
                @Override
                public void OnException(Exception ex) {
                    //if all
                    completedFiles[0]=completedFiles[0]+1;
                    if(completedFiles[0]>=numberOfFiles){
                        listener.OnComplete();
                    }
                }
            });
        }
    }

    /**
     * Can be called from a background thread, because all the work is posted to the activity's UI
     * thread.
     */
    public static void SyncDisplayingProgress(final Activity activity, final PendingUploadsSyncListener listener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SyncDisplayingProgressNotSafe(activity,listener);
            }
        });
    }

    private static void SyncDisplayingProgressNotSafe(final Activity activity, final PendingUploadsSyncListener listener){

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMax(100);
        progressDialog.setMessage("Uploading...");
        progressDialog.setTitle("Attachments");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // Not cancellable, so the dialog stays until OnComplete dismisses it.
        progressDialog.setCancelable(false);
        // A null number format hides the count text, leaving only the percentage.
        progressDialog.setProgressNumberFormat(null);
        StartAllActionsPendingUploads(activity.getApplicationContext(), new PendingUploadsSyncListener() {
            @Override
            public void OnComplete() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // listener may be null; the dialog is dismissed either way.
                        if(listener!=null) {
                            listener.OnComplete();
                        }
                    }
                });
            }

            @Override
            public void OnProgress(final int percent) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(percent);
                        if(listener!=null) {
                            listener.OnProgress(percent);
                        }

                    }
                });
             }

            @Override
            public void OnException(Exception ex) {
                if(listener!=null) {
                    listener.OnException(ex);
                }
            }
        });
    }
}
