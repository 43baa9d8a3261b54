/*
 * Covers the settings screen: the dialog asking for the accessibility service, the colour bars and
 * live preview, and the tap-rule and lock-flash switches and how their saved values reach a placed
 * widget. It also covers the preview's own taps, the buttons that pin a widget or shortcut, the
 * about text, the rating prompt and its counter, and the refusal below API 28. All tests share the
 * my_lock_widget_info preferences and the statics in LockWidgetDefaults and SettingActivity, which
 * setUp restores each time. tearDown restores SDK_INT after the one test that changes it.
 */
package com.fennovik.mylock;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE);
    private final int sdk = Build.VERSION.SDK_INT;

    /** Switches this app's accessibility service on in the secure settings, as the user would. */
    static void serviceOn() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.fennovik.mylock/com.fennovik.mylock.MyAccessibilityService");
    }

    /**
     * Static fields outlive a single test, so this sets the tap rule, last click time, flash
     * choice and remembered settings screen back to fixed values. LockTest and LockWidgetTest call
     * it too, and their timings count against the 600 ms set here.
     */
    static void resetDefaults() {
        LockWidgetDefaults.updatePending = true;
        LockWidgetDefaults.doubleClickDefault = true;
        LockWidgetDefaults.defaultClickInterval = 600;
        LockWidgetDefaults.lastClickTime = 0;
        LockWidgetDefaults.removeFlashDefault = true;
        // Forgets any settings screen remembered by an earlier test.
        SettingActivity.instance = null;
    }

    @Before
    public void setUp() {
        resetDefaults();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private SettingActivity start() {
        // setup() runs start-up through resume, so any dialog the screen opens on start is already
        // showing.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private AlertDialog dialog() {
        // Null when no dialog has been shown since the last reset.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Moves a seek bar as a finger would: progress changes, then the finger lifts. */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void startWithServiceOffAsksToEnableIt() {
        SettingActivity activity = start();
        AlertDialog dialog = dialog();
        assertEquals(app.getString(R.string.accessibility_service_dialog_title), shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        assertTrue(activity.isFinishing());

        activity = start();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithServiceOnShowsAdAndNoDialog() {
        serviceOn();
        SettingActivity activity = start();
        assertNull(dialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void colourBarsRepaintPreviewAndSaveAndRepaintWidgetOnRelease() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        SettingActivity activity = start();
        SeekBar red = activity.findViewById(R.id.colorSeekBarR);
        // setProgress alone repaints the preview but must not save. Red 200 is 0xC8, giving
        // 0x7FC87F7F with the other channels at their default 127.
        red.setProgress(200);
        ColorDrawable preview = (ColorDrawable) activity.findViewById(R.id.exampleLockWidgetImageView).getBackground();
        assertEquals(0x7FC87F7F, preview.getColor());
        assertFalse(prefs.contains("lock_widget_info_r"));

        // Lifting the finger is what saves the value and repaints the placed widget with the same
        // colour.
        shadowOf(red).getOnSeekBarChangeListener().onStopTrackingTouch(red);
        assertEquals(200, prefs.getInt("lock_widget_info_r", 0));
        assertEquals(0x7FC87F7F, ((ColorDrawable) shadowOf(manager).getViewFor(widget).getBackground()).getColor());
    }

    @Test
    public void tapRuleIsSavedAndReachesWidget() {
        serviceOn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        SettingActivity activity = start();
        Switch doubleClick = activity.findViewById(R.id.doubleClickSwitch);
        SeekBar interval = activity.findViewById(R.id.clickIntervalSeekBar);

        // Turning double tap off is saved at once and disables the interval bar.
        doubleClick.setChecked(false);
        assertFalse(prefs.getBoolean("lock_widget_info_double_click", true));
        assertFalse(interval.isEnabled());
        // A lock shortcut run in between must not keep the change from the widget.
        Robolectric.buildActivity(LockActivity.class).setup();
        nextStarted();
        // Moves the last click 700 ms back, past the 600 ms default, so this tap cannot be the
        // second of a pair; with double tap off it should lock on its own.
        LockWidgetDefaults.lastClickTime -= 700;
        LockWidgetTest.tap(manager, widget);
        assertEquals(BlackLockActivity.class.getName(), nextStarted().getComponent().getClassName());

        doubleClick.setChecked(true);
        assertTrue(interval.isEnabled());
        // Bar position 0 is expected to store an interval of 200 ms.
        drag(interval, 0);
        assertEquals(200, prefs.getInt("lock_widget_info_click_interval", 0));
        LockWidgetTest.tap(manager, widget);
        // The two taps are now 400 ms apart, more than the new 200 ms interval, so no lock is
        // expected.
        LockWidgetDefaults.lastClickTime -= 400;
        LockWidgetTest.tap(manager, widget);
        assertNull(nextStarted());
    }

    @Test
    public void flashChoiceIsSavedAndReachesWidget() {
        serviceOn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widget = shadowOf(manager).createWidget(LockWidget.class, R.layout.lock_widget);
        SettingActivity activity = start();
        ((Switch) activity.findViewById(R.id.blockLockFlashSwitch)).setChecked(false);
        assertFalse(prefs.getBoolean("lock_widget_info_remove_lock_flash", true));

        LockWidgetTest.tap(manager, widget);
        LockWidgetTest.tap(manager, widget);
        // With the flash kept, a double tap should start the transparent lock screen rather than
        // the black one.
        assertEquals(TransparentLockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void previewTapLocksOnSecondTapWithCurrentRule() {
        serviceOn();
        SettingActivity activity = start();
        View preview = activity.findViewById(R.id.exampleLockWidgetImageView);
        // The preview follows the same double-tap rule as a widget: the first click starts
        // nothing, the second locks.
        preview.performClick();
        assertNull(nextStarted());
        preview.performClick();
        assertEquals(BlackLockActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((Switch) activity.findViewById(R.id.doubleClickSwitch)).setChecked(false);
        ((Switch) activity.findViewById(R.id.blockLockFlashSwitch)).setChecked(false);
        // With both switches now off, one click is enough and the transparent screen is chosen, so
        // the preview must use the switches' current state, not the state when the screen opened.
        preview.performClick();
        assertEquals(TransparentLockActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void addWidgetAsksLauncherToPinLockWidget() {
        serviceOn();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Lets the shadow manager accept pin requests, so a successful request shows up as one
        // widget id for the provider.
        shadowOf(manager).setRequestPinAppWidgetSupported(true);
        start().findViewById(R.id.addWidgetButton).performClick();
        assertEquals(1, manager.getAppWidgetIds(new ComponentName(app, LockWidget.class)).length);
    }

    @Test
    public void addShortcutPinsPickedColourToLockActivity() {
        serviceOn();
        SettingActivity activity = start();
        activity.findViewById(R.id.addShortcutButton).performClick();
        LinearLayout colours = dialog().findViewById(R.id.lockShortcutColorLinearLayout);
        // The colour picker should list six buttons. Index 2 is red and carries its icon as the
        // left compound drawable.
        assertEquals(6, colours.getChildCount());
        Button red = (Button) colours.getChildAt(2);
        assertEquals(app.getString(R.string.lock_shortcut_red), red.getText().toString());
        assertTrue(red.getCompoundDrawables()[0] != null);
        red.performClick();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        ShortcutInfo shortcut = pinned.get(0);
        assertEquals(LockActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        assertEquals("MyLock", shortcut.getShortLabel().toString());
        // getIcon is not public API on ShortcutInfo, so it is read by reflection. The pinned icon
        // must be the red mipmap.
        assertEquals(R.mipmap.lock_shortcut_red, ReflectionHelpers.<android.graphics.drawable.Icon>callInstanceMethod(shortcut, "getIcon").getResId());
    }

    @Test
    public void aboutShowsTextWithVersionAndClickableLinks() {
        serviceOn();
        SettingActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.about);
        TextView message = dialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().endsWith("Version\uff1a1.0"));
        // LinkMovementMethod is what makes links in a TextView respond to taps.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void ratingPromptShowsFromSeventhResumeUntilTickedAndOk() {
        serviceOn();
        // setup() counts as the first resume.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        for (int resume = 2; resume <= 6; resume++) {
            controller.pause().resume();
        }
        // No prompt is expected through the sixth resume; the seventh, on the next line, shows it.
        assertNull(dialog());
        controller.pause().resume();
        AlertDialog rating = dialog();
        assertEquals(app.getString(R.string.rating_hint_title), shadowOf(rating).getTitle());

        ((CheckBox) rating.findViewById(R.id.ratingCheckBox)).setChecked(true);
        // OK with the box ticked starts no store page and should stop the prompt for good.
        click(rating, AlertDialog.BUTTON_POSITIVE);
        assertNull(nextStarted());
        // Clears the recorded dialog, so the next check sees only one shown by the following
        // resume.
        ShadowDialog.reset();
        controller.pause().resume();
        assertNull(dialog());
    }

    @Test
    public void ratingButtonsOpenStorePages() {
        serviceOn();
        // A stored count of 7 makes the prompt show on the very first resume.
        prefs.edit().putInt("show_rating_counter_int", 7).apply();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.fennovik.mylock", nextStarted().getDataString());

        controller.pause().resume();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button leads to a second package's store page rather than just closing the
        // prompt.
        assertEquals("market://details?id=com.example.mylockplus", nextStarted().getDataString());

        // No store app: the web page instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.fennovik.mylock"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        controller.pause().resume();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void ratingCounterCountsUpAndZeroNeverShows() {
        serviceOn();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // The first resume leaves the counter at 2.
        assertEquals(2, prefs.getInt("show_rating_counter_int", 0));
        prefs.edit().putInt("show_rating_counter_int", 0).apply();
        controller.pause().resume();
        assertNull(dialog());
        // A stored 0 is neither shown nor counted up, so it keeps the prompt off.
        assertEquals(0, prefs.getInt("show_rating_counter_int", -1));
    }

    @Test
    public void belowApi28SettingsScreenAndButtonsShowUnsupportedDialog() {
        // API 27, below the level that added the lock-screen global action.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        SettingActivity activity = start();
        String title = app.getString(R.string.accessibility_service_dialog_title_not_p);
        assertEquals(title, shadowOf(dialog()).getTitle());
        for (int button : new int[]{R.id.addWidgetButton, R.id.addShortcutButton}) {
            // Each button is checked against a fresh dialog record, so a pass cannot rest on the
            // dialog from start-up.
            ShadowDialog.reset();
            activity.findViewById(button).performClick();
            assertEquals(title, shadowOf(dialog()).getTitle());
        }
        // OK in the refusal closes the settings screen.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
