/*
 * Plays a short lock or unlock animation by toggling two images on a 200 ms timer, then closes
 * itself.
 */
package com.mirovik.box.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mirovik.box.activity.BaseFuncActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TXZLockAniActivity extends BaseFuncActivity {

    protected ImageView lockView;
    protected ImageView unlockView;
    private Handler updateUIHandler = new Handler();
    private boolean isLocking = false;
    private int aniCount = 0;

    @Override
    protected void onResume() {
        super.onResume();

        aniCount = 0;
        Bundle aniBundle = getIntent().getExtras();
        if (aniBundle != null) {
            // Any non-null "lock" string selects the locking sequence, whatever its value.
            isLocking = aniBundle.getString("lock") != null;
        }
    }

    protected void init() {

        final Timer timer = new Timer();
        // The timer thread only posts to the Handler, which was created with the Activity on the
        // main thread, because views may only be changed there.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aniCount += 1;
                        // Trace: ticks at 0, 200, 400 and 600 ms give counts 1 to 4. Unlocking
                        // shows unlock, unlock, lock, and locking shows lock, lock, unlock. Count
                        // 4 stops the timer and finishes the activity.
                        if (aniCount >= 4) {
                            timer.cancel();
                            finish();
                        } else if (aniCount == 1 && !isLocking
                                || aniCount != 1 && aniCount % 2 == 1 == isLocking) {
                            unlockView.setVisibility(View.VISIBLE);
                            lockView.setVisibility(View.GONE);
                        } else {
                            lockView.setVisibility(View.VISIBLE);
                            unlockView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 0, 200);
    }
}
