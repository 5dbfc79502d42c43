/*
 * Helpers that run a sync behind a spinner dialog the user cannot cancel. ExecService checks
 * connectivity, then starts the given service with a result receiver and the forceFullSync flag as
 * extras, leaving that receiver to close the dialog and call the listener. Exec runs an Operation
 * on an AsyncTask and passes its String result to an OnPost on the main thread. OnPost and
 * Operation are the callbacks callers subclass for Exec.
 */
package com.ie.dpsystems.syncfromserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;

public class SyncDialog {

    public abstract static class OnPost<T>
    {
        public abstract void OnPostExecution(T result);
    }

    public abstract static class Operation<T>
    {
        public abstract T Execute();
    }

   /**
    * Returned unshown, for passing to ExecService, which shows it; back and outside touches cannot
    * close it, so only code dismisses it.
    */
   public static ProgressDialog GetSyncProgressDialog(Activity activity)
   {
       ProgressDialog progressdialog = new ProgressDialog(activity);
       progressdialog.setCancelable(false);
       progressdialog.setCanceledOnTouchOutside(false);
       progressdialog.setMessage("Synching....");
       progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       progressdialog.setProgress(0);
       progressdialog.setMax(100);
        return progressdialog;
    }

    public static void ExecService(final Activity activity, final ProgressDialog progressdialog, final Class<?> service, boolean forceFullSync, final IntentServiceResultReceiver.Listener listener)
    {
        // When offline only the warning appears: no dialog, no service and no listener call.
        if (CheckForNetworkConnectionPromptingWarning(activity)) {
            final Intent it = new Intent(activity, service);
            IntentServiceResultReceiver rec = new IntentServiceResultReceiver(new Handler(), activity, progressdialog);
            rec.setListener(listener);
            // A ResultReceiver is Parcelable, so it can travel in the intent for the service to
            // answer through.
            it.putExtra("IntentServiceCOde", rec);
            it.putExtra("forceFullSync",forceFullSync);
            // Shown before the service starts so the receiver's isShowing check sees it open when
            // the result arrives.
            progressdialog.show();
            activity.startService(it);
        }
    }

    /**
     * Returns true when connected; otherwise shows an alert and returns false.
     */
    private static boolean CheckForNetworkConnectionPromptingWarning(final Activity activity)
    {
        boolean isConnectedToNetwork = false;

        if (IsConnectedToTheNetwork(activity)) {
            isConnectedToNetwork = true;
        }
        else
        {
            AlertDialog.Builder network_alert = new AlertDialog.Builder(activity);
            network_alert.setTitle("Network Information");
            network_alert.setMessage("No Network Connectivity");
            network_alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.dismiss();
                }
            });
            network_alert.show();
        }

        return isConnectedToNetwork;
    }

    public static boolean IsConnectedToTheNetwork(Context activity)
    {
        ConnectivityManager connection = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check must come first because getActiveNetworkInfo returns null when no network
        // is active; each call queries the manager again.
        return connection.getActiveNetworkInfo() != null &&
                connection.getActiveNetworkInfo().isAvailable() &&
                connection.getActiveNetworkInfo().isConnected();
    }

    public static void Exec(Activity activity, final Operation<String> operation, final OnPost<String> onPost)
    {
        // Same settings as GetSyncProgressDialog, but shown at once since Exec owns this dialog.
        final ProgressDialog progressdialog = new ProgressDialog(activity);
        progressdialog.setCancelable(false);
        progressdialog.setCanceledOnTouchOutside(false);
        progressdialog.setMessage("Synching....");
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setProgress(0);
        progressdialog.setMax(100);
        progressdialog.show();

        AsyncTask<Void,Void,String> task = new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
               // Runs on a background thread, so the operation must not touch views.
               return operation.Execute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                if( progressdialog!=null) {
                    // onPost runs only if the dialog is still showing; it gets the operation's
                    // result, null on success or the error message.
                    if(progressdialog.isShowing()) {
                        progressdialog.dismiss();
                        onPost.OnPostExecution(s);
                    }
                }
            }
        };
        // Starts the task; onPostExecute then runs on the main thread and closes the dialog.
        task.execute();
    }




}
