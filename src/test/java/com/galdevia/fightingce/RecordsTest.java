/*
 * Tests the local and world record screens and the upload between them. Local records are seeded
 * as a JSON string in the default shared preferences, keyed by score, with a name and a level for
 * each. World entries are written directly to the database's users node, which is emptied with
 * setValue(null) before each test that depends on its contents. Tests open the screens and read
 * list rows through line. They answer dialogs with OK through dialog and check the intent each
 * button starts, including six external links and the home and back paths.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Local records, upload to the world ranking, world ranking. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    // as MainActivity.scoreRecord stores them
    static final String TWO = "{\"100.0\":[\"Ann\",\"Game 2\"],\"250.0\":[\"Bob\",\"Game 4\"]}";
    /**
     * The world list shows the entries written under this node, as the tests below show.
     */
    final DatabaseReference users = FirebaseDatabase.getInstance().getReference("users");

    /** Robolectric plays a view's animation out in frames of its own; paused, they wait for the clock. */
    @Before
    public void pauseFrames() {
        // With frames held, an animation set on a row is still attached when a test calls
        // getAnimation on it.
        ShadowChoreographer.setPaused(true);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The row's texts: rank, score, name and (world list) level. */
    static String line(ListView list, int i) {
        // A short clock step runs the list's posted layout, so getChildAt finds the rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        String s = "";
        for (int id : new int[]{R.id.rank, R.id.score, R.id.playerName, R.id.levelReach}) {
            TextView t = list.getChildAt(i).findViewById(id);
            // A view that a row lacks adds nothing, so local rows give three parts and world rows
            // four, for example "1. 250 Bob".
            s += t == null ? "" : t.getText() + " ";
        }
        return s.trim();
    }

    /** Title of the showing dialog, which is then closed with OK. */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Clicking OK closes the dialog, and the title is then read from its shadow.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return shadowOf(d).getTitle().toString();
    }

    @Test
    public void localRecordsBestFirstAndDeleteOne() {
        // TWO holds records at 100 and 250, and the screen lists them highest first.
        prefs().edit().putString("records", TWO).commit();
        Activity a = start(LocalRecordActivity.class, null);
        ListView list = a.findViewById(R.id.listView);
        assertEquals("1. 250 Bob", line(list, 0));
        assertEquals("2. 100 Ann", line(list, 1));
        View row = list.getChildAt(1), delete = row.findViewById(R.id.deleteRecordButton);
        // The delete button stays hidden until its row is clicked.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        list.performItemClick(row, 1, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1. 250 Bob", line(list, 0));
        // The deletion is written back to preferences, leaving only the 250 key.
        assertEquals("{\"250.0\":[\"Bob\",\"Game 4\"]}", prefs().getString("records", ""));
    }

    @Test
    public void uploadBestRecordThenWorldListShowsPlayersPlace() {
        // The node is emptied so that only the entries this test writes get ranked.
        users.setValue(null);
        users.child("x").setValue(new UserRecord("Cid", 300, "Game 5", "x"));
        // The upload sends the best local record, 250, tagged with the password pw.
        prefs().edit().putString("records", TWO).putString("user_password", "pw").commit();
        Activity a = start(LocalRecordActivity.class, null);
        for (int n = 0; n < 2; n++) { // a second upload replaces the first
            a.findViewById(R.id.buttonSaveWorldRecord).performClick();
            assertTrue(dialog().contains("Sending now"));
        }
        a.findViewById(R.id.checkWorldRecordButton).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(a.isFinishing());
        ActivityController<WorldRecordActivity> world = Robolectric.buildActivity(WorldRecordActivity.class, next).setup();
        ListView list = world.get().findViewById(R.id.worldListView);
        // 300 outranks the uploaded 250, and two uploads leave a single entry, so the list has two
        // rows.
        assertEquals("1. 300 Cid Game 5", line(list, 0));
        assertEquals("2. 250 Bob Game 4", line(list, 1));
        assertEquals(2, list.getAdapter().getCount());
        // Only the row whose password matches user_password is animated, and its rank is stored as
        // worldPlace.
        assertNull(list.getChildAt(0).getAnimation());
        assertNotNull(list.getChildAt(1).getAnimation());
        assertEquals("2", prefs().getString("worldPlace", ""));
        assertEquals(View.INVISIBLE, ((Activity) list.getContext()).findViewById(R.id.progressBar).getVisibility());
        // the screen that was left hears no more changes
        Object adapter = list.getAdapter();
        // After destroy, a new entry must leave the same adapter in place, which shows the list is
        // not rebuilt.
        world.pause().stop().destroy();
        users.child("y").setValue(new UserRecord("Dan", 400, "Game 5", "y"));
        assertSame(adapter, list.getAdapter());
    }

    @Test
    public void noRecordSendsNothing() {
        users.setValue(null);
        prefs().edit().putString("user_password", "pw").commit();
        Activity a = start(LocalRecordActivity.class, null);
        a.findViewById(R.id.buttonSaveWorldRecord).performClick();
        // With no records key at all, the upload shows this dialog and sends nothing.
        assertTrue(dialog().contains("No record to save"));
        // An empty JSON object also counts as no record.
        prefs().edit().putString("records", "{}").commit(); // all deleted
        a.findViewById(R.id.buttonSaveWorldRecord).performClick();
        assertTrue(dialog().contains("No record to save"));
        Activity w = start(WorldRecordActivity.class, null);
        // An empty node gives the world list no adapter, and the progress bar is still hidden.
        assertNull(((ListView) w.findViewById(R.id.worldListView)).getAdapter());
        assertEquals(View.INVISIBLE, w.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void equalScoresAllListedInWorld() {
        users.setValue(null);
        users.child("a").setValue(new UserRecord("Ann", 2400, "Game 3", "a"));
        users.child("b").setValue(new UserRecord("Bob", 2400, "Game 3", "b"));
        users.child("c").setValue(new UserRecord("Cid", 2400, "Game 3", "c"));
        // This matches the second entry's password, so that row is the player's.
        prefs().edit().putString("user_password", "b").commit();
        ListView list = start(WorldRecordActivity.class, null).findViewById(R.id.worldListView);
        assertEquals(3, list.getAdapter().getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String s = line(list, i);
            // The third word of a row is the name, because rank and score come first.
            names.add(s.split(" ")[2]);
            // Equal scores still get distinct ranks 1 to 3, with the names in any order, and none
            // is dropped.
            assertTrue(s.startsWith((i + 1) + ". 2400 "));
            assertEquals(s.contains("Bob"), list.getChildAt(i).getAnimation() != null);
            if (s.contains("Bob"))
                assertEquals("" + (i + 1), prefs().getString("worldPlace", ""));
        }
        assertEquals(3, names.size());
    }

    @Test
    public void homeBackAndLinksOnBothScreens() {
        // Both screens have the same six links and a home button, but back differs: the world
        // screen returns to the local one, and the local screen returns to the game.
        for (Class<? extends Activity> c : new Class[]{LocalRecordActivity.class, WorldRecordActivity.class}) {
            Activity a = start(c, null);
            Set<String> pages = new HashSet<>();
            for (int id : new int[]{R.id.buttonRate, R.id.buttonDigitalWar, R.id.buttonBuildmaze,
                    R.id.buttonDeCo, R.id.buttonEmoji, R.id.buttonChristmasEmojiWar}) {
                a.findViewById(id).performClick();
                Intent i = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, i.getAction());
                pages.add(i.getDataString());
            }
            // Six distinct URLs mean no two buttons open the same page, and one of them is the
            // app's store page.
            assertEquals(6, pages.size());
            assertTrue(pages.contains("market://details?id=com.galdevia.fightingce"));
            a.findViewById(R.id.buttonHome).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
            // getNextStartedActivity takes intents off in order, so after home's intent was
            // consumed, the next one is the back press's.
            a.onBackPressed();
            assertEquals((c == WorldRecordActivity.class ? LocalRecordActivity.class : MainActivity.class).getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
