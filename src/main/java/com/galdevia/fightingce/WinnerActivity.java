/*
 * Shows the victory screen for six seconds and then returns to MainActivity. On create it loads a
 * banner ad, sets up a SoundPool, reads the sound preference, starts a blinking banner animation
 * and plays the victory clip if sound is on. It then posts a delayed Runnable that opens
 * MainActivity and finishes this activity. onDestroy frees the ad view and the sound pool.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WinnerActivity extends Activity{

    private boolean soundOn = true;
    private SoundPool sounds;
    private Handler handler;
    private Animation animationBlinkBanner;
    private ImageView bannerImage;
    private int sPressButton;
    private int sVictory;
    private AdView adView;
    private SharedPreferences appSharedPrefs;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.winning_screen);
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        appSharedPrefs= PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // The pool allows up to 10 streams at once on the music stream, with quality 0.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        //ui sound
        sPressButton = sounds.load(this, R.raw.button, 1);

        //ui victory
        sVictory = sounds.load(this, R.raw.ce_victory, 1);

        // A missing "sound" key keeps the default of true, and any stored value other than "on"
        // turns sound off.
        if (appSharedPrefs.contains("sound"))
        {
            String str=appSharedPrefs.getString("sound","");

            if (str.equals ("on")){
                soundOn=true;
            }
            else {
                soundOn=false;
            }
        }
        //Blinking animation for the banner image
        animationBlinkBanner = new AlphaAnimation(1.0f, 0.1f);
        // The banner fades from full to 10% opacity in 800 ms, and reverse repeat brings it back,
        // so one full blink lasts 1600 ms.
        animationBlinkBanner.setDuration(800);
        animationBlinkBanner.setInterpolator(new LinearInterpolator());
        //blinking none-stop until timeout is reached
        animationBlinkBanner.setRepeatCount(Animation.INFINITE);
        animationBlinkBanner.setRepeatMode(Animation.REVERSE);

        bannerImage = (ImageView)findViewById(R.id.imageView2);
        bannerImage.startAnimation(animationBlinkBanner);

        //Play victory
        if (soundOn) {
            // The clip plays at full volume on both channels, with priority 0, no loop and normal
            // rate.
            sounds.play(sVictory, 1.0f, 1.0f, 0, 0, 1.0f);
        }

        // The Handler is created on the UI thread, so the posted Runnable runs there after 6000
        // ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(WinnerActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 6000);// 6 seconds
    }

    @Override
    public void onDestroy() {
        // The ad view and the pool's loaded sounds are freed before the superclass teardown runs.
        adView.destroy();
        sounds.release();
        super.onDestroy();
    }
}
