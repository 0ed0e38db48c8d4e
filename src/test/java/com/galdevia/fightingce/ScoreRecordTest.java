/*
 * Robolectric tests of saving a game's score in default SharedPreferences through a name dialog.
 * They use the start, text and idle helpers of ChooseBoxerTest and the touch helper of
 * CalculatorActivityTest. A record is a JSON object keyed by the score as a float string, each
 * value being the name and a "Game N" label. An accepted name is also kept under "username", and a
 * password value starting with it under "user_password". Refused names keep the dialog open with
 * an error title and store nothing.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galdevia.fightingce.ChooseBoxerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreRecordTest {

    /**
     * The latest dialog must be the name dialog; its text field is filled, OK is pressed, and the
     * helper idles for the work that follows.
     */
    static void enterName(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.designerName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /** After the save the start, Q and record buttons work again. */
    static void assertButtonsBack(Activity a) {
        // The same three buttons are locked while the game ends.
        for (int id : new int[]{R.id.buttonStart, R.id.buttonQ, R.id.buttonRecord})
            assertTrue(a.findViewById(id).isClickable());
    }

    @Test
    public void finishedGameAsksNameAndSavesScore() {
        MainActivity a = start(null);
        a.findViewById(R.id.btnWoo).performClick();
        // With no input the player loses or ties level 1, which ends the game.
        for (int s = 0; s < 600 && !text(a, R.id.finalResultTextView).endsWith("Game over"); s++)
            idle(1000);
        // Until the score is taken 3 s later, no button or swipe leaves the screen.
        for (int id : new int[]{R.id.buttonStart, R.id.buttonQ, R.id.buttonRecord})
            assertFalse(a.findViewById(id).isClickable());
        // A swipe with offset -300 on the function image: during the lock it must not leave the
        // screen.
        CalculatorActivityTest.touch(a.findViewById(R.id.functionImageView), -300);
        idle(300);
        assertFalse(a.isFinishing());
        // The name dialog comes 3 s after "Game over".
        idle(3000);
        String score = text(a, R.id.finalResultTextView).replace("Total final score: ", "");
        enterName("Ann");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals("Ann", prefs.getString("username", null));
        assertTrue(prefs.getString("user_password", "").startsWith("Ann"));
        // The key is Float.valueOf of the shown score, so a shown "12" is stored as "12.0".
        assertEquals("{\"" + Float.valueOf(score) + "\":[\"Ann\",\"Game 1\"]}", prefs.getString("records", null));
        assertEquals("⬇ Your score is saved ⬇", ShadowToast.getTextOfLatestToast());
        assertButtonsBack(a);
        // After the save the same swipe opens the calculator.
        CalculatorActivityTest.touch(a.findViewById(R.id.functionImageView), -300);
        idle(300);
        assertEquals(CalculatorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedNamesSaveNothing() {
        MainActivity a = start(null);
        // The empty name gets one title; each of . # [ ] $ gets the other. After each refusal the
        // buttons work again.
        for (String name : new String[]{"", "A.", "A#", "A[", "A]", "A$"}) {
            a.scoreRecord();
            enterName(name);
            assertEquals(name.isEmpty() ? "⛔ Valid name, please" : "⛔ Name must not contain . # [ ] $",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertButtonsBack(a);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        assertFalse(prefs.contains("username") || prefs.contains("records"));
    }

    /** With a stored name the next game's score joins the earlier ones under that name. */
    @Test
    public void secondGameAddedToFirst() {
        MainActivity a = start(null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // A name already stored makes scoreRecord save at once, without asking, so no dialog is
        // answered here.
        prefs.edit().putString("username", "Ann").putString("records", "{\"0.5\":[\"Ann\",\"Game 2\"]}").commit();
        a.scoreRecord();
        // A fresh screen saves score 0.0 as "Game 0", merged beside the seeded 0.5 entry with
        // "0.0" written first.
        assertEquals("{\"0.0\":[\"Ann\",\"Game 0\"],\"0.5\":[\"Ann\",\"Game 2\"]}", prefs.getString("records", null));
        assertEquals("⬇ Your score is saved ⬇", ShadowToast.getTextOfLatestToast());
        assertButtonsBack(a);
    }
}
