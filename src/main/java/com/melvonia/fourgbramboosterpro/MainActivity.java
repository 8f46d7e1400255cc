/*
 * Single screen that shows total and free memory and, when its main button is pressed, kills other
 * running processes and refreshes the free-memory figure. Total RAM comes from the first line of
 * /proc/meminfo and free RAM from ActivityManager.MemoryInfo, and both are formatted by the shared
 * DecimalFormat as GB or MB. Sound and vibration feedback read boolean flags that the options menu
 * toggles in the private preferences. The static views and memoryKb are shared with the static
 * helpers, so getTotalRAM depends on onCreate having set totalRamView and totalText, while the
 * static cleanRAM(Context) works from the widget without the activity.
 */
package com.melvonia.fourgbramboosterpro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kskkbys.rate.RateThisApp;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Memory figure in kB shared by getTotalRAM and the free-memory readings; whichever wrote last
	 * decides what it holds.
	 */
	static int memoryKb;
	/**
	 * Counts presses of memoryButton and only decides which toast style a press gets.
	 */
	int pressCount = 0;
	SharedPreferences settings;
	private RelativeLayout backgroundLayout;
	/**
	 * Static so getTotalRAM can write to them; they refer to the views of the most recently
	 * created activity.
	 */
	static TextView freeRamView;
	static TextView totalRamView;
	float currentusage;
	Button memoryButton;
	private Button menuButton;
	/**
	 * Localized "total" label, assigned in onCreate before getTotalRAM builds the total-RAM line
	 * from it.
	 */
	static String totalText;
	/**
	 * Two decimal places, so 3.7206 is shown as "3.72".
	 */
	static final DecimalFormat dec = new DecimalFormat("0.00");
	/**
	 * When checked, releasing memoryButton ends the whole process after the cleaning done on
	 * press.
	 */
	CheckBox cleanOnReleaseBox;
	public static double totalMem;

	/**
	 * For each running process other than this app, sends a kill signal to its pid and asks
	 * ActivityManager to kill background processes of its name. Any exception is printed and
	 * swallowed, so a failure stops the loop without reaching the caller.
	 */
	private void cleanRAM() {
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> pids = am.getRunningAppProcesses(); // Get
																			// a
																			// list
																			// of
																			// running
																			// processes
			int numProc = pids.size(); // Get the number of above processes
			if (pids != null) {
				for (int i = 0; i < numProc; i++) {
					// Skipping our own pid keeps killProcess from ending this app partway through
					// the loop.
					if (pids.get(i).pid != android.os.Process.myPid())
					 {
						android.os.Process.killProcess(pids.get(i).pid);
						am.killBackgroundProcesses(pids.get(i).processName);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same steps as the instance version but takes a Context, so ClickWidget can call it without
	 * an activity.
	 */
	public static void cleanRAM(Context context) {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> pids = am.getRunningAppProcesses(); // Get
																			// a
																			// list
																			// of
																			// running
																			// processes
			int numProc = pids.size(); // Get the number of above processes
			if (pids != null) {
				for (int i = 0; i < numProc; i++) {
					if (pids.get(i).pid != android.os.Process.myPid()) {
						android.os.Process.killProcess(pids.get(i).pid);
						am.killBackgroundProcesses(pids.get(i).processName);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads only the first line of /proc/meminfo, strips every non-digit, and parses the remainder
	 * as kB. The formatted amount is both written into totalRamView and returned.
	 */
	public static String getTotalRAM() {
		RandomAccessFile reader = null;
		String load = null;
		try {
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			reader.close();
			// A line such as "MemTotal:        3901420 kB" becomes "3901420".
			load = load.replaceAll("[^0-9]", "");
			memoryKb = Integer.parseInt(load);
			// The value is in kB. For example, 3901420 kB gives 3809.98 MB and 3.72 GB, and GB is
			// chosen because gigabytes exceeds 1.
			double megabytes = memoryKb / 1024.0;
			double gigabytes = memoryKb / (1024.0 * 1024);
			// At 1 MB or less neither branch runs and load stays the bare digit string.
			if (gigabytes > 1) {
				load = (dec.format(gigabytes).concat(" GB"));

			} else if (megabytes > 1) {
				load = (dec.format(megabytes).concat(" MB"));
			}
			// Requires totalRamView and totalText to be set, since the catch below handles only
			// IOException.
			totalRamView.setText(totalText + " RAM : " + load);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// After an IOException the return value is whatever load held at that moment, possibly
		// null.
		return load;
	}

	public static boolean isStoreVersion(Context context) {
		try {
			final String packageName = context.getPackageName();
			final PackageManager pm = context.getPackageManager();
			String installerPackageName = pm.getInstallerPackageName(packageName);
			TextUtils.isEmpty(installerPackageName);
		} catch (Throwable e) {
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		System.runFinalization();
		System.exit(0);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The "MenuItems" file holds the sound and vibration flags.
		settings = getSharedPreferences("MenuItems", Context.MODE_PRIVATE);
		totalText = getResources().getString(R.string.total);
		 Button b=(Button)findViewById(R.id.b);
		 b.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				 // A new cancelable full-screen dialog with the mydialog layout is built on each
				 // click.
				 final Dialog myDialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		            myDialog.setCancelable(true);
		            myDialog.setContentView(R.layout.mydialog);
		            myDialog.show();
			}
		});

		cleanOnReleaseBox = (CheckBox) findViewById(R.id.checkBox1);
		// Loaded once here for the checkbox and both labels; each toast loads it again from the
		// application assets.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "chintzy.ttf");
		cleanOnReleaseBox.setTypeface(typeface, Typeface.ITALIC);
		backgroundLayout = (RelativeLayout) findViewById(R.id.rl);
		freeRamView = (TextView) findViewById(R.id.textView2);
		totalRamView = (TextView) findViewById(R.id.textView1);
		totalRamView.setTypeface(typeface);
		freeRamView.setTypeface(typeface);
		memoryButton = (Button) findViewById(R.id.button1);
		// Must come after totalText and totalRamView are assigned, because it writes the total
		// line into that view.
		getTotalRAM();
		menuButton = (Button) findViewById(R.id.menub);

		// Lets an on-screen button open the same options menu built in onCreateOptionsMenu.
		menuButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				openOptionsMenu();
			}
		});

		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes, so dividing by 1024 gives kB; the MB and GB
		// thresholds below expect kB.
		long availableKb = mi.availMem / 1024;
		// This overwrites memoryKb with available kB, so it no longer holds the total that
		// getTotalRAM stored.
		memoryKb = (int) availableKb;
		// For 1,572,864 kB available this gives 1536.00 MB and 1.50 GB, so the label reads "1.50
		// GB".
		double megabytes = availableKb / 1024.0;
		double gigabytes = availableKb / (1024.0 * 1024);
		String load = "";
		// Below 1 MB neither branch runs and the label ends with an empty amount.
		if (gigabytes > 1) {
			load = (dec.format(gigabytes).concat(" GB"));

		} else if (megabytes > 1) {
			load = (dec.format(megabytes).concat(" MB"));
		}
		freeRamView.setText(getResources().getString(R.string.free) + " RAM : " + load);

		// A touch listener rather than a click listener lets press and release swap the background
		// separately.
		memoryButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent me) {
				boolean ret;
				switch (me.getAction()) {

				// The press does the work: optional sound and vibration, pressed background,
				// process killing, then a fresh free-memory reading and a toast.
				case MotionEvent.ACTION_DOWN:
					if (settings.getBoolean("sound", true)) {

						// The sound is looked up by resource name at run time, and the player
						// releases itself when playback completes.
						int soundresid = getResources()
								.getIdentifier("thanks",
										"raw", getPackageName());
						MediaPlayer mMediaPlayer = MediaPlayer
								.create(MainActivity.this, soundresid);
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						mMediaPlayer.start();

					}

					if (settings.getBoolean("vibration", true)) {
						Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						// Vibrates for 500 ms.
						v.vibrate(500);
					}
					backgroundLayout
							.setBackgroundResource(R.drawable.pressed);
					// Runs before memory is read again so the new free figure is taken after the
					// kills.
					cleanRAM();
					freeRamView.setText("");
					ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					activityManager.getMemoryInfo(mi);
					long availableKb = mi.availMem / 1024;
					memoryKb = (int) availableKb;
					double megabytes = availableKb / 1024.0;
					double gigabytes = availableKb / (1024.0 * 1024);
					String load = "";
					if (gigabytes > 1) {
						load = (dec.format(gigabytes).concat(" GB"));

					} else if (megabytes > 1) {
						load = (dec.format(megabytes).concat(" MB"));
					}
					freeRamView.setText(getResources().getString(R.string.free) + " RAM : " + load);
					// The two branches differ only in typeface style: the first press shows italic
					// text, later presses the plain style.
					if (pressCount == 0) {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(
								R.layout.toast_layout,
								(ViewGroup) findViewById(R.id.ll1));
						TextView text = (TextView) layout
								.findViewById(R.id.text);
						text.setText(R.string.fastest);
						Typeface typeface = Typeface.createFromAsset(
								getApplicationContext().getAssets(),
								"chintzy.ttf");
						text.setTypeface(typeface, Typeface.ITALIC);
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.TOP,
								0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);

						toast.setView(layout);
						toast.show();
					} else {
						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater.inflate(
								R.layout.toast_layout,
								(ViewGroup) findViewById(R.id.ll1));
						TextView text = (TextView) layout
								.findViewById(R.id.text);
						text.setText(R.string.fastest);
						Typeface typeface = Typeface.createFromAsset(
								getApplicationContext().getAssets(),
								"chintzy.ttf");
						text.setTypeface(typeface);
						Toast toast = new Toast(getApplicationContext());
						toast.setGravity(Gravity.TOP,
								0, 0);
						toast.setDuration(Toast.LENGTH_SHORT);

						toast.setView(layout);
						toast.show();
					}
					// Counts every press, so only the first one in this activity's lifetime gets
					// the italic toast.
					pressCount++;
					ret = true;
					break;

				// Release restores the background and, with the checkbox set, ends the process.
				case MotionEvent.ACTION_UP:
					backgroundLayout
							.setBackgroundResource(R.drawable.released);
					if (cleanOnReleaseBox.isChecked()) {
						System.runFinalization();
						System.exit(0);

					}
					ret = true;
					break;

				default:
					// Other touch actions are reported as not consumed.
					ret = false;
					break;
				}
				return ret;
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The sound and vibration items each flip their stored flag, retitle the item to name the
		// opposite action, and confirm with a toast; both flags count as true while unset.
		switch (item.getItemId()) {

		case R.id.action_sound:
			Editor edit = settings.edit();
			if (settings.getBoolean("sound", true)) {
				edit.putBoolean("sound", false);
				item.setTitle(getResources().getString(R.string.soundon));
				Toast.makeText(this, getResources().getString(R.string.sounddisable), Toast.LENGTH_SHORT).show();

			} else {
				edit.putBoolean("sound", true);
				item.setTitle(getResources().getString(R.string.soundoff));
				Toast.makeText(this, getResources().getString(R.string.soundenable), Toast.LENGTH_SHORT)
						.show();

			}
			// apply writes to disk in the background but updates the in-memory value at once, so
			// the next press already sees the new flag.
			edit.apply();
			return true;
		case R.id.action_vibration:
			Editor vibrationEdit = settings.edit();
			if (settings.getBoolean("vibration", true)) {
				vibrationEdit.putBoolean("vibration", false);
				item.setTitle(getResources().getString(R.string.vibrationon));
				Toast.makeText(this, getResources().getString(R.string.vibrationdisable),
						Toast.LENGTH_SHORT).show();

			} else {
				vibrationEdit.putBoolean("vibration", true);
				item.setTitle(getResources().getString(R.string.vibrationoff));
				Toast.makeText(this, getResources().getString(R.string.vibrationenable),Toast.LENGTH_SHORT)
						.show();

			}
			vibrationEdit.apply();
			return true;
		case R.id.action_moreapps:
			try {
				// Opens the developer's store page with an ACTION_VIEW intent on a web URI.
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));

			}
			return true;
	
		default:
			// Unhandled items go to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
	  super.onStart();
	 
	  // Records this start for the rating prompt before asking whether the prompt should be shown.
	  RateThisApp.onStart(this);
	  RateThisApp.showRateDialogIfNeeded(this);
	}
}
