/*
 * Shows the lock layout with a fade transition as a short-lived screen and closes itself 600 ms
 * later. The accessibility service locks the screen 240 ms after this window appears, so the lock
 * comes before this finish runs.
 */
package com.fennovik.mylock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BlackLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            setContentView(R.layout.activity_lock);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
