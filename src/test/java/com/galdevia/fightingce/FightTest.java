package com.galdevia.fightingce;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.*;
import static com.galdevia.fightingce.ChooseBoxerTest.idle;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FightTest {
    MainActivity a;

    String text(int id) {
        return ChooseBoxerTest.text(a, id);
    }

    int num(int id) {
        return Integer.parseInt(text(id));
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    int image(int id) {
        return ChooseBoxerTest.image(a, id);
    }

    boolean clickable() {
        // With both keys clickable, the player's punch and sway are free again.
        return a.findViewById(R.id.buttonDot).isClickable() && a.findViewById(R.id.buttonPlus).isClickable();
    }

    void click(int id) {
        a.findViewById(id).performClick();
    }

    /** Opens the game as the splash does, picks Lam and waits for "Go!". */
    void start() {
        a = ChooseBoxerTest.start(null);
        click(R.id.btnLam);
        idle(2000);
        idle(3000);
        assertEquals("Go!", text(R.id.finalResultTextView));
    }

    /** The player, by the guard button only, keeps the guard on the opponent's guarded side, where
     *  no punch of the opponent lands. */
    void play(long ms) {
        // play(ms) idles in steps of 500, so play(700) idles 1000 ms while play(100) idles 100.
        // Since ticks are at least 520 ms apart, the guard is checked between ticks.
        for (long t = 0; t < ms; t += 500) { // ticks come 520 ms or more apart
            // When the two upper-guard views differ, the guard button moves the player's guard to
            // match the opponent's.
            if (a.findViewById(R.id.buttonEqual).isClickable() && shown(R.id.punchLeftUP) != shown(R.id.punchRightUP))
                click(R.id.buttonEqual);
            idle(Math.min(500, ms));
        }
    }

    void playUntil(String s) {
        // The loop is capped at 400 × 500 ms of play, so a state that never comes fails the
        // assertion instead of hanging.
        for (int i = 0; i < 400 && !text(R.id.finalResultTextView).startsWith(s); i++)
            play(500);
        assertTrue(text(R.id.finalResultTextView), text(R.id.finalResultTextView).startsWith(s));
    }

    /** The player's punch at the opponent's open side, as the punch button's runnable makes it. */
    void land() {
        // The argument is true when the opponent's upper guard is down, that is, a punch up.
        a.checkMarkRightBoxer(!shown(R.id.punchLeftUP));
    }

    /** The player's punches land until the player leads by n points. */
    void lead(int n) {
        // The loop is capped at 40 punches, each followed by 100 ms of play.
        for (int i = 0; i < 40 && num(R.id.boxerRightscore) - num(R.id.boxerLeftscore) < n; i++) {
            land();
            play(100);
        }
    }

    void round(String result, String left, String right) {
        playUntil(result);
        assertEquals(left, text(R.id.boxerLeftscore));
        assertEquals(right, text(R.id.boxerRightscore));
    }

    @Test
    public void levelPlaysToTotalFinalScore() {
        start();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 300 && !text(R.id.finalResultTextView).startsWith("Total"); i++) {
            idle(1000);
            seen.add(text(R.id.finalResultTextView));
        }
        // The player who does nothing loses the level to the opponent's punches.
        assertTrue(seen.contains("You lose this game! Game over"));
        assertTrue(num(R.id.boxerLeftscore) > num(R.id.boxerRightscore));
        String result = text(R.id.finalResultTextView);
        // A lost level ends with a negative total.
        assertTrue(result, result.matches("Total final score: -\\d+"));
    }

    @Test
    public void punchGuardAndSwayButtons() {
        start();
        // With the opponent's scheduled actions removed, the opponent moves only by the calls
        // below.
        a.removeAllCallback(); // the opponent acts only when told below
        idle(400);
        // blocked: the opponent guards the side punched
        a.opponentAttackAction(4);
        click(R.id.buttonDot);
        assertFalse(clickable());
        // After 50 ms the punch animation is running and the keys are still locked.
        idle(50);
        assertTrue(((AnimationDrawable) ((ImageView) a.findViewById(R.id.punchRightUP)).getDrawable()).isRunning());
        // The keys are released once the punch animation's finish has run.
        idle(1000);
        assertTrue(clickable());
        // swayed: the opponent guards low but sways
        a.opponentAttackAction(3);
        a.opponentAttackAction(5);
        click(R.id.buttonDot);
        idle(1000);
        assertEquals("0", text(R.id.boxerRightscore));
        assertEquals("50", text(R.id.boxerLeftstamina));
        // lands when the opponent's reaction comes after the punch
        for (int i = 0; i < 40 && text(R.id.boxerRightscore).equals("0"); i++) {
            a.opponentAttackAction(3);
            click(R.id.buttonDot);
            idle(1000);
        }
        assertEquals("1", text(R.id.boxerRightscore));
        // A landed punch takes 1 or 2 stamina.
        assertTrue(Arrays.asList(48, 49).contains(num(R.id.boxerLeftstamina)));
        assertTrue(clickable());

        // guard down: the opponent's upper punch now lands, its lower one is blocked
        click(R.id.buttonEqual);
        assertFalse(shown(R.id.punchRightUP));
        assertTrue(shown(R.id.punchRightDown));
        a.opponentAttackAction(2);
        // idle(0) runs what is due now without moving the clock.
        idle(0);
        assertEquals("0", text(R.id.boxerLeftscore));
        a.opponentAttackAction(1);
        idle(0);
        assertEquals("1", text(R.id.boxerLeftscore));
        assertTrue(Arrays.asList(48, 49).contains(num(R.id.boxerRightstamina)));
        assertFalse(clickable());
        idle(1000);
        assertTrue(clickable());
        // a sway makes it miss
        click(R.id.buttonPlus);
        assertFalse(clickable());
        a.opponentAttackAction(1);
        idle(100);
        assertEquals("1", text(R.id.boxerLeftscore));
        idle(1000);
        assertTrue(clickable());
        // a punch cut short by the guard button
        click(R.id.buttonDot);
        idle(100);
        click(R.id.buttonEqual);
        assertTrue(shown(R.id.punchRightUP));
        idle(1000);
        assertTrue(clickable());
    }

    @Test
    public void knockDownAndRoundScoring() {
        start();
        // a lead of 3 changes the arena; a lead of 5 knocks the opponent down: its stamina drains
        // once a second for 2, 3 or 5 s, then the round goes on at 0-0
        for (int n : new int[]{3, 5}) {
            lead(n);
            if (n == 3) {
                play(700);
                assertEquals(R.drawable.screen_net_left_boxer_fail, image(R.id.backgroundArena));
                assertTrue(shown(R.id.leftBoxerLayout));
            }
        }
        for (int i = 0; i < 8 && !shown(R.id.leftBoxerKnockDownView); i++)
            play(100);
        assertFalse(shown(R.id.leftBoxerLayout));
        // During the knock-down, the opponent's stamina drains by 1 each second.
        int stamina = num(R.id.boxerLeftstamina), seconds = 0;
        while (shown(R.id.leftBoxerKnockDownView) && seconds < 6) {
            play(1000);
            seconds++;
            if (shown(R.id.leftBoxerKnockDownView))
                assertEquals(stamina - seconds, num(R.id.boxerLeftstamina));
        }
        assertTrue(seconds == 2 || seconds == 3 || seconds == 5);
        // The second that ends the knock-down does not drain. From 40, a 3 s knock-down ends at
        // 38.
        assertEquals(stamina - seconds + 1, num(R.id.boxerLeftstamina));
        assertTrue(shown(R.id.leftBoxerLayout));
        assertEquals("0", text(R.id.boxerRightscore));
        assertEquals(R.drawable.screen_net_racing, image(R.id.backgroundArena));

        // level 1, round 1: one knock-down more, 10-8, + 2 x the player's stamina (the opponent may
        // land a punch as the round goes on after the knock-down, before the guard can follow)
        round("You win this round", "8", "10");
        // A won round in level 1 adds 2 × the player's stamina: 45 stamina adds 90.
        int score = 2 * num(R.id.boxerRightstamina);
        playUntil("Ready for next round! Current score: " + score);
        // round 2: the opponent a point ahead, 10-9, - 10
        playUntil("Go!");
        a.checkMarkLeftBoxer(!shown(R.id.punchRightUP));
        round("You lose this round", "10", "9");
        playUntil("Ready for next round! Current score: " + (score -= 10));
        // round 3: no points, 10-10; the level won 29-28
        round("Tie this round", "10", "10");
        round("You win this game! Proceed to next level", "28", "29");
        playUntil("Current score: " + score);
        // level 2: a point ahead (10-9, + the player's stamina), a point behind, a tie: a tie game
        playUntil("Go!");
        lead(1);
        round("You win this round", "9", "10");
        // In level 2 a won round adds 1 × the player's stamina, and it is still at its start of 70
        // here.
        playUntil("Ready for next round! Current score: " + (score += 70));
        playUntil("Go!");
        a.checkMarkLeftBoxer(!shown(R.id.punchRightUP));
        round("You lose this round", "10", "9");
        round("Tie this round", "10", "10");
        round("Tie game! Fail to proceed. Game over", "29", "29");
        // The lost round's -10 is kept in the total.
        playUntil("Total final score: " + (score - 10));
    }

    @Test
    public void winsEveryLevelToTheFinalScore() {
        start();
        Set<Integer> opponents = new HashSet<>();
        // Each level's starting stamina, the same for both boxers.
        int[] stamina = {50, 70, 80, 90};
        int total = 0;
        for (int l = 0; l < 4; l++) {
            assertEquals("Game " + (l + 1), text(R.id.gameNum));
            assertEquals("" + stamina[l], text(R.id.boxerLeftstamina));
            assertEquals("" + stamina[l], text(R.id.boxerRightstamina));
            opponents.add(image(R.id.standingStraightLeft));
            // the opponent's stamina to 0 ends the level in round 1: 10-6, + 4 x stamina x 3
            for (int i = 0; i < 300 && num(R.id.boxerLeftstamina) > 0; i++) {
                int s = num(R.id.boxerLeftstamina);
                land();
                if (num(R.id.boxerLeftstamina) == s)
                    play(100); // a sway, before the first punch lands: wait
            }
            round("You win this round", "6", "10");
            // That is 12 × stamina per level: 600 + 840 + 960 + 1080 = 3480 in all.
            total += 12 * stamina[l];
            if (l < 3) {
                playUntil("You win this game! Proceed to next level");
                playUntil("Current score: " + total);
                playUntil("Go!");
            }
        }
        playUntil("You win the final game!");
        playUntil("Total final score: " + total);
        assertEquals(4, opponents.size());
        // Over four levels, four different opponents, none of them the player's boxer.
        assertFalse(opponents.contains(R.drawable.boxer_body_stand_left_lam));
    }

    /**
     * 300 draws are taken so every random outcome shows up. A set compares them without order.
     */
    Set<Integer> outcomes(OpponentAi ai, boolean attack, boolean... f) {
        Set<Integer> s = new HashSet<>();
        for (int i = 0; i < 300; i++)
            s.add(attack ? ai.attackPlayer(f[0], f[1], f[2], f[3], f[4], f[5])
                    : ai.reactToPlayer(f[0], f[1], f[2], f[3], f[4], f[5]));
        return s;
    }

    Set<Integer> set(Integer... v) {
        return new HashSet<>(Arrays.asList(v));
    }

    @Test
    public void opponentAiOutcomes() {
        // flags: opponent up, opponent down, player punching up, player up, punching down, player down
        boolean T = true, F = false;
        // The rows of expected follow this order.
        OpponentAi[] ais = {new OpponentAi(), new OpponentAi2(), new OpponentAi3(), new OpponentAi4()};
        Set<?>[][] expected = {
                {set(1, 3), set(2, 4), set(0, 1, 3, 5), set(0, 2, 4, 5)},
                {set(1), set(2, 4), set(1, 3, 5), set(2, 4, 5)},
                {set(1), set(2), set(1, 3, 5), set(2, 4, 5)},
                {set(1), set(2), set(1, 3, 5), set(2, 4, 5)}};
        for (int i = 0; i < 4; i++) {
            OpponentAi ai = ais[i];
            assertEquals(expected[i][0], outcomes(ai, T, T, F, F, F, F, T));
            assertEquals(expected[i][1], outcomes(ai, T, F, T, F, T, F, F));
            assertEquals(expected[i][2], outcomes(ai, T, T, F, F, T, F, F));
            assertEquals(expected[i][3], outcomes(ai, T, F, T, F, F, F, T));
            // These reactions are the same for all four.
            assertEquals(set(1, 3), outcomes(ai, F, T, F, T, T, F, F));
            assertEquals(set(2, 3), outcomes(ai, F, F, T, F, F, T, T));
            // Only the fourth can also answer with a move here.
            assertEquals(i == 3 ? set(0, 1) : set(0), outcomes(ai, F, T, F, F, T, F, F));
            assertEquals(i == 3 ? set(0, 2) : set(0), outcomes(ai, F, F, T, F, F, F, T));
        }
    }
}
