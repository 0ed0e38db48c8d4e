/*
 * Shows the instruction screen, fills five banner ad slots from one shared ad request, and wires
 * its image buttons to open store listings or a Facebook page, or to go back to the main screen.
 * onCreate reads the "sound" preference once into soundOn, and every click handler checks that
 * flag before playing the single button sample loaded into the SoundPool. The ad views follow the
 * activity lifecycle through onResume, onPause and onDestroy, and onDestroy also releases the
 * SoundPool. Leaving by the home button or the back key goes through onBackPressed, which starts
 * the main activity and finishes this one.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InstructionActivity extends Activity{
    /**
     * Five banner slots from the layout; onCreate assigns all of them in one pass, and the
     * lifecycle methods test only adView before touching the rest.
     */
    private AdView adView, adView2, adView3, adView4, adView5;
    private SoundPool sounds;
    /**
     * Sample ID returned by SoundPool.load for the click sound; every play call passes it.
     */
    private int sPressButton;
    private ImageView graphicReferToGooglePlay;
    private ImageButton buttonRate, buttonDigitalWar, buttonBuildmaze, buttonHome, buttonDeCo, buttonEmoji, buttonChristmasEmojiWar;


    private SharedPreferences appSharedPrefs;
    /**
     * Starts true so sound plays when no "sound" preference has been saved; onCreate may switch it
     * off, and nothing in this class turns it back on later.
     */
    private boolean soundOn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        adView = (AdView)findViewById(R.id.adView);
        adView2 = (AdView)findViewById(R.id.adView2);
        adView3 = (AdView)findViewById(R.id.adView3);
        adView4 = (AdView)findViewById(R.id.adView4);
        adView5 = (AdView)findViewById(R.id.adView5);
        // One request object is built and handed to all five slots, and each loadAd call fetches
        // its own ad with it.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView2.loadAd(adRequest);
        adView3.loadAd(adRequest);
        adView4.loadAd(adRequest);
        adView5.loadAd(adRequest);

        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // Pool of up to 10 simultaneous streams on the music stream. load is asynchronous, so a
        // press made before decoding finishes may play nothing.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sPressButton = sounds.load(InstructionActivity.this, R.raw.button, 1);
        // Only the exact string "on" keeps sound enabled and any other stored value turns it off;
        // a missing key leaves the default of true.
        if(appSharedPrefs.contains("sound")){
            String mSound = appSharedPrefs.getString("sound", "");
            if(mSound.equals("on")){
                soundOn = true;
            }else{
                soundOn = false;
            }
        }

        buttonHome = (ImageButton)findViewById(R.id.buttonHome);
        // Home goes through onBackPressed so the click sound and the return to the main screen are
        // handled in one place.
        buttonHome.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBackPressed();

            }
        });

        graphicReferToGooglePlay = (ImageView)findViewById(R.id.graphicReferToGooglePlay);
        graphicReferToGooglePlay.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(soundOn) {
                    // Plays the click at 0.7 volume on both channels, priority 0, no loop, normal
                    // rate; every button uses this same call.
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                // ACTION_VIEW with a market: URI is handed to whichever installed app handles that
                // scheme, normally the store app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.galdevia.boxingcalculator"));
                startActivity(intent);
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
                // getFBIntent chooses between the in-app and the browser form of the page address.
                Intent fbIntent = getFBIntent(InstructionActivity.this, "Sample-Studio-100000000000001");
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


    // Opens the page in the Facebook app when it is installed, otherwise in the browser
    private Intent getFBIntent(Context context, String facebookPageName) {
        // getPackageInfo throws when the Facebook app is not installed; the catch turns that, or
        // any other exception, into the plain web address.
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // The facewebmodal form passes the full web address to the installed app as href so
            // the app opens that page itself.
            String facebookUrl = "fb://facewebmodal/f?href=https://www.facebook.com/" + facebookPageName;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + facebookPageName));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs; the main activity is
        // started and this one finished, so going back from the main screen does not return here.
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
        // Only adView is tested; the other four are assigned in the same onCreate pass, so they
        // are treated as present whenever it is.
        if (adView != null) {
            adView.resume();
            adView2.resume();
            adView3.resume();
            adView4.resume();
            adView5.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView2.destroy();
            this.adView3.destroy();
            this.adView4.destroy();
            this.adView5.destroy();
        }
        // Releasing the pool frees the loaded sample, after which sPressButton can no longer be
        // played; this runs only as the activity is torn down.
        sounds.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
            this.adView2.pause();
            this.adView3.pause();
            this.adView4.pause();
            this.adView5.pause();
        }
        super.onPause();
    }
}
