/*
 * Shows the lock layout briefly with a fade transition, then closes itself 600 ms later.
 */
package com.fennovik.mylock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TransparentLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            setContentView(R.layout.activity_lock);
            // Posting to the main looper defers finish until after onCreate returns, here by 600
            // ms; any error in setup is only printed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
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
