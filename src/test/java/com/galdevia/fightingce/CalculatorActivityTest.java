/*
 * Tests the calculator screen by clicking its keys and checking the top and main text lines, the
 * toast and which keys are clickable. The keys helper clicks a run of view ids in order and then
 * checks both lines, so one call covers one input step. The last test flings across the game's
 * function image to reach the calculator, then flings back. It checks the toast, the started
 * intent and that the left screen finishes.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galdevia.fightingce.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh calculator; the swipe test
     * replaces it with the one it opens.
     */
    Activity calc = open(CalculatorActivity.class, null);

    static Activity open(Class<? extends Activity> c, Intent i) {
        // With no intent given, an explicit one for the class is built from the application
        // context; setup() brings the activity to a resumed, visible state.
        return Robolectric.buildActivity(c, i != null ? i : new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Presses the keys, then asserts the top line and the main line. */
    void keys(String top, String main, int... ids) {
        for (int id : ids) calc.findViewById(id).performClick();
        assertEquals(top, ((TextView) calc.findViewById(scoreTextView)).getText().toString());
        assertEquals(main, ((TextView) calc.findViewById(screenOutput)).getText().toString());
    }

    /** A finger put down on v and lifted dx px further within 50 ms: a tap (dx 0) or a fling. */
    static void touch(View v, float dx) {
        // A left fling starts at x 310 and a right one at 10; dx -300 gives x 310, 160 and 10 at
        // 0, 25 and 50 ms, with y fixed at 10, while dx 0 is a tap.
        float x = dx < 0 ? 310 : 10;
        int[] a = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 3; k++)
            v.dispatchTouchEvent(MotionEvent.obtain(0, k * 25, a[k], x + dx * k / 2, 10, 0));
        // The click or swipe work that the gesture posted to the main thread runs here, before the
        // caller checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysForASumShowItAndItsResult() {
        keys("12+", "34", button1, button2, buttonPlus, button3, button4);
        keys("12+34=", "46", buttonEqual);
    }

    @Test
    public void operatorsChainOnTheRunningResultAndResultsAreFormatted() {
        keys("5x", "5", button2, buttonPlus, button3, buttonCross);
        keys("5x4=", "20", button4, buttonEqual);
        keys("20-", "20", buttonMinus);
        keys("20/", "20", buttonDivide);
        keys("20/8=", "2.5", button8, buttonEqual);
        keys("2.5-3=", "-0.5", buttonMinus, button3, buttonEqual);
        keys("-0.5+", "-0.5", buttonPlus, buttonEqual); // "=" keeps the pending operator
        keys("-0.5+2=", "1.5", button2, buttonEqual);
        keys("", "0", buttonAC);
        // 1/3 shows as 0.33, so results are rounded to two decimals, and the 2.5 and -0.5 above
        // show that trailing zeros are dropped.
        keys("1/3=", "0.33", button1, buttonDivide, button3, buttonEqual);
    }

    @Test
    public void dotComesOncePerNumberAndLeadingZerosDrop() {
        // A dot on an empty entry gives "0.", and a second dot in the same number is ignored.
        keys("", "0.", buttonDot, buttonDot);
        keys("", "0.05", button0, button5, buttonDot);
        keys("0.05+", "0.", buttonPlus, buttonDot);
        // After AC the leading zeros of 007 drop, and the dot between 5 and 2 is ignored because
        // the number already has one.
        keys("", "7.52", buttonAC, button0, button0, button7, buttonDot, button5, buttonDot, button2);
    }

    @Test
    public void pastTwelveDigitsTheToastShowsAndDigitKeysLockUntilAnOperator() {
        // Exactly twelve digits are accepted without a toast.
        keys("", "123456789012", button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, button1, button2);
        assertEquals(0, ShadowToast.shownToastCount());
        // The thirteenth digit leaves the line as it was, shows the toast and makes the digit and
        // dot keys unclickable.
        keys("", "123456789012", button3);
        assertEquals("Maximum number of digits 12 exceeded", ShadowToast.getTextOfLatestToast());
        assertFalse(calc.findViewById(button5).isClickable());
        assertFalse(calc.findViewById(buttonDot).isClickable());
        // A real tap on a locked key adds no second toast, since the key no longer takes clicks.
        touch(calc.findViewById(button5), 0);
        assertEquals(1, ShadowToast.shownToastCount());
        keys("123456789012+", "123456789012", buttonPlus); // the operand shown, not the 13th digit
        assertTrue(calc.findViewById(button5).isClickable());
        assertTrue(calc.findViewById(buttonDot).isClickable());
        // After the operator the next digit starts a new operand, so the line holds just 5.
        touch(calc.findViewById(button5), 0);
        assertEquals("5", ((TextView) calc.findViewById(screenOutput)).getText().toString());
    }

    @Test
    public void acClearsBothLinesAndThePendingOperation() {
        // AC drops the pending 9+, so the + and 2 = that follow give 2, not 11.
        keys("", "0", button9, buttonPlus, button3, buttonAC);
        keys("", "0", buttonPlus);
        keys("", "2", button2, buttonEqual);
    }

    @Test
    public void aDigitAfterEqualsStartsAfresh() {
        // After 1+2=3, a digit replaces the result and clears the top line instead of being
        // appended.
        keys("", "5", button1, buttonPlus, button2, buttonEqual, button5);
        keys("5x2=", "10", buttonCross, button2, buttonEqual);
    }

    @Test
    public void swipeLeftOnTheGameReachesTheCalculatorAndSwipeRightGoesBack() {
        Activity game = open(MainActivity.class, null);
        ImageView f = game.findViewById(functionImageView);
        // -300 is a left fling on the game's function image.
        touch(f, -300);
        assertEquals(R.drawable.toggle_button_calculator, shadowOf(f.getDrawable()).getCreatedFromResId());
        assertEquals("Switch to calculator mode", ShadowToast.getTextOfLatestToast());
        // The image and toast change at once, but the calculator starts only after a delay that
        // fits within this 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(game.isFinishing());

        calc = open(CalculatorActivity.class, i);
        // +300 is a right fling on the calculator's own function image, which leads back to the
        // game.
        touch(calc.findViewById(functionImageView), 300);
        assertEquals("Switch to game mode", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MainActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(calc.isFinishing());
    }
}
