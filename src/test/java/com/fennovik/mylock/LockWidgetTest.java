/*
 * Drives the home-screen widget through Robolectric's widget manager. It places widgets and checks
 * the background colour built from stored channel values, then taps them with the accessibility
 * service off and on. It also checks the helper that reports whether this app's service is
 * enabled. Taps go through the widget's real click handling, and the double-tap timing is tested
 * by moving LockWidgetDefaults.lastClickTime back rather than by waiting.
 */
package com.fennovik.mylock;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Taps a placed widget: its click PendingIntent sends the "click" broadcast. */
    static void tap(AppWidgetManager manager, int widget) {
        shadowOf(manager).getViewFor(widget).performClick();
        // Idling lets the broadcast, and anything it posts, run before the caller inspects started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        SettingActivityTest.resetDefaults();
    }

    @Test
    public void placedWidgetIsPaintedWithStoredColour() {
        int grey = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        // With nothing stored, every channel, alpha included, is expected at 0x7F (127).
        assertEquals(0x7F7F7F7F, ((ColorDrawable) shadowOf(manager).getViewFor(grey).getBackground()).getColor());

        // Only green is stored, as 255 (0xFF), so the next widget should read 0x7F7FFF7F, with the
        // other channels keeping 127.
        app.getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE).edit().putInt("lock_widget_info_g", 255).apply();
        int green = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        assertEquals(0x7F7FFF7F, ((ColorDrawable) shadowOf(manager).getViewFor(green).getBackground()).getColor());
    }

    @Test
    public void tapWithServiceOffOpensSettingsAndClosesOpenOne() {
        SettingActivity open = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Drains whatever the settings screen started on its own, so the later read sees only what
        // the taps start.
        nextStarted();
        int widget = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        tap(manager, widget);
        // Two quick taps meet the default double-tap rule. They should open settings and finish
        // the screen that was already open.
        tap(manager, widget);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(open.isFinishing());
    }

    @Test
    public void doubleTapRule() {
        SettingActivityTest.serviceOn();
        int widget = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        tap(manager, widget);
        assertNull("first tap never acts", nextStarted());
        // Puts the first tap 700 ms in the past, beyond the 600 ms default interval, so the next
        // tap starts a new pair instead of completing one.
        LockWidgetDefaults.lastClickTime -= 700;
        tap(manager, widget);
        assertNull("past the interval", nextStarted());
        // Comes straight after the second tap, so it completes the pair.
        tap(manager, widget);
        Intent lock = nextStarted();
        assertEquals(BlackLockActivity.class.getName(), lock.getComponent().getClassName());
        // The lock is started from the widget's broadcast context, not from an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void accessibilityChecker() {
        AccessibilityChecker checker = new AccessibilityChecker();
        assertFalse("key missing", checker.isAccessibilityServiceEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Another app's component in the enabled list must not count, even with accessibility
        // switched on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other.app/com.other.app.Service");
        assertFalse("another app's service", checker.isAccessibilityServiceEnabled(app));
        SettingActivityTest.serviceOn();
        assertTrue("this app's service", checker.isAccessibilityServiceEnabled(app));
    }
}
