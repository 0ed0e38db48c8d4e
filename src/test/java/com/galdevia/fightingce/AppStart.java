/*
 * Drives the app's entry path the way a device would. It builds the splash from a launcher intent,
 * clicks enter, then builds the game screen from the intent that click started. After each screen
 * it runs the pending main-thread work, draws the window's decor view into a bitmap and writes it
 * as a PNG under target/, then prints the path.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the app as the launcher does (LogoSplash), presses enter and saves a PNG of
 * each screen under target/. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galdevia.fightingce", LogoSplash.class.getName());
        Activity splash = Robolectric.buildActivity(LogoSplash.class, launch).setup().get();
        save(splash, "1-splash");
        splash.findViewById(R.id.imageButtonEnter).performClick();
        // The click only records the intent in Robolectric, so the game activity has to be built
        // from it here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        save(game, "2-game");
    }

    static void save(Activity activity, String name) throws Exception {
        // Posted layout and frame work runs first, so the picture shows the settled screen and
        // root has a size.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
