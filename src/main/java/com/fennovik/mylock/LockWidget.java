/*
 * Home-screen widget provider. onUpdate paints each widget with a stored ARGB color and wires its
 * tap to a "click" broadcast back to this class, and onReceive turns that broadcast into a launch
 * of the lock screen. Click settings are cached in LockWidgetDefaults statics shared with
 * LockActivity. They are reloaded from preferences only when updatePending is set or no click time
 * is stored. With double-click on, a launch needs two clicks within the interval, and the launch
 * path mirrors LockActivity's.
 */
package com.fennovik.mylock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.Date;

public class LockWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {

        try {

            final SharedPreferences prefs = context.getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE);

            // Each channel defaults to 127, so an unconfigured widget is a half-transparent mid
            // gray, Color.argb(127, 127, 127, 127).
            int colorA = prefs.getInt("lock_widget_info_a", 127);
            int colorR = prefs.getInt("lock_widget_info_r", 127);
            int colorG = prefs.getInt("lock_widget_info_g", 127);
            int colorB = prefs.getInt("lock_widget_info_b", 127);

            int color = Color.argb(colorA, colorR, colorG, colorB);

            for (int appWidgetId : widgetIds) {

                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.lock_widget);

                views.setInt(R.id.clickRangeRelativeLayout, "setBackgroundColor", color);

                Intent clickIntent = new Intent(context, this.getClass());
                clickIntent.setAction("click");
                // Every widget id gets request code 0 and an identical intent, so all widgets
                // share one PendingIntent and the click carries no widget id.
                PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
                views.setOnClickPendingIntent(R.id.clickRangeRelativeLayout, clickPendingIntent);

                widgetManager.updateAppWidget(appWidgetId, views);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // Called first so the base class still dispatches update, delete and enable broadcasts
            // to the overrides above.
            super.onReceive(context, intent);

            if (intent.getAction() != null && intent.getAction().equals("click")) {

                // When double-click is off, the widget never writes lastClickTime. Unless
                // LockActivity has set it, the time stays 0 and preferences are reread on every
                // click.
                if (LockWidgetDefaults.updatePending || LockWidgetDefaults.lastClickTime == 0) {

                    SharedPreferences prefs = context.getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE);
                    LockWidgetDefaults.doubleClickDefault = prefs.getBoolean("lock_widget_info_double_click", true);
                    LockWidgetDefaults.defaultClickInterval = prefs.getInt("lock_widget_info_click_interval", 600);
                    LockWidgetDefaults.removeFlashDefault = prefs.getBoolean("lock_widget_info_remove_lock_flash", true);

                    LockWidgetDefaults.updatePending = false;
                }

                boolean launch = true;

                if (LockWidgetDefaults.doubleClickDefault) {

                    long currentClickTime = new Date().getTime();

                    // Only act when this click follows the previous one within the interval
                    launch = !(currentClickTime - LockWidgetDefaults.lastClickTime > LockWidgetDefaults.defaultClickInterval);

                    LockWidgetDefaults.lastClickTime = currentClickTime;
                }

                if (launch) {

                    if (SettingActivity.getInstance() != null) {
                        SettingActivity.getInstance().finish();
                    }

                    Intent intentToFire;

                    if (new AccessibilityChecker().isAccessibilityServiceEnabled(context)) {

                        if (LockWidgetDefaults.removeFlashDefault) {
                            intentToFire = new Intent(context, BlackLockActivity.class);
                        } else {
                            intentToFire = new Intent(context, TransparentLockActivity.class);
                        }

                        intentToFire.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    } else {
                        intentToFire = new Intent(context, SettingActivity.class);
                    }

                    // NEW_TASK is required to start an activity from the receiver's non-Activity
                    // context, and it also lets CLEAR_TASK take effect.
                    intentToFire.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentToFire);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
