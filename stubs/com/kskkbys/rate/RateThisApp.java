/*
 * Stand-in for the com.kskkbys.rate RateThisApp library, which no registry reached here serves.
 * Written from this app's two calls: it counts launches and asks for a rating once the app is due.
 */
package com.kskkbys.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

	private static final String PREFS = "RateThisApp";
	private static final int LAUNCHES_DUE = 10;
	private static final long DAYS_DUE_MILLIS = 7L * 24 * 60 * 60 * 1000;

	/** Counts this launch and remembers the time of the first one. */
	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
		if (!prefs.contains("first")) {
			edit.putLong("first", System.currentTimeMillis());
		}
		edit.apply();
	}

	/** Shows the rating dialog once enough launches or days have passed, unless the user is asked no more. */
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		if (prefs.getBoolean("askNoMore", false) || prefs.getInt("launches", 0) < LAUNCHES_DUE
				&& now - prefs.getLong("first", now) < DAYS_DUE_MILLIS) {
			return;
		}
		DialogInterface.OnClickListener choice = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					// Later: the count and the days start again from the next launch.
					prefs.edit().remove("launches").remove("first").apply();
					return;
				}
				if (which == DialogInterface.BUTTON_POSITIVE) {
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
				}
				prefs.edit().putBoolean("askNoMore", true).apply();
			}
		};
		// The title, message and button labels are fixed English text in this stub, whereas the
		// library takes them from its own string resources.
		new AlertDialog.Builder(context).setTitle("Rate this app")
				.setMessage("If you like this app, please take a moment to rate it.")
				.setPositiveButton("Rate now", choice).setNeutralButton("Later", choice)
				.setNegativeButton("No, thanks", choice).show();
	}
}
