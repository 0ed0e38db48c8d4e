/*
 * Robolectric tests of the instruction screen's links, the winner screen, the sound setting shared
 * by the game and calculator screens, and the exit dialog. Screens are built with open, which
 * first pauses the choreographer as the wheel tests do. Buttons are pressed with clicked, which
 * returns the next intent the screen started. Time passes through the wheel tests' idle helper.
 */
package com.galdevia.fightingce;

import static org.junit.Assert.*;
import static com.galdevia.fightingce.RotatingWheelTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/** Instructions, winner screen, sound setting and exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static <T extends Activity> T open(Class<T> c, Intent i) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Returns null when the click started nothing.
     */
    static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void instructionLinksOpenTheirPagesAndHomeReturns() {
        // The calculator's Q button leads to the instruction screen too.
        Intent q = clicked(open(CalculatorActivity.class, null), R.id.buttonQ);
        assertEquals(InstructionActivity.class.getName(), q.getComponent().getClassName());
        InstructionActivity a = open(InstructionActivity.class, clicked(open(MainActivity.class, null), R.id.buttonQ));
        // buttonDeCo appears twice: pressed first with no app installed it opens a web page, then
        // again after the package is installed.
        int[] ids = {R.id.graphicReferToGooglePlay, R.id.buttonRate, R.id.buttonDigitalWar, R.id.buttonBuildmaze,
                R.id.buttonEmoji, R.id.buttonChristmasEmojiWar, R.id.buttonDeCo, R.id.buttonDeCo};
        String[] pages = {"market://details?id=com.galdevia.boxingcalculator", "market://details?id=com.galdevia.fightingce",
                "market://details?id=com.galdevia.calculatorwar", "market://details?id=com.galdevia.crazymaze",
                "market://details?id=com.galdevia.emojiwarlite", "market://details?id=com.galdevia.christmasemojiwar",
                "https://www.facebook.com/Sample-Studio-100000000000001",
                "fb://facewebmodal/f?href=https://www.facebook.com/Sample-Studio-100000000000001"};
        for (int k = 0; k < ids.length; k++) {
            // Index 7 is the second DeCo press, after the app's package has been installed.
            if (k == 7) { // the page opens in the Facebook app once it is installed
                PackageInfo fb = new PackageInfo();
                fb.packageName = "com.facebook.katana";
                shadowOf(a.getPackageManager()).installPackage(fb);
            }
            Intent view = clicked(a, ids[k]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(pages[k], view.getDataString());
        }
        // Home starts the game screen and finishes the instruction screen.
        assertEquals(MainActivity.class.getName(), clicked(a, R.id.buttonHome).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void startDuringALevelShowsTheWinnerScreenThenTheGameAgain() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnLam).performClick();
        // Start must be clickable once the level runs.
        idle(5500); // the choice, then "Ready", then level 1 runs
        assertTrue(main.findViewById(R.id.buttonStart).isClickable());
        // Start in mid-level opens the winner screen and finishes the game screen.
        WinnerActivity w = open(WinnerActivity.class, clicked(main, R.id.buttonStart));
        assertTrue(main.isFinishing());
        // At 5.5 s the banner animation has begun and nothing has started yet; by 6.5 s the game
        // screen is started and the winner screen finishes.
        idle(5500);
        assertTrue(w.findViewById(R.id.imageView2).getAnimation().hasStarted()); // the banner blinks
        assertNull(shadowOf(w).getNextStartedActivity());
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void soundButtonsSwitchTheSettingAndItsImage() {
        MainActivity main = open(MainActivity.class, null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The setting reads "on" as soon as the game screen is opened.
        assertEquals("on", prefs.getString("sound", null));
        ImageButton game = (ImageButton) main.findViewById(R.id.buttonSound);
        game.performClick();
        assertEquals("off", prefs.getString("sound", null));
        // The image is checked through the resource id its drawable was made from.
        assertEquals(R.drawable.button_soundoff, shadowOf(game.getDrawable()).getCreatedFromResId());
        // the calculator reads the setting, and its button switches it back
        ImageButton calc = (ImageButton) open(CalculatorActivity.class, null).findViewById(R.id.buttonSound);
        assertEquals(R.drawable.button_soundoff, shadowOf(calc.getDrawable()).getCreatedFromResId());
        calc.performClick();
        assertEquals("on", prefs.getString("sound", null));
        assertEquals(R.drawable.button_soundon, shadowOf(calc.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backOpensTheExitDialogAndNoStays() {
        // Both the game and calculator screens are checked the same way.
        for (Activity a : new Activity[] {open(MainActivity.class, null), open(CalculatorActivity.class, null)}) {
            a.onBackPressed();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // never "yes": it ends the process
            // A short idle lets the dismissal be processed before the dialog state is read.
            idle(100);
            assertFalse(d.isShowing());
            assertFalse(a.isFinishing());
        }
    }
}
