/*
 * Checks the lock path under Robolectric: which activity the lock shortcut hands off to, the timed
 * finish of the two lock screens, and the service's global lock action on their window events. It
 * also checks the manifest entry that lets the system bind the service, and the refusal dialog
 * below API 28. setUp restores the shared static defaults before each test, and tearDown puts back
 * SDK_INT, which one test overwrites through reflection.
 */
package com.fennovik.mylock;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is built, before any test overwrites SDK_INT, so tearDown can put
     * the real value back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        SettingActivityTest.resetDefaults();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Runs the lock shortcut activity, checks that it is finishing right after setup, and returns
     * the class it started. Reading takes that intent off the shadow's queue.
     */
    private String startedByLockActivity() {
        Activity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void lockShortcutStartsLockOfFlashChoiceOrSettings() {
        assertEquals(SettingActivity.class.getName(), startedByLockActivity());
        SettingActivityTest.serviceOn();
        assertEquals(BlackLockActivity.class.getName(), startedByLockActivity());
        // Stores the choice to keep the lock flash and raises updatePending with it. With the
        // service on, the shortcut should then pick the transparent lock screen instead of the
        // black one.
        app.getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE).edit().putBoolean("lock_widget_info_remove_lock_flash", false).apply();
        LockWidgetDefaults.updatePending = true;
        assertEquals(TransparentLockActivity.class.getName(), startedByLockActivity());
    }

    @Test
    public void lockActivitiesFinishAfter600ms() {
        for (Class<? extends Activity> lock : List.of(BlackLockActivity.class, TransparentLockActivity.class)) {
            // Taken before setup so the wait counts from creation: if setup used 5 ms of the
            // clock, the first idle lasts 594 ms and ends 599 ms after creation.
            long created = SystemClock.uptimeMillis();
            Activity activity = Robolectric.buildActivity(lock).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 599 - SystemClock.uptimeMillis()));
            assertFalse(activity.isFinishing());
            // One more millisecond reaches 600 ms, by which point each lock screen must be
            // finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void serviceLocksOnLockWindows() {
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        List<Integer> locks = List.of(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(TransparentLockActivity.class.getName());
        // For the transparent lock window, the lock action is expected at once, with no looper
        // time passing.
        service.onAccessibilityEvent(event);
        assertEquals(locks, shadowOf(service).getGlobalActionsPerformed());

        // A fresh service, so the list of performed global actions starts empty for the black lock
        // case.
        service = Robolectric.setupService(MyAccessibilityService.class);
        event.setClassName(BlackLockActivity.class.getName());
        service.onAccessibilityEvent(event);
        // For the black lock window the action is held back: none after 239 ms, exactly one at 240
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(239));
        assertEquals(Collections.emptyList(), shadowOf(service).getGlobalActionsPerformed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(locks, shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void systemListsServiceForWindowStateEvents() {
        Intent bind = new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // Looks the service up as the system would before binding it, with meta-data so its
        // configuration can be read.
        ResolveInfo resolved = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        assertEquals(MyAccessibilityService.class.getName(), resolved.serviceInfo.name);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", resolved.serviceInfo.permission);
        // This constructor reads the service configuration from the resolved entry and is not
        // public API, hence the reflective call.
        AccessibilityServiceInfo info = ReflectionHelpers.callConstructor(AccessibilityServiceInfo.class,
                ClassParameter.from(ResolveInfo.class, resolved), ClassParameter.from(Context.class, app));
        assertTrue((info.eventTypes & AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) != 0);
    }

    @Test
    public void belowApi28LockShortcutShowsUnsupportedDialog() {
        // O_MR1 is API 27, one below the level that added the lock-screen global action.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        Activity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.accessibility_service_dialog_title_not_p), shadowOf(dialog).getTitle());
        SettingActivityTest.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
