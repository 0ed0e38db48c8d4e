/*
 * Shows the player's locally saved scores in a list and lets them delete a score, send their best
 * score to the online "users" table, open the world record screen, or follow store and Facebook
 * links. Scores live in default SharedPreferences under "records" as Gson JSON of a TreeMap from
 * score to a string array whose first element is the shown name. onCreate, renewListView and the
 * save button each re-parse that JSON into oldRecords instead of sharing one loaded copy. A delete
 * writes the shrunken map back and rebuilds the adapter through renewListView. The sound flag, ad
 * lifecycle and back navigation work as in InstructionActivity.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class LocalRecordActivity extends Activity{
    //AdMob
    private AdView adView, adView2;

    private SharedPreferences appSharedPrefs;
    /**
     * One editor reused by every delete; each use commits at once.
     */
    private SharedPreferences.Editor prefsEditor;
    private Gson gson;
    /**
     * Records in ascending score order; replaced on each re-parse and changed in place by deletes.
     * Stays null when no "records" key exists.
     */
    private TreeMap<Float, String[]> oldRecords;
    /**
     * Generic type TreeMap<Float, String[]> captured through TypeToken so Gson rebuilds a TreeMap
     * with Float keys and string array values rather than its default map type.
     */
    private Type type;
    private boolean soundOn = true;

    private int sPressButton;
    private SoundPool sounds;

    private ListView listView;
    private ImageButton buttonHome, buttonRate, buttonDigitalWar, buttonBuildmaze, buttonDeCo, buttonWorldRecord, buttonSaveToWorldRecord, buttonEmoji, buttonChristmasEmojiWar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_record);

        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adView2 = (AdView)findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        adView2.loadAd(adRequest2);

        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefsEditor = appSharedPrefs.edit();
        gson = new Gson();
        type = new TypeToken<TreeMap<Float, String[]>>() {}.getType();

        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sPressButton = sounds.load(LocalRecordActivity.this, R.raw.button, 1);
        // Only the exact string "on" keeps sound on; a missing key leaves the default of true.
        if(appSharedPrefs.contains("sound")){
            String mSound = appSharedPrefs.getString("sound", "");
            if(mSound.equals("on")){
                soundOn = true;
            }else{
                soundOn = false;
            }
        }

        listView = (ListView)findViewById(R.id.listView);
        // With no "records" key no adapter is set, the list stays empty and oldRecords stays null.
        if(appSharedPrefs.contains("records")){
            String storedJson = appSharedPrefs.getString("records", "");
            oldRecords = gson.fromJson(storedJson, type);
            LocalRecordBaseAdapter adapter = new LocalRecordBaseAdapter(this, oldRecords, false);
            listView.setAdapter(adapter);
        }

        // Tapping a row reveals that row's delete button and arms it with the score the row shows;
        // the record is removed only when that button is then clicked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                TextView scoreTextView = (TextView)view.findViewById(R.id.score);
                ImageButton imageButton = (ImageButton)view.findViewById(R.id.deleteRecordButton);
                imageButton.setVisibility(View.VISIBLE);
                // The score comes from the displayed text, which the adapter formats with no
                // decimals; it is held as final so the inner listener can use it.
                final String mScore = scoreTextView.getText().toString();
                imageButton.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v){
                        if(soundOn) {
                            sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                        }
                        float mScoreFloat = Float.parseFloat(mScore);
                        // Only an entry whose key equals the parsed value is removed; when remove
                        // returns null nothing is written and the list is left as it was.
                        if(oldRecords.remove(mScoreFloat) != null){
                            String json = gson.toJson(oldRecords);
                            prefsEditor.putString("records", json);
                            // commit writes synchronously, so renewListView reads the updated JSON
                            // straight after. Rebuilding with false inflates fresh rows, so a
                            // button revealed by a tap does not carry over.
                            prefsEditor.commit();
                            renewListView(false);
                        }
                    }
                });
            }
        });

        buttonWorldRecord = (ImageButton)findViewById(R.id.checkWorldRecordButton);
        buttonWorldRecord.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                // Logs a custom analytics event through Answers before leaving the screen.
                Answers.getInstance().logCustom(new CustomEvent("World Record Button pressed"));
                Intent intent = new Intent(LocalRecordActivity.this, WorldRecordActivity.class);
                startActivity(intent);
                // Finishing means back from the world record screen does not return to this list.
                finish();
            }
        });

        buttonSaveToWorldRecord = (ImageButton)findViewById(R.id.buttonSaveWorldRecord);
        buttonSaveToWorldRecord.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                if(appSharedPrefs.contains("records")){
                    String storedJson = appSharedPrefs.getString("records", "");
                    // Re-reads the stored JSON rather than relying on oldRecords, so the send uses
                    // what is saved at this moment.
                    oldRecords = gson.fromJson(storedJson, type);
                    // Both a null parse and an empty map lead to the same no-record dialog as a
                    // missing key.
                    if(oldRecords != null && !oldRecords.isEmpty()) {
                        // TreeMap keys ascend, so lastKey is the highest score; for stored scores
                        // 80, 95 and 120 the value sent is 120.
                        float bestScore = oldRecords.lastKey();
                        String bestRecord[] = oldRecords.get(bestScore);
                        // The stored user_password becomes the child key under "users", so
                        // repeated sends with the same value replace the earlier entry, since
                        // setValue overwrites that child.
                        String user_password = appSharedPrefs.getString("user_password", "");
                        DatabaseReference usersReference = FirebaseDatabase.getInstance().getReference("users");
                        // The UserRecord gets the array's first element, the best score, the
                        // array's second element and the user_password value, in that order.
                        usersReference.child(user_password).setValue(new UserRecord(bestRecord[0], bestScore, bestRecord[1], user_password));
                        // setValue runs in the background; this dialog appears as soon as the
                        // write is issued, not when the server confirms it.
                        new AlertDialog.Builder(LocalRecordActivity.this)
                                .setTitle(getString(R.string.waiting_unicode) + " " + getString(R.string.sending_now) + " " +  getString(R.string.cloud_unicode))
                                .setPositiveButton("OK", null).show();
                    }else {
                        new AlertDialog.Builder(LocalRecordActivity.this)
                                .setTitle(getString(R.string.prohibit_unicode) + " " + getString(R.string.no_record_saving_to_cloud) + " " +  getString(R.string.cloud_unicode))
                                .setPositiveButton("OK", null).show();
                    }
                }else{
                    new AlertDialog.Builder(LocalRecordActivity.this)
                            .setTitle(getString(R.string.prohibit_unicode) + " " + getString(R.string.no_record_saving_to_cloud) + " " + getString(R.string.cloud_unicode))
                            .setPositiveButton("OK", null).show();
                }
            }
        });

        buttonHome = (ImageButton)findViewById(R.id.buttonHome);
        buttonHome.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBackPressed();
            }
        });

        buttonRate = (ImageButton)findViewById(R.id.buttonRate);
        buttonRate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.fightingce"));
                startActivity(intent);
            }
        });

        buttonDeCo = (ImageButton)findViewById(R.id.buttonDeCo);
        buttonDeCo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent fbIntent = getFBIntent(LocalRecordActivity.this, "Sample-Studio-100000000000001");
                if (fbIntent != null)
                    startActivity(fbIntent);
            }
        });

        buttonDigitalWar = (ImageButton)findViewById(R.id.buttonDigitalWar);
        buttonDigitalWar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.calculatorwar"));
                startActivity(intent);
            }
        });

        buttonBuildmaze = (ImageButton)findViewById(R.id.buttonBuildmaze);
        buttonBuildmaze.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.crazymaze"));
                startActivity(intent);
            }
        });

        buttonEmoji = (ImageButton)findViewById(R.id.buttonEmoji);
        buttonEmoji.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.emojiwarlite"));
                startActivity(intent);
            }
        });

        buttonChristmasEmojiWar = (ImageButton)findViewById(R.id.buttonChristmasEmojiWar);
        buttonChristmasEmojiWar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.christmasemojiwar"));
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the list from what is stored, not from the current oldRecords, and replaces the
     * adapter; with editable true every row shows its delete button. When the "records" key is
     * absent it does nothing and the old adapter stays.
     */
    public void renewListView(boolean editable){
        if(appSharedPrefs.contains("records")){
            String storedJson = appSharedPrefs.getString("records", "");
            oldRecords = gson.fromJson(storedJson, type);
            LocalRecordBaseAdapter adapter = new LocalRecordBaseAdapter(this, oldRecords, editable);
            listView.setAdapter(adapter);
        }
    }

    // Opens the page in the Facebook app when it is installed, otherwise in the browser
    private Intent getFBIntent(Context context, String facebookPageName) {
        // getPackageInfo throws when the Facebook app is not installed; the catch then returns the
        // plain web address instead of the in-app one.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String facebookUrl = "fb://facewebmodal/f?href=https://www.facebook.com/" + facebookPageName;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookPageName));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; the main activity is started and this one finished so back from
        // there does not return here.
        if(soundOn) {
            sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
        }
        Intent returnToMainIntent = new Intent(this, MainActivity.class);
        startActivity(returnToMainIntent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only adView is tested; adView2 is assigned in the same onCreate pass.
        if (adView != null) {
            adView.resume();
            adView2.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView2.destroy();
        }
        // Releases the pool and its loaded sample; no click sound can play after this.
        sounds.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
            this.adView2.pause();
        }
        super.onPause();
    }
}
