/*
 * Launches the app repeatedly within one test and checks the rating prompt. Launches one to nine
 * show no alert, and the tenth shows one. After No, thanks, a further launch shows no new dialog,
 * because the latest one is still the same object.
 */
package com.melvonia.fourgbramboosterpro;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

	@Test
	public void promptsOnTheDueLaunchAndNoMoreAfterNoThanks() throws Exception {
		for (int launch = 1; launch < 10; launch++) {
			StartTest.launch(1L << 30);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		StartTest.launch(1L << 30);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The button's choice is handled through a main-looper message, so idling runs it before
		// the next launch.
		shadowOf(Looper.getMainLooper()).idle();
		StartTest.launch(1L << 30);
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
