/*
 * Robolectric tests of the wheel screen opened from the game screen. The main looper is advanced
 * in small steps so that timed animations and delayed messages fire in order. A spin animates the
 * wheel and then shows one result text. A rejected result hides again and allows another spin. The
 * chosen one is followed by a second text and then by the game screen, started with an extra.
 * Further tests cover the stop button, back during or after a spin, and a downward swipe that
 * starts the spin.
 */
package com.galdevia.fightingce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class RotatingWheelTest {

    /** Small steps, so that the frames (and the messages they hold back) come as on a device. */
    static void idle(long ms) {
        // The time is spent in 10 ms steps, rounded up to a whole step: idle(2505) runs 251 steps,
        // and idle(0) runs none and so does nothing.
        for (long t = 0; t < ms; t += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Opens the wheel as the game screen does, with btnWheel. */
    static RotatingWheelActivity wheel() {
        // The choreographer is paused before any screen is built, so frame callbacks wait for
        // idled looper time rather than running at once.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wheel is built from the very intent the game screen's button started, so it gets
        // whatever extras that screen put in.
        main.findViewById(R.id.btnWheel).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RotatingWheelActivity.class, i).setup().get();
    }

    @Test
    public void counterStopsTheSpinOnARejectedOrTheChosenResult() {
        // Up to 20 fresh wheels are tried, stopping after the first wheel on which a rejected
        // result appeared; each wheel's inner loop ends only when the chosen result shows.
        boolean rejectedSeen = false;
        for (int g = 0; g < 20 && !rejectedSeen; g++) {
            RotatingWheelActivity w = wheel();
            TextView result = (TextView) w.findViewById(R.id.wheelResult);
            View spin = w.findViewById(R.id.rotateWheelBtn), swipe = w.findViewById(R.id.swipeButton);
            View image = w.findViewById(R.id.rotatingWheelImage);
            // The light animation must already be running once setup is done, before any spin.
            assertTrue(((AnimationDrawable) w.findViewById(R.id.stringLightImage).getBackground()).isRunning());
            for (int i = 0; ; i++) {
                // At most 40 spins per wheel, so a wheel that never gives the chosen result fails
                // rather than looping forever.
                assertTrue(i < 40);
                spin.performClick();
                // A press is followed by a spin that is still animating with the result hidden at
                // 2.5 s, and done with the result shown by 3.5 s.
                idle(2500);
                assertNotNull(image.getAnimation());
                assertEquals(View.INVISIBLE, result.getVisibility());
                idle(1000);
                assertNull(image.getAnimation());
                assertEquals(View.VISIBLE, result.getVisibility());
                String text = result.getText().toString();
                if (!text.equals(w.getString(R.string.lam_chosen_one))) {
                    rejectedSeen = true;
                    // The shown text is the failure message, so an unexpected result is printed.
                    assertTrue(text, Arrays.asList(w.getString(R.string.tsang_rejected), w.getString(R.string.ip_rejected),
                            w.getString(R.string.leung_rejected), w.getString(R.string.woo_rejected),
                            w.getString(R.string.longhair_rejected)).contains(text));
                    // Within 4.5 s a rejected result hides, the swipe control returns and spin is
                    // clickable again; the same wheel then spins once more.
                    idle(4500);
                    assertEquals(View.INVISIBLE, result.getVisibility());
                    assertEquals(View.VISIBLE, swipe.getVisibility());
                    assertTrue(spin.isClickable());
                    continue;
                }
                // After the chosen text, a second text shows by 4.5 s with no screen started yet.
                // By 7.5 s the game is started with the extra "1" and the wheel finishes.
                idle(4500);
                assertEquals(w.getString(R.string.no_scare_lam), result.getText().toString());
                assertNull(shadowOf(w).getNextStartedActivity());
                idle(3000);
                Intent next = shadowOf(w).getNextStartedActivity();
                assertEquals("1", next.getStringExtra("boxer_character_string"));
                assertTrue(w.isFinishing());
                // The game screen built from that intent hides the character choice within 2.5 s
                // and shows the game string followed by 1.
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
                idle(2500);
                assertEquals(View.INVISIBLE, main.findViewById(R.id.choosingCharacterLayout).getVisibility());
                assertEquals(main.getString(R.string.game) + 1, ((TextView) main.findViewById(R.id.gameNum)).getText().toString());
                break;
            }
        }
        assertTrue(rejectedSeen);
    }

    @Test
    public void stopButtonStopsTheWheelAtOnce() {
        // Stop is clickable only while a spin runs. Pressing it clears the animation and shows the
        // result with no idling, then disables stop again.
        RotatingWheelActivity w = wheel();
        View stop = w.findViewById(R.id.stopRotateWheelBtn);
        assertFalse(stop.isClickable());
        w.findViewById(R.id.rotateWheelBtn).performClick();
        idle(1000);
        assertTrue(stop.isClickable());
        stop.performClick();
        assertNull(w.findViewById(R.id.rotatingWheelImage).getAnimation());
        assertEquals(View.VISIBLE, w.findViewById(R.id.wheelResult).getVisibility());
        assertFalse(stop.isClickable());
    }

    /** Back while the chosen result shows returns to the game once, not again when its timer ends. */
    @Test
    public void backAfterTheChosenResultOpensTheGameOnce() {
        RotatingWheelActivity w = wheel();
        TextView result = (TextView) w.findViewById(R.id.wheelResult);
        // Up to 60 rounds of spin then stop, each result coming at once, until the chosen text
        // shows. The 4.5 s idle lets a rejected result reset before the next press.
        for (int i = 0; i < 60 && !result.getText().toString().equals(w.getString(R.string.lam_chosen_one)); i++) {
            idle(4500); // a rejected result resets
            w.findViewById(R.id.rotateWheelBtn).performClick();
            idle(1000); // as on a device, the counter runs before the next press can come
            w.findViewById(R.id.stopRotateWheelBtn).performClick();
        }
        assertEquals(w.getString(R.string.lam_chosen_one), result.getText().toString());
        // Back here starts a screen with no extras at all, unlike the extra that the chosen
        // result's own timer passes.
        w.onBackPressed();
        assertNull(shadowOf(w).getNextStartedActivity().getExtras());
        // 7.5 s covers the 4.5 s plus 3 s chain that would otherwise start the game; no second
        // start may come.
        idle(7500);
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void swipeDownSpinsAndBackStopsAndReturns() {
        RotatingWheelActivity w = wheel();
        View swipe = w.findViewById(R.id.swipeButton), image = w.findViewById(R.id.rotatingWheelImage);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, move to 160, up at 310, all within 50 ms: a 300 px downward drag on the
        // swipe control.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 50, 160, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 310, 0));
        assertEquals(View.INVISIBLE, swipe.getVisibility());
        assertNotNull(image.getAnimation());
        assertTrue(w.findViewById(R.id.stopRotateWheelBtn).isClickable());
        idle(1000);
        // Back in mid-spin clears the animation, starts the game screen without extras and
        // finishes the wheel.
        w.onBackPressed();
        assertNull(image.getAnimation());
        Intent back = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNull(back.getExtras());
        assertTrue(w.isFinishing());
        // 5 s is past the 3.5 s by which a spin's result would otherwise show.
        idle(5000);
        // the counter was cancelled: no result came up after leaving
        assertEquals(View.INVISIBLE, w.findViewById(R.id.wheelResult).getVisibility());
    }
}
