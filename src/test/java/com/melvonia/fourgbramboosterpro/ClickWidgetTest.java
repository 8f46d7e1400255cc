/*
 * Places the app's widget through Robolectric's AppWidgetManager shadow and checks that it shows
 * the iv view. It then fires the broadcast a tap sends and checks that only the other app's
 * process was killed. MainActivityTest.runOtherProcess must run first so that there is a process
 * to kill.
 */
package com.melvonia.fourgbramboosterpro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ClickWidgetTest {

	@Test
	public void placedWidgetShowsIvAndItsTapCleansRam() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MainActivityTest.runOtherProcess(app);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View widget = widgets.getViewFor(widgets.createWidget(ClickWidget.class, R.layout.widget));
		assertNotNull(widget.findViewById(R.id.iv));

		// FLAG_NO_CREATE returns only an existing PendingIntent, so this is null and send fails
		// unless the widget has already set up a "click" broadcast.
		PendingIntent.getBroadcast(app, 0, new Intent("click"), PendingIntent.FLAG_NO_CREATE).send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(MainActivityTest.OTHER_PID));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
