/*
 * Receives the result a sync service sends back and turns it into calls on a Listener, on the
 * thread of the Handler given at construction. An empty or missing "IntentServiceCOdeResult"
 * string means success and calls onReceiveResult; any text is an error passed to
 * HandleFullSyncError, but only while the progress dialog was still showing. DisplayErrorMessage
 * shows such an error and ends the app's process once the user presses OK.
 */
package com.ie.dpsystems.syncfromserver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.ie.dpsystems.common.Tools;
import com.ie.dpsystems.dockets.DocketHistory;

public class IntentServiceResultReceiver extends ResultReceiver {
    private final ProgressDialog _dialog;
    private final Activity _activity;

    public interface Listener {
        void onReceiveResult();
        void HandleFullSyncError(String error);
    }

    private Listener listener;

    // Constructor takes the handler that results are posted on
    public IntentServiceResultReceiver(Handler handler, Activity activity, ProgressDialog dialog) {
        super(handler);
        _dialog = dialog;
        _activity = activity;
    }

    // Setter for assigning the listener
    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // With no listener set the result is dropped and the progress dialog is left open.
        if (listener != null){

            // The dialog still showing is taken to mean the activity is still alive; it must be
            // read before the dismiss below changes it.
            boolean activityIsDistroyed = true;

            if (_dialog.isShowing())
                activityIsDistroyed = false;

            if (!activityIsDistroyed)
                _dialog.dismiss();


            String result = resultData.getString("IntentServiceCOdeResult");

            if (Tools.IsNullOrEmpty(result))
            {
              // Success reaches the listener even when the dialog had already closed.
              listener.onReceiveResult();
            }
            else
            {
                if (!activityIsDistroyed)
                    listener.HandleFullSyncError(result);
            }
        }
    }

    public static void DisplayErrorMessage(Activity activity, String result)
    {
        AlertDialog.Builder network_alert = new AlertDialog.Builder(activity);

        // Marks the last sync as failed before the alert appears.
        DocketHistory.GV_LastSyncOk = false;
        network_alert.setTitle("Synch");
        network_alert.setMessage(result);
        network_alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                // Pressing OK kills the app's own process, with System.exit as a further step
                // after it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        network_alert.show();
    }
}
