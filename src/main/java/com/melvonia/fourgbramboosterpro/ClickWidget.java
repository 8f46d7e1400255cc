/*
 * Home-screen widget provider whose image view, tapped, sends a broadcast with action "click".
 * onUpdate attaches that broadcast as a PendingIntent and pushes the layout to the widget.
 * onReceive answers the action by running the static RAM-cleaning routine of MainActivity.
 */
package com.melvonia.fourgbramboosterpro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class ClickWidget extends AppWidgetProvider{
	
	
	 RemoteViews remoteViews;
	    ComponentName thisWidget;
		AppWidgetManager appWidgetManager;
		
	
	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews( context.getPackageName(),R.layout.widget );
        remoteViews.setOnClickPendingIntent( R.id.iv, ClickWidget.buildButtonPendingIntent( context ) );
        ClickWidget.pushWidgetUpdate(context, remoteViews);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Other actions are handled by the superclass call above, which routes update broadcasts
		// to onUpdate.
		if ("click".equals(intent.getAction())) {
			MainActivity.cleanRAM(context);
		}
	}

	public static PendingIntent buildButtonPendingIntent(Context context) {
        Intent intentClick = new Intent();
        intentClick.setAction("click");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent
        // instead of creating new ones.
        return PendingIntent.getBroadcast(context, 0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }
	
	public static void pushWidgetUpdate(Context context,RemoteViews remoteViews) {
	    // Targeting the provider's ComponentName updates all placed instances of this widget, not
	    // only the ids given to onUpdate.
	    ComponentName myWidget = new ComponentName(context, ClickWidget.class);
	    AppWidgetManager manager = AppWidgetManager.getInstance(context);
	    manager.updateAppWidget(myWidget, remoteViews);
	}
	
}
