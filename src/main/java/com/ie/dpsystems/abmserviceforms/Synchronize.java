/*
 * Runs SyncService behind the sync progress dialog, then uploads pending attachments, then returns
 * to ServerSettings. A full sync error instead shows its message, and OK returns the same way.
 */
package com.ie.dpsystems.abmserviceforms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ie.dpsystems.attachments.sync.PendingUploadsSync;
import com.ie.dpsystems.attachments.sync.PendingUploadsSyncListener;
import com.ie.dpsystems.syncfromserver.FullSyncError;
import com.ie.dpsystems.syncfromserver.IntentServiceResultReceiver;
import com.ie.dpsystems.syncfromserver.SyncDialog;
import com.ie.dpsystems.syncfromserver.SyncService;
import com.ie.dpsystems.webservice.Json.JsonWrapper;

// The upload sync that ServerSettings opens before a server change (pref syncflag 1) or a logout (2);
// extras current_cls, listvalues, listtypeID. It returns to ServerSettings with current_cls "Synchronize".
public class Synchronize extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_global.SetContext(getApplicationContext());

		SyncDialog.ExecService(this, SyncDialog.GetSyncProgressDialog(this), SyncService.class, false,
				new IntentServiceResultReceiver.Listener() {
			@Override
			public void onReceiveResult() {
				// Pending uploads start only after the service's result arrives; this listener
				// leaves the screen only from OnComplete, since its progress and exception
				// handlers do nothing.
				PendingUploadsSync.SyncDisplayingProgress(Synchronize.this, new PendingUploadsSyncListener() {
					@Override
					public void OnProgress(int progress) {
					}

					@Override
					public void OnException(Exception ex) {
					}

					@Override
					public void OnComplete() {
						BackToSettings();
					}
				});
			}

			@Override
			public void HandleFullSyncError(String result) {
				// The result text is JSON read as a FullSyncError; the dialog cannot be cancelled,
				// so OK is its only way out.
				new AlertDialog.Builder(Synchronize.this).setTitle("Synch")
						.setMessage(JsonWrapper.FromJson(result, FullSyncError.class).ErrorMessage)
						.setCancelable(false)
						.setNeutralButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								BackToSettings();
							}
						}).show();
			}
		});
	}

	private void BackToSettings() {
		Bundle extras = getIntent().getExtras();
		Intent intent = new Intent(this, ServerSettings.class);
		intent.putExtra("current_cls", "Synchronize");
		// Without extras, the intent carries only current_cls.
		if (extras != null) {
			intent.putExtra("listvalues", extras.getString("listvalues"));
			intent.putExtra("listtypeID", extras.getInt("listtypeID"));
		}
		// CLEAR_TOP closes the screens above an existing ServerSettings before this one finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(intent);
	}
}
