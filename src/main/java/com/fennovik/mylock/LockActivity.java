/*
 * Entry activity that hands off to a lock screen. On Android P and above it closes any open
 * SettingActivity, starts BlackLockActivity or TransparentLockActivity in a cleared task when the
 * accessibility check returns true (SettingActivity otherwise), and finishes itself. Widget
 * settings are read into LockWidgetDefaults statics that LockWidget also uses, and stamping
 * lastClickTime here stops later clicks from rereading them. Below P it shows a blocking dialog
 * instead.
 */
package com.fennovik.mylock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.Date;

public class LockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_lock);

            if (SettingActivity.getInstance() != null) {
                SettingActivity.getInstance().finish();
            }

            // GLOBAL_ACTION_LOCK_SCREEN, which the accessibility service performs, exists only
            // from API 28 (P), so older devices get the dialog branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                Intent intent;

                if (new AccessibilityChecker().isAccessibilityServiceEnabled(LockActivity.this)) {

                    // The settings are reread only on first use or when updatePending is set.
                    // Otherwise the cached static values are used.
                    if (LockWidgetDefaults.updatePending || LockWidgetDefaults.lastClickTime == 0) {

                        SharedPreferences prefs = getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE);
                        LockWidgetDefaults.doubleClickDefault = prefs.getBoolean("lock_widget_info_double_click", true);
                        LockWidgetDefaults.defaultClickInterval = prefs.getInt("lock_widget_info_click_interval", 600);
                        LockWidgetDefaults.removeFlashDefault = prefs.getBoolean("lock_widget_info_remove_lock_flash", true);

                        LockWidgetDefaults.updatePending = false;
                    }

                    // A nonzero time means the next widget click skips the preference reread
                    // unless updatePending is set. When double-click is on, the widget also
                    // measures its next click against this time.
                    LockWidgetDefaults.lastClickTime = new Date().getTime();

                    if (LockWidgetDefaults.removeFlashDefault) {
                        intent = new Intent(LockActivity.this, BlackLockActivity.class);
                    } else {
                        intent = new Intent(LockActivity.this, TransparentLockActivity.class);
                    }

                    // setFlags replaces any earlier flags and NEW_TASK is then added. CLEAR_TASK
                    // only works together with NEW_TASK: it clears the existing task so the lock
                    // activity starts alone.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } else {
                    intent = new Intent(LockActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                startActivity(intent);

                finish();

            } else {

                AlertDialog alertDialog = new AlertDialog.Builder(LockActivity.this).setTitle(R.string.accessibility_service_dialog_title_not_p).setMessage(R.string.accessibility_service_dialog_message_not_p).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                }).create();
                // Both calls keep the dialog up until OK is tapped. Its finishAffinity closes this
                // activity and the activities below it in the task that share its affinity.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
