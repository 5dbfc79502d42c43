/*
 * Refreshes the local GlobalDocuments table from the server and downloads each document's file.
 * LaunchSync runs SyncEx on a new thread; SyncEx fetches the list, replaces all table rows through
 * InsertData, then starts one download per attachment and records each finished file with
 * UpdateDownloadAttachmentMeta. Progress from all downloads is merged into one percentage, and
 * OnComplete fires once every download has either finished or failed. SyncDisplayingProgress wraps
 * this in a non-cancelable progress dialog.
 */
package com.ie.dpsystems.documents;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ie.dpsystems.attachments.sync.ASMAttachmentDTO;
import com.ie.dpsystems.attachments.sync.ASMAttachmentsDTO;
import com.ie.dpsystems.attachments.sync.AttachmentQueryDTO;
import com.ie.dpsystems.attachments.sync.DownloadProcessModel;
import com.ie.dpsystems.attachments.sync.OnSyncListener;
import com.ie.dpsystems.common.DB;
import com.ie.dpsystems.common.DBInsertTyped;
import com.ie.dpsystems.common.DBTX;
import com.ie.dpsystems.syncfromserver.SyncManager;
import com.ie.dpsystems.webservice.common.RestAPI;

import java.util.HashMap;
import java.util.Locale;

public class Sync {


    /**
     * The dialog uses a 0 to 100 scale matching the percentage computed in SyncEx; a null number
     * format hides the numeric counter under the bar.
     */
    public static void SyncDisplayingProgress(final Activity activity, final OverAllDocsSyncListener listener) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMax(100);

        pd.setMessage("Downloading...");
        pd.setTitle("eForms");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
        pd.setCancelable(false);
        pd.setProgressNumberFormat(null);


        // Callbacks can arrive on the background sync thread, so dialog updates and the caller's
        // OnComplete and OnProgress are posted with runOnUiThread.
        LaunchSync(activity.getApplicationContext(), new OverAllDocsSyncListener() {
            @Override
            public void OnComplete() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        if (listener != null) {
                            listener.OnComplete();
                        }
                    }
                });
            }

            @Override
            public void OnProgress(String id,final int progress) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.setProgress(progress);
                        if (listener != null) {
                            listener.OnProgress(id,progress);
                        }
                    }
                });
            }

            @Override
            public void OnException(Exception x) {
                if (listener != null) {
                    listener.OnException(x);
                }
            }
        });
    }

    /**
     * Returns at once; all results come through the listener from the new thread.
     */
    public static void LaunchSync(final Context context, final OverAllDocsSyncListener listener) {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SyncEx(context, listener);
            }
        });

        t.start();
    }

    /**
     * Stores the downloaded file's reference and name on the matching row; setting FileLink is
     * what makes the row show up in DocumentCellItemModel.GetList. A null tranId writes nothing.
     */
    public static void UpdateDownloadAttachmentMeta(final String tranId, final String fileComponent, final String fileName) {
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db, new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase db) {
                        if (tranId == null) {
                            return;
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("FileLink", fileComponent);
                        cv.put("FileName", fileName);
                        db.update("GlobalDocuments", cv, "TranId=?", new String[]{tranId});
                    }
                });
            }
        });

    }

    /**
     * Wraps InsertData(db, data) in the DB.UseTX and DB.InmediateTX helpers so it runs with the
     * database handle they supply.
     */
    public static void InsertData(final ASMAttachmentsDTO data){
        DB.UseTX(new DBTX() {
            @Override
            public void Execute(SQLiteDatabase db) {
                DB.InmediateTX(db,new DBTX() {
                    @Override
                    public void Execute(SQLiteDatabase InTx) {
                        InsertData(InTx,data);
                    }
                });
            }
        });
    }

    /**
     * Any Throwable from the request, the insert or starting the downloads ends in OnComplete
     * rather than OnException, so a waiting caller is released on failure too.
     */
    public static void SyncEx(final Context ctx, final OverAllDocsSyncListener listener) {
        AttachmentQueryDTO queryModel = AttachmentQueryDTO.WithCredentials();
        String url = SyncManager.GetURL();
        try {
            final ASMAttachmentsDTO result = RestAPI.ExecuteJsonRetrying(ctx, url, "GetGlobalDocuments", ASMAttachmentsDTO.class, queryModel);

            InsertData(result);
            ///////////////foreach read attachment to a local file//////////
            final int overAll100 = 100 * (result.AttachmentList.length);
            final int[] completedFiles = new int[1];
            final HashMap<String, Integer> map = new HashMap<>();

            // With no attachments no download callback will arrive, so completion has to be
            // reported here.
            if (result.AttachmentList.length == 0) {
                listener.OnComplete();
            }
            for (final ASMAttachmentDTO line : result.AttachmentList) {

                DownloadProcessModel.DownloadAttachment(ctx, "globalDocuments", line.TranID, new OnSyncListener() {
                    @Override
                    public void OnComplete(String woTranId, String fileComponent, String fileName, long fileSize) {
                        UpdateDownloadAttachmentMeta(woTranId, fileComponent, fileName);

                        // Success and failure both count, so one failed download does not hold
                        // back OnComplete.
                        completedFiles[0]++;
                        if (completedFiles[0] >= result.AttachmentList.length) {
                            listener.OnComplete();
                        }
                    }

                    @Override
                    public void OnProgress(int progress) {
                        // The map keeps only each file's latest percentage, so repeated reports
                        // replace rather than add. With four files at 50, 100, 0 and 0 the sum is
                        // 150 of 400, reported as 37 after truncation.
                        map.put(line.TranID, progress);
                        int[] total = new int[1];
                        for (int p : map.values()) {
                            total[0] += p;
                        }

                        double newProgress = (((double) total[0]) / overAll100) * 100;
                        listener.OnProgress(line.TranID, (int) newProgress);
                    }

                    @Override
                    public void OnException(Exception x) {
                        completedFiles[0]++;
                        if (completedFiles[0] >= result.AttachmentList.length) {
                            listener.OnComplete();
                        }
                    }
                });
            }

        } catch (Throwable throwable) {
            listener.OnComplete();
        }
    }

    public static void InsertData(SQLiteDatabase db, ASMAttachmentsDTO data) {

        // All existing rows are removed first, so documents missing from the server response
        // disappear, along with any FileLink stored earlier; links come back as downloads
        // complete.
        db.delete("GlobalDocuments", null, null);

        // FileLink and FileName are left unset here. SQLite column names are case-insensitive, so
        // UniqueID and TranID match the UniqueId and TranId used in the queries.
        DB.WriteMultipleTX(db, "GlobalDocuments", data.AttachmentList, new DBInsertTyped<ASMAttachmentDTO>() {
            @Override
            public void FillContent(ContentValues cv, ASMAttachmentDTO t) {
                cv.put("UniqueID", t.UniqueID);
                cv.put("DateAttachedEpoch", t.DateAttachedEpoch);
                cv.put("Comment", t.Comment);
                cv.put("Memo", t.Memo);
                cv.put("TranID", t.TranID);
                cv.put("LastEditEpoch", t.LastEditEpoch);
            }
        });

    }
}
