/*
 * Accessibility service that locks the device when one of the lock activities opens. It matches
 * window-state-change events by class name: it locks at once for TransparentLockActivity and 240
 * ms later for BlackLockActivity, whose screen stays up for 600 ms.
 */
package com.fennovik.mylock;

import android.accessibilityservice.AccessibilityService;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

public class MyAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        try {

            if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

                // A null class name throws here and lands in the catch, so that event is ignored.
                if (event.getClassName().toString().contains("TransparentLockActivity")) {
                    performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
                } else if (event.getClassName().toString().contains("BlackLockActivity")) {

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);

                        }
                    }, 240);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInterrupt() {
    }

}
