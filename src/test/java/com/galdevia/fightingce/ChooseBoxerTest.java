/*
 * Tests the boxer choice on the game screen and what it sets off. Each test opens the game the way
 * the splash's enter button does, and can add the extra sent by the wheel screen. It then clicks a
 * strip button and moves the main looper's clock with idle to reach the timed stages. The first
 * stage is the choice text, then after 2 s the hidden strip with "Ready?", then "Go!" 3 s later
 * with full stamina bars, and finally the first round. FightTest reuses the static helpers.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseBoxerTest {

    /** The game screen as the splash's enter button opens it, with the wheel's extra if given. */
    static MainActivity start(String boxer) {
        Activity splash = Robolectric.buildActivity(LogoSplash.class).setup().get();
        splash.findViewById(R.id.imageButtonEnter).performClick();
        // The game intent is the one the click recorded, so it carries whatever the splash put in
        // it.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        // The boxer number goes in as a string; null leaves the intent as the splash made it.
        if (boxer != null) intent.putExtra("boxer_character_string", boxer);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        // The main looper's clock moves ahead by ms and every task due by then runs, which is how
        // the timed stages are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        // Returns the drawable resource id Robolectric recorded for the image, so tests compare
        // ids rather than pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void boxerButtonStartsLevel1() {
        MainActivity a = start(null);
        a.findViewById(R.id.btnTsang).performClick();
        assertEquals("You have chosen John Tsang", text(a, R.id.scrollViewText));
        // Choosing a boxer locks the other strip buttons.
        assertFalse(a.findViewById(R.id.btnLam).isClickable());
        idle(2000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.choosingCharacterLayout).getVisibility());
        assertEquals("Ready?", text(a, R.id.finalResultTextView));
        // the boxers are drawn at "Ready?", before the opponent's first move can change its image
        assertEquals(R.drawable.right_body_sway_animation_tsang, image(a, R.id.rightStraight));
        // The opponent is random, so the check only asks for a left sway animation that belongs to
        // another boxer.
        String left = a.getResources().getResourceEntryName(image(a, R.id.leftStraight));
        assertTrue(left, left.startsWith("left_body_sway_animation_") && !left.endsWith("tsang"));
        idle(3000);
        assertEquals("Go!", text(a, R.id.finalResultTextView));
        for (int id : new int[]{R.id.progressbarLeft, R.id.progressbarRight}) {
            ProgressBar bar = (ProgressBar) a.findViewById(id);
            assertEquals(50, bar.getMax());
            assertEquals(50, bar.getProgress());
        }
        assertEquals("0 0", text(a, R.id.boxerLeftscore) + " " + text(a, R.id.boxerRightscore));
        assertTrue(a.findViewById(R.id.rightBoxerLayout).isShown());
        idle(2100); // the loop has ticked past 2 s
        assertEquals("Round 1", text(a, R.id.finalResultTextView));
    }

    /** Leaving by Q in the 2 s after the choice starts no level on the screen that was left. */
    @Test
    public void leavingBeforeLevel1StartsNoLevel() {
        MainActivity a = start(null);
        a.findViewById(R.id.btnIp).performClick();
        // Q comes right after the choice, inside the 2 s before the level starts, and after the
        // full wait the result line was never shown.
        a.findViewById(R.id.buttonQ).performClick();
        assertTrue(a.isFinishing());
        idle(2000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.finalResultTextView).getVisibility());
    }

    /** Each button is its own boxer, taken out of the pool; the opponent is another one. */
    @Test
    public void eachButtonPicksItsBoxerAndAnotherOpponent() throws Exception {
        int[] buttons = {R.id.btnLam, R.id.btnIp, R.id.btnTsang, R.id.btnWoo, R.id.btnYou};
        // who runs from 1 to 5 in the same order as buttons, so button k stands for boxer number
        // k.
        for (int who = 1; who <= 5; who++) {
            MainActivity a = start(null);
            a.findViewById(buttons[who - 1]).performClick();
            assertPlayerAndOpponent(a, who);
        }
    }

    static void assertPlayerAndOpponent(MainActivity a, int who) throws Exception {
        // The private opponent pool is read by reflection; after a choice it must hold three
        // entries and must not contain the player's number.
        Field pool = MainActivity.class.getDeclaredField("opponentSets");
        pool.setAccessible(true);
        List<?> left = (List<?>) pool.get(a);
        assertTrue(left.size() == 3 && !left.contains(who));
        idle(2000);
        // The player's sway image on the right comes from BoxerCharacter for who, and the one on
        // the left must differ from BoxerCharacterOpponent's sway for the same number.
        assertEquals(new BoxerCharacter(who).rightBoxerSwayAnimationID, image(a, R.id.rightStraight));
        assertNotEquals(new BoxerCharacterOpponent(who).leftBoxerSwayAnimationID, image(a, R.id.leftStraight));
        idle(3000);
        assertEquals("Go!", text(a, R.id.finalResultTextView));
    }

    /** As the wheel sends it: boxer 1 without a choice; the stored name is greeted. */
    @Test
    public void extraStartsAsBoxer1AndNameIsGreeted() throws Exception {
        // commit() writes at once, so the stored name is in place before setup reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("username", "Ann").commit();
        // With the extra, the choice is made when the screen opens: the strip text names boxer 1
        // and the other buttons are already locked.
        MainActivity a = start("1");
        assertEquals("Cheer up Ann", text(a, R.id.welcomeMessage));
        assertEquals("The LOCPG has chosen Carrie Lam for you", text(a, R.id.scrollViewText));
        assertFalse(a.findViewById(R.id.btnIp).isClickable());
        assertPlayerAndOpponent(a, 1);
    }

    /** The disqualified boxer starts nothing; the wheel opens; the arrows scroll the strip. */
    @Test
    public void otherStripButtons() {
        MainActivity a = start(null);
        a.findViewById(R.id.btnCY).performClick();
        assertEquals("Leung Chun-ying is disqualified!", ShadowToast.getTextOfLatestToast());
        // 6000 ms is longer than both stages of a normal choice, yet the strip stays open and
        // nothing starts.
        idle(6000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.choosingCharacterLayout).getVisibility());
        assertTrue(a.findViewById(R.id.btnLam).isClickable());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.finalResultTextView).getVisibility());

        View strip = a.findViewById(R.id.charactorScrollView);
        a.findViewById(R.id.rightSwipeButton).performClick();
        // Each arrow click scrolls the strip by 150 px, and scrolling left from 150 returns to 0.
        assertEquals(150, strip.getScrollX());
        a.findViewById(R.id.leftSwipeButton).performClick();
        assertEquals(0, strip.getScrollX());

        a.findViewById(R.id.btnWheel).performClick();
        assertEquals(RotatingWheelActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
