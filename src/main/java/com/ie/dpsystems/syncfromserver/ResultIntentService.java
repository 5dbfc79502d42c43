package com.ie.dpsystems.syncfromserver;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Runs the subclass's work on the service thread and sends its result string back to the
 * ResultReceiver that SyncDialog.ExecService put under "IntentServiceCOde". A null result means
 * success.
 */
public abstract class ResultIntentService extends IntentService {

	public ResultIntentService() {
		// The name labels the IntentService worker thread.
		super("ResultIntentService");
	}

	protected abstract String onHandleIntentImplementation(Intent intent);

	@Override
	protected void onHandleIntent(Intent intent) {
		String result = onHandleIntentImplementation(intent);

		// The extra keys must match the ones SyncDialog.ExecService uses, spelling included.
		ResultReceiver receiver = intent.getParcelableExtra("IntentServiceCOde");
		// The receiver reads the result from the bundle, so a bundle is always sent.
		Bundle bundle = new Bundle();
		bundle.putString("IntentServiceCOdeResult", result);
		// With no receiver in the intent, the result is dropped.
		if (receiver != null)
			receiver.send(0, bundle);
	}
}
