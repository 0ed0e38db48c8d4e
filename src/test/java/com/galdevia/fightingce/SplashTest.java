package com.galdevia.fightingce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Launched as from the home screen, with the launcher intent.
     */
    static ActivityController<LogoSplash> controller() {
        return Robolectric.buildActivity(LogoSplash.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    static LogoSplash launch() {
        return controller().get();
    }

    @Test
    public void enterPrivacyAndTimerOpenTheirScreens() throws Exception {
        LogoSplash entered = launch();
        entered.buttonEnter.performClick();
        ShadowActivity e = shadowOf(entered);
        assertEquals(MainActivity.class.getName(), e.getNextStartedActivity().getComponent().getClassName());
        assertTrue(entered.isFinishing());

        long start = System.currentTimeMillis();
        // Pausing must finish the splash, so that its timer cannot open the game later (checked at
        // the end).
        LogoSplash left = controller().pause().get(); // the user left the splash, e.g. for the privacy page
        assertTrue(left.isFinishing());
        LogoSplash waited = launch();
        waited.buttonPrivacy.performClick();
        ShadowActivity w = shadowOf(waited);
        Intent privacy = w.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy-policy.example/index.html", privacy.getDataString());

        // the timer thread of the untouched splash starts the game after 10 s
        for (int i = 0; i < 120 && w.peekNextStartedActivity() == null; i++) Thread.sleep(100);
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(MainActivity.class.getName(), w.getNextStartedActivity().getComponent().getClassName());
        assertTrue(waited.isFinishing());
        // the enter press kept its own timer from opening the game a second time
        assertNull(e.getNextStartedActivity());
        // nor does the timer of the splash that was left pull the user back into the app
        assertNull(shadowOf(left).getNextStartedActivity());
    }
}
