/*
 * Runs the settings screen for the lock widget: onCreate loads colour and tap options from private
 * preferences and binds them to seek bars and switches, and a preview mirrors each change. Moving
 * a slider only changes fields and the preview; releasing it, or flipping a switch, writes the
 * preference and refreshes every placed widget through updateWidget. Pinning a widget or shortcut
 * needs Android 9 or later, and older versions get a blocking dialog that closes the app. Each
 * resume stores the static instance and checks the accessibility service, then shows a settings
 * prompt or an ad and advances the rating counter.
 */
package com.fennovik.mylock;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class SettingActivity extends Activity {
    /**
     * Colour channels, each 0 to 255 from the seek bars; they change live while sliding and are
     * saved only when a slider is released.
     */
    private int red, green, blue, alpha;
    private SharedPreferences preferences;
    private ImageView preview;
    /**
     * Mirror the two switches; the preview's click listener reads them at tap time, so a flip
     * takes effect on the next tap.
     */
    private boolean doubleClick, removeLockFlash;
    /**
     * Double-tap window in milliseconds; when set by the slider it is a multiple of 100 between
     * 200 and 1000.
     */
    private int clickInterval;
    /**
     * When false, the rating dialog also offers the other edition; when true, the about box
     * appends the edition label. showAds sets it back to false.
     */
    private boolean plusEdition = false;

    /**
     * Set in onResume and cleared in onDestroy, so getInstance returns null before any resume and
     * after destruction.
     */
    static SettingActivity instance;

    /**
     * Paints the preview in the current ARGB colour and installs a fresh click listener that
     * follows the widget's tap rules; because each call makes a new listener, its stored tap time
     * restarts at zero.
     */
    private void updatePreview() {
        try {
            int color = Color.argb(alpha, red, green, blue);
            preview.setBackgroundColor(color);
            preview.setOnClickListener(new View.OnClickListener() {
                // last starts at 0, so with double tap on, the very first tap falls far outside
                // the window and launches nothing.
                long last, now;

                @Override
                public void onClick(View v) {
                    boolean launch;
                    if (doubleClick) {
                        now = new Date().getTime();
                        // Example with a 600 ms window: taps at 1000 and 1500 ms differ by 500 and
                        // launch; taps at 1000 and 1700 differ by 700 and do not, but 1700 becomes
                        // the new start, so a tap at 2000 launches.
                        launch = now - last <= clickInterval;
                        last = now;
                    } else {
                        launch = true;
                    }
                    if (launch) {
                        Intent intent;
                        // The remove-flash option picks the black lock screen; otherwise the
                        // transparent one opens.
                        if (removeLockFlash) {
                            intent = new Intent(getApplicationContext(), BlackLockActivity.class);
                        } else {
                            intent = new Intent(getApplicationContext(), TransparentLockActivity.class);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rating prompt from the rating_dialog layout; its checkbox decides whether OK
     * silences the prompt or opens the store page.
     */
    private void showRatingDialog() {
        try {
            final View alertDialogView = View.inflate(this, R.layout.rating_dialog, null);
            final CheckBox ratingCheckBox = alertDialogView.findViewById(R.id.ratingCheckBox);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.rating_hint_title))
                    .setView(alertDialogView)
                    .setPositiveButton(getResources().getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Checked means the user opts out: writing 0 makes
                                    // checkRatingCounter skip the dialog from then on.
                                    if (ratingCheckBox.isChecked()) {
                                        preferences.edit().putInt("show_rating_counter_int", 0).apply();
                                    } else {
                                        try {
                                            // The market: scheme needs a store app to handle it;
                                            // if starting it throws, the same page opens through
                                            // the web address instead.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(intent);
                                        } catch (Exception ex) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                        }
                                    }
                                }
                            });
            // The second button, linking to the other edition's store page, is added only while
            // plusEdition is false.
            if (!plusEdition) {
                builder.setNegativeButton(getResources().getText(R.string.no_ad_version), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mylockplus"));
                            startActivity(intent);
                        } catch (Exception ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.mylockplus")));
                        }
                    }
                });
            }
            builder.create();
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces an immediate redraw of every placed widget: sets the shared updatePending flag, then
     * calls onUpdate on a new LockWidget with all ids registered for that provider.
     */
    private void updateWidget() {
        try {
            LockWidgetDefaults.updatePending = true;
            LockWidget lockWidget = new LockWidget();
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            // The array is empty when no widget of this provider is placed.
            int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), LockWidget.class));
            lockWidget.onUpdate(this, appWidgetManager, appWidgetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counter in preferences. 0 disables the prompt. Values 1 to 6 grow by one per call. Above 6
     * the dialog shows on every call.
     */
    private void checkRatingCounter() {
        try {
            // With the default of 1, six calls raise the counter to 7, so the seventh call is the
            // first to show the dialog; a stored 0 skips everything.
            int counter = preferences.getInt("show_rating_counter_int", 1);
            if (counter > 0) {
                if (counter > 6) {
                    showRatingDialog();
                } else {
                    preferences.edit().putInt("show_rating_counter_int", counter + 1).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a banner into the layout's adView, makes it visible and stores false under
     * isShowPlusEditionBooleanString.
     */
    private void showAds() {
        try {
            plusEdition = false;

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            AdView adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);

            preferences.edit().putBoolean("isShowPlusEditionBooleanString", false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the screen on Android versions below 9: back and outside taps cannot dismiss it, and
     * OK ends this activity and those below it in the task through finishAffinity.
     */
    private void showUnsupportedDialog() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.accessibility_service_dialog_title_not_p)
                    .setMessage(R.string.accessibility_service_dialog_message_not_p).setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishAffinity();
                                }
                            }).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last resumed screen, or null if none is active, so callers must check for null.
     */
    public static SettingActivity getInstance() {
        try {
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showShortcutColorDialog() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The icon and label arrays are parallel: index i pairs an icon with its label, so
                // both must keep the same length and order.
                final int[] shortcutIcons = new int[]{R.mipmap.lock_shortcut_gray, R.mipmap.lock_shortcut_green, R.mipmap.lock_shortcut_red, R.mipmap.lock_shortcut_blue, R.mipmap.lock_shortcut_black, R.mipmap.lock_shortcut_white};
                final int[] shortcutLabels = new int[]{R.string.lock_shortcut_gray, R.string.lock_shortcut_green, R.string.lock_shortcut_red, R.string.lock_shortcut_blue, R.string.lock_shortcut_black, R.string.lock_shortcut_white};

                final AlertDialog colorDialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.lock_shortcut_color_alert_title))
                        .setView(R.layout.lock_shortcut_color_dialog)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                // Showing first makes the dialog inflate its layout; looking up the LinearLayout
                // before show would find nothing.
                colorDialog.show();

                LinearLayout lockShortcutColorLinearLayout = colorDialog.findViewById(R.id.lockShortcutColorLinearLayout);
                for (int i = 0; i < shortcutIcons.length; i++) {
                    Drawable drawable = ContextCompat.getDrawable(this, shortcutIcons[i]);
                    // Each button is built in code with the transparent button style, its icon
                    // drawn at the start of the text.
                    Button button = new Button(new ContextThemeWrapper(this, R.style.transparent_button_drawable_start), null, 0);
                    button.setText(shortcutLabels[i]);
                    button.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    final int position = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorDialog.dismiss();
                            // The dialog closes before the pin request, and the icon used is the
                            // one at this button's index.
                            addShortcut(shortcutIcons[position]);
                        }
                    });
                    lockShortcutColorLinearLayout.addView(button);
                }
            } else {
                showUnsupportedDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the launcher to pin a shortcut that opens LockActivity with the given icon; if the
     * launcher cannot pin, nothing happens.
     */
    private void addShortcut(int icon) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                if (shortcutManager.isRequestPinShortcutSupported()) {
                    Intent intent = new Intent(this, LockActivity.class);
                    // A shortcut intent must carry an action, so ACTION_VIEW is set even though
                    // LockActivity is addressed directly.
                    intent.setAction(Intent.ACTION_VIEW);

                    // The id is the package name, an underscore and the current time in
                    // milliseconds, so requests made at different moments get distinct ids.
                    ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(this, getPackageName() + "_" + new Date().getTime())
                            .setIcon(Icon.createWithResource(this, icon))
                            .setShortLabel(getResources().getString(R.string.app_name))
                            .setIntent(intent)
                            .build();
                    // With a null callback the app gets no notice of whether the user accepted the
                    // pin.
                    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
                }
            } else {
                showUnsupportedDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);

            preferences = getSharedPreferences("my_lock_widget_info", Context.MODE_PRIVATE);
            // Defaults when nothing is stored: 127 for each channel, double tap on, a 600 ms
            // window and flash removal on; the last three equal the values in LockWidgetDefaults.
            alpha = preferences.getInt("lock_widget_info_a", 127);
            red = preferences.getInt("lock_widget_info_r", 127);
            green = preferences.getInt("lock_widget_info_g", 127);
            blue = preferences.getInt("lock_widget_info_b", 127);

            doubleClick = preferences.getBoolean("lock_widget_info_double_click", true);
            clickInterval = preferences.getInt("lock_widget_info_click_interval", 600);
            removeLockFlash = preferences.getBoolean("lock_widget_info_remove_lock_flash", true);

            preview = findViewById(R.id.exampleLockWidgetImageView);
            // Must follow the lookup of preview, since updatePreview paints that view.
            updatePreview();

            Button addWidgetButton = findViewById(R.id.addWidgetButton);
            addWidgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Widget pinning needs Android 9 here; when the launcher cannot pin, the tap
                    // does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        AppWidgetManager appWidgetManager = getSystemService(AppWidgetManager.class);
                        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                            ComponentName myComponentName = new ComponentName(SettingActivity.this, LockWidget.class);
                            appWidgetManager.requestPinAppWidget(myComponentName, null, null);
                        }
                    } else {
                        showUnsupportedDialog();
                    }
                }
            });

            Button addShortcutButton = findViewById(R.id.addShortcutButton);
            addShortcutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        showShortcutColorDialog();
                    } else {
                        showUnsupportedDialog();
                    }
                }
            });

            // Progress is set before the listener is attached, so restoring the saved value
            // neither repaints nor rewrites preferences; the other sliders follow the same order.
            final SeekBar aSeekBar = findViewById(R.id.colorSeekBarA);
            aSeekBar.setMax(255);
            aSeekBar.setProgress(alpha);

            aSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the field and preview change while dragging; nothing is saved until the
                    // touch ends.
                    alpha = progress;
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saves the final alpha once per drag, then pushes the change to every placed
                    // widget.
                    preferences.edit().putInt("lock_widget_info_a", alpha).apply();
                    updateWidget();
                }
            });

            // Red follows the alpha pattern: live preview while dragging, saved and pushed to
            // widgets on release.
            final SeekBar rSeekBar = findViewById(R.id.colorSeekBarR);
            rSeekBar.setMax(255);
            rSeekBar.setProgress(red);

            rSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    red = progress;
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    preferences.edit().putInt("lock_widget_info_r", red).apply();
                    updateWidget();
                }
            });

            // Green follows the same live-then-save-on-release pattern.
            final SeekBar gSeekBar = findViewById(R.id.colorSeekBarG);
            gSeekBar.setMax(255);
            gSeekBar.setProgress(green);

            gSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    green = progress;
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    preferences.edit().putInt("lock_widget_info_g", green).apply();
                    updateWidget();
                }
            });

            // Blue follows the same live-then-save-on-release pattern.
            final SeekBar bSeekBar = findViewById(R.id.colorSeekBarB);
            bSeekBar.setMax(255);
            bSeekBar.setProgress(blue);

            bSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    blue = progress;
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    preferences.edit().putInt("lock_widget_info_b", blue).apply();
                    updateWidget();
                }
            });

            final SeekBar clickIntervalSeekBar = findViewById(R.id.clickIntervalSeekBar);
            // The interval slider is usable only while double tap is on.
            clickIntervalSeekBar.setEnabled(doubleClick);
            clickIntervalSeekBar.setMax(8);
            // Maps stored milliseconds to steps of 100 starting at 200: 600 ms gives 600 / 100 - 2
            // = 4, and the maximum of 8 stands for 1000 ms.
            clickIntervalSeekBar.setProgress(clickInterval / 100 - 2);

            clickIntervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Inverse of the mapping above: progress 0 gives 200 ms, 4 gives 600 ms and 8
                    // gives 1000 ms; updatePreview then rebuilds the listener, resetting its tap
                    // history.
                    clickInterval = (progress + 2) * 100;
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    preferences.edit().putInt("lock_widget_info_click_interval", clickInterval).apply();
                    updateWidget();
                }
            });

            Switch doubleClickSwitch = findViewById(R.id.doubleClickSwitch);
            // Checked state is set before the listener, so restoring it does not trigger a save.
            doubleClickSwitch.setChecked(doubleClick);
            doubleClickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike the sliders, a switch saves at once, then updates the interval
                    // slider's enabled state, the preview and the widgets.
                    doubleClick = isChecked;
                    preferences.edit().putBoolean("lock_widget_info_double_click", doubleClick).apply();
                    clickIntervalSeekBar.setEnabled(doubleClick);
                    updatePreview();
                    updateWidget();
                }
            });

            Switch blockLockFlashSwitch = findViewById(R.id.blockLockFlashSwitch);
            blockLockFlashSwitch.setChecked(removeLockFlash);
            blockLockFlashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flash choice changes which lock activity the preview opens, and it is
                    // saved and pushed to the widgets at once.
                    removeLockFlash = isChecked;
                    preferences.edit().putBoolean("lock_widget_info_remove_lock_flash", removeLockFlash).apply();
                    updatePreview();
                    updateWidget();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu, menu);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Clears the static handle so getInstance stops returning this destroyed activity.
            if (null != instance) {
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.about) {
                // The about text is the HTML string resource followed by the installed version
                // name, plus the edition label when plusEdition is true.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = packageInfo.versionName;
                if (plusEdition) {
                    versionName += " " + getResources().getString(R.string.plusEdition);
                }
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.about_menu))
                        .setMessage(Html.fromHtml(getResources().getString(R.string.about_app_content) + "Version\uff1a" + versionName, Html.FROM_HTML_MODE_LEGACY))
                        .create();
                // The message view exists only once the dialog is shown, so link clicking is
                // enabled after show.
                dialog.show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other item, or a failure above, falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Set on every resume so getInstance points at the visible screen.
            instance = this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                AccessibilityChecker accessibilityChecker = new AccessibilityChecker();
                // When the service is off, a dialog that back and outside taps cannot dismiss
                // offers the system accessibility settings; both buttons finish this screen, so
                // the check runs again on the next resume.
                if (!accessibilityChecker.isAccessibilityServiceEnabled(getApplicationContext())) {
                    ImageView imageView = new ImageView(this);
                    imageView.setImageResource(R.mipmap.accessibility_service);
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.accessibility_service_dialog_title)
                            .setMessage(R.string.accessibility_service_dialog_message).setView(imageView).setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    // Ads load only once the service is confirmed on.
                    showAds();
                }
                // On Android 9 and later the rating counter advances on every resume, whether or
                // not the service prompt appeared.
                checkRatingCounter();
            } else {
                showUnsupportedDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
