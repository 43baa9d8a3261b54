/*
 * Reports whether this app's accessibility service is switched on, by reading the system's secure
 * accessibility settings; any failure while reading counts as not enabled.
 */
package com.fennovik.mylock;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

class AccessibilityChecker {
    boolean isAccessibilityServiceEnabled(Context context) {
        try {
            // getInt throws when the setting is absent, and the catch below then leads to the
            // false result.
            int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
            if (accessibilityEnabled == 1) {
                // The value is a colon-separated list of component names, each of the form
                // package/class.
                String service = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (service != null) {
                    TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
                    colonSplitter.setString(service);
                    while (colonSplitter.hasNext()) {
                        String accessibilityService = colonSplitter.next();
                        // An entry matches on either full component name, or if it just contains
                        // the package name in its given or lower-case form; the first match
                        // returns true.
                        if (accessibilityService.equalsIgnoreCase(context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName())
                                || accessibilityService.equalsIgnoreCase(context.getPackageName() + "/" + context.getPackageName() + ".MyAccessibilityService")
                                || accessibilityService.contains(context.getPackageName())
                                || accessibilityService.contains(context.getPackageName().toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
