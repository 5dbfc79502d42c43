/*
 * Each activity is built from the intent that the previous one started, beginning with the
 * package's launch intent, until a screen starts nothing. The last screen's visible texts come
 * from a recursive walk of its view tree. Its decor view is drawn into an ARGB bitmap that is
 * compressed to PNG. With no data stored, the final screen must be the server settings with an
 * empty address, back hidden and update shown.
 */
package com.ie.dpsystems.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ie.dpsystems.AppTest;
import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.abmserviceforms.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the manifest's launcher as the host does, follows the screens it opens,
 * prints the texts on the last one and saves its window to target/start.png. On a first run that is
 * the server settings screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest
{
	@Test
	public void firstRunShowsSettings() throws Exception
	{
		shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The package manager resolves the manifest's launcher activity into this intent.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		while (intent != null)
		{
			// Each screen is built from its intent's class name, so the loop follows whatever
			// chain of screens the app starts.
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the intent; null ends the loop and leaves activity
			// as the last screen.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null)
				System.out.println("started " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
		}

		View window = activity.getWindow().getDecorView();
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		Print(window);
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// Under the class's NATIVE graphics mode, drawing the decor view renders the views into
		// the bitmap.
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertTrue(activity instanceof ServerSettings);
		assertEquals("", ((EditText) activity.findViewById(R.id.edt_webserverid)).getText().toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ss_btn_back).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ss_btn_update).getVisibility());
	}

	private static void Print(View view)
	{
		// A hidden view is skipped together with its whole subtree.
		if (!view.isShown())
			return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			// Prints the text if any, else the hint in parentheses, else nothing; for example, an
			// empty field with hint Id prints "(Id)". Buttons and edit fields are TextViews, so
			// they print too.
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown.replace("\n", " "));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Print(((ViewGroup) view).getChildAt(i));
	}
}
