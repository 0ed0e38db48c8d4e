package com.galdevia.fightingce;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * AnimationDrawable with the frames of another one that calls onAnimationFinish once the run
 * started by start() has had time to end. A stop() in between does not cancel the call, so
 * whatever waits on the finish (such as disabled buttons) is always released.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {
    /**
     * The handler is bound to the main looper, so onAnimationFinish always runs on the main
     * thread, whichever thread called start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            onAnimationFinish();
        }
    };
    /**
     * The length of one pass through all frames, in ms. For example, frames of 100 and 150 ms give
     * 250.
     */
    private int totalDuration;

    public CustomAnimationDrawable(AnimationDrawable aniDrawable) {
        // Frames are copied in order with their own durations, so this drawable plays the same
        // sequence as the one passed in.
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
            totalDuration += aniDrawable.getDuration(i);
        }
    }

    @Override
    public void start() {
        super.start();
        // A second start before the finish has run moves the one pending finish, not adds one.
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, totalDuration);
    }

    abstract void onAnimationFinish();
}
