/*
 * Drives the main screen through its views and menu under Robolectric: pressing and releasing the
 * boost button, the sound and vibration toggles, the more-apps link, the info dialog and exiting.
 * Before each test, every MediaPlayer the app creates is recorded in players, and the app is
 * launched through StartTest with 3 GiB free. Effects are read back from Robolectric shadows:
 * killed pids, the vibrator, the latest toast, dialog and started intent, and the background
 * drawable's resource id. A temporary SecurityManager in assertExits turns System.exit into a
 * catchable exception.
 */
package com.melvonia.fourgbramboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Pid of the fake process of another app; ClickWidgetTest checks it too.
	 */
	static final int OTHER_PID = 4242;
	private final List<MediaPlayer> players = new ArrayList<>();
	private MainActivity activity;

	@Before
	public void launch() throws Exception {
		// Gives every data source empty media info, so the shadow accepts whatever sound the app
		// loads instead of rejecting an unknown source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Counts sounds: each player the app creates lands here, so an empty list means no sound
		// was started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// 3L << 30 is 3 GiB of free memory at launch.
		activity = StartTest.launch(3L << 30);
	}

	@Test
	public void boostPressPlaysVibratesKillsOthersAndShowsFreeRam() {
		ActivityManager am = runOtherProcess(activity);
		// 1L << 29 bytes is 512 MiB, which the boost must show as "512.00 MB", as asserted below.
		StartTest.setAvailMem(activity, 1L << 29);

		touchBoost(MotionEvent.ACTION_DOWN);

		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(R.drawable.pressed, backgroundResId());
		assertTrue(ShadowProcess.wasKilled(OTHER_PID));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The ActivityManager shadow records the package passed to killBackgroundProcesses, so the
		// app must have asked to kill the other app's package.
		assertEquals("other", shadowOf(am).getBackgroundPackage());
		assertEquals("Free RAM : 512.00 MB", text(activity.findViewById(R.id.textView2)));
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals(activity.getString(R.string.fastest), text(toast));
		assertEquals(Typeface.ITALIC, toast.getTypeface().getStyle());

		// A second press still shows the fastest toast, but the test expects its typeface to be
		// normal rather than italic.
		touchBoost(MotionEvent.ACTION_DOWN);
		toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
		assertEquals(activity.getString(R.string.fastest), text(toast));
		assertEquals(Typeface.NORMAL, toast.getTypeface().getStyle());
	}

	@Test
	public void boostReleaseShowsReleasedAndExitsOnlyWhenTicked() {
		touchBoost(MotionEvent.ACTION_DOWN);
		touchBoost(MotionEvent.ACTION_UP);
		// Without the tick, the release only swaps the background; the test would not reach the
		// next line if it exited.
		assertEquals(R.drawable.released, backgroundResId());

		// Ticking checkBox1 makes the next release call System.exit.
		activity.findViewById(R.id.checkBox1).performClick();
		assertExits(() -> touchBoost(MotionEvent.ACTION_UP));
	}

	@Test
	public void menuTogglesSoundAndVibrationAndOpensMoreApps() {
		// Windows are counted before the tap so the menu button is seen to open exactly one new
		// window.
		int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
		activity.findViewById(R.id.menub).performClick();
		assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
		Menu menu = shadowOf(activity).getOptionsMenu();

		// The first pick of each item turns it off: the titles become soundon and vibrationon, and
		// the toasts sounddisable and vibrationdisable.
		select(menu, R.id.action_sound, R.string.soundon, R.string.sounddisable);
		select(menu, R.id.action_vibration, R.string.vibrationon, R.string.vibrationdisable);
		touchBoost(MotionEvent.ACTION_DOWN);
		assertTrue(players.isEmpty());
		assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// Picking them again turns both back on, so the next press creates a player and vibrates.
		select(menu, R.id.action_sound, R.string.soundoff, R.string.soundenable);
		select(menu, R.id.action_vibration, R.string.vibrationoff, R.string.vibrationenable);
		touchBoost(MotionEvent.ACTION_DOWN);
		assertEquals(1, players.size());
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		menu.performIdentifierAction(R.id.action_moreapps, 0);
		Intent moreApps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
		assertTrue(moreApps.getDataString().contains("/store/apps/developer?id="));
	}

	@Test
	public void infoButtonOpensFullScreenDialog() {
		activity.findViewById(R.id.b).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about), text(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)));
	}

	@Test
	public void backExitsTheApp() {
		assertExits(activity::onBackPressed);
	}

	/** Lists a process of another app, then this app's own, as running; returns the ActivityManager. */
	static ActivityManager runOtherProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process is listed with its real pid, so tests can check that the app
		// spares itself.
		shadowOf(am).setProcesses(Arrays.asList(new RunningAppProcessInfo("other", OTHER_PID, null),
				new RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null)));
		return am;
	}

	private void touchBoost(int action) {
		long now = SystemClock.uptimeMillis();
		// Sends a raw touch at (0, 0) with the given action to button1, so DOWN and UP can be
		// checked as separate steps, which a click cannot do.
		activity.findViewById(R.id.button1).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
	}

	/** Picks the menu item, then checks its new title and the toast that tells what happened. */
	private void select(Menu menu, int id, int title, int toast) {
		menu.performIdentifierAction(id, 0);
		assertEquals(activity.getString(title), text(menu.findItem(id).getTitle()));
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	private int backgroundResId() {
		// Gives the resource id the root layout's background was created from, e.g.
		// R.drawable.pressed after a press.
		return shadowOf(activity.findViewById(R.id.rl).getBackground()).getCreatedFromResId();
	}

	private static String text(Object shown) {
		// A View is cast to TextView, so any other view throws; other objects, such as a menu
		// title, are simply turned into a String.
		return String.valueOf(shown instanceof View ? ((TextView) shown).getText() : shown);
	}

	/** Runs the action with System.exit turned into an exception, and fails unless it was called. */
	private static void assertExits(Runnable action) {
		// A private type, so only the exit blocked here counts as expected and any other
		// SecurityException still fails the test.
		class Exit extends SecurityException {
		}
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission is allowed, so installing this manager blocks only System.exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		try {
			action.run();
			fail("the app did not exit");
		} catch (Exit expected) {
		} finally {
			// Restored even when the action throws something else, so later tests run without the
			// exit block.
			System.setSecurityManager(before);
		}
	}
}
