/*
 * Both the entry point that launches the app as its icon does and the helpers the other tests use
 * to start it. launch and setAvailMem set the free memory that the ActivityManager shadow reports,
 * then build the activity the manifest marks as the launcher. start reads the host's MemAvailable
 * from /proc/meminfo, which Linux provides, launches with it, prints the six labels of the main
 * screen and checks the RAM lines' format. If no MemAvailable line is found, availKb stays 0 and
 * the launch reports no free memory.
 */
package com.melvonia.fourgbramboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: launches the app as a tap on its icon does and prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the launcher activity through the manifest, with the given free memory in bytes. */
	static MainActivity launch(long availMem) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		setAvailMem(app, availMem);
		// The activity is resolved from the manifest's launcher entry rather than named, so it
		// follows what the icon opens; asSubclass fails if that is not a MainActivity.
		Intent icon = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible, as a real launch
		// does, so the views hold their texts.
		return (MainActivity) Robolectric.buildActivity(
				Class.forName(icon.getComponent().getClassName()).asSubclass(MainActivity.class), icon)
				.setup().get();
	}

	/** Gives the system's ActivityManager the free memory in bytes that it reports, as the host does. */
	static void setAvailMem(Context context, long availMem) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = availMem;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
	}

	@Test
	public void start() throws Exception {
		long availKb = 0;
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemAvailable:")) {
				// Keeps only the digits, e.g. "MemAvailable:    8123456 kB" gives 8123456 KiB.
				availKb = Long.parseLong(line.replaceAll("[^0-9]", ""));
			}
		}
		// KiB times 1024 gives the bytes that setAvailMem expects.
		MainActivity activity = launch(availKb * 1024);
		String[] shown = new String[6];
		int[] ids = { R.id.textView1, R.id.textView2, R.id.button1, R.id.checkBox1, R.id.menub, R.id.b };
		for (int i = 0; i < ids.length; i++) {
			shown[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
			System.out.println(shown[i]);
		}
		assertTrue(shown[0], shown[0].matches("Total RAM : \\d+\\.\\d\\d (GB|MB)"));
		// The same figure in GiB, e.g. 8123456 / 1048576 ≈ 7.75, formatted with the app's own dec
		// and always expected with a GB unit.
		assertEquals("Free RAM : " + MainActivity.dec.format(availKb / 1048576.0) + " GB", shown[1]);
	}
}
