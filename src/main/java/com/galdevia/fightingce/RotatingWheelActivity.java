/*
 * Runs a prize-wheel screen: a spin starts from the spin button or the swipe image's onSwipeBottom
 * callback, rotating the wheel image while a spin sound loops, and ends with one of eight random
 * sectors. The spin ends when the stop button is pressed or when runnableRotatingTime, ticking on
 * the shared handler, reaches its limit. startAnimation and stopAnimation switch which of the two
 * buttons is clickable and blinking; currentTime and runnableOn carry the timer state between
 * ticks. Five sectors pause for 4000 ms and then setButtonsClickableAgain restores the controls
 * and rebuilds the spin sound pool, while the other three change the text after 4000 ms and open
 * MainActivity 3000 ms later. Back and a chosen result both finish the screen, so the delayed
 * callbacks check isFinishing before touching it.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class RotatingWheelActivity extends Activity {

    /**
     * Read once in onCreate, only to set soundOn.
     */
    private SharedPreferences appSharedPrefs;

    /**
     * Outside a spin neither button responds to the other's job: startAnimation disables this one
     * and enables the stop button, and stopAnimation disables the stop button, leaving both off
     * until setButtonsClickableAgain runs or the screen closes.
     */
    private Button rotatingWheelBtn;
    private Button stopRotatingWheelBtn;
    /**
     * One animation object is shared by the spin button, the stop button and the swipe image, so
     * every view using it blinks in step with the same timing.
     */
    private Animation animationBlinkStartButton;
    /**
     * Shown only while a result is on screen; setButtonsClickableAgain hides it again.
     */
    private TextView wheelResultText;
    private ImageView rotatingWheelImage;
    private ImageView stringLightImage;

    /**
     * The spinning loop has its own pool, spinningSounds, so releasing it to stop the loop leaves
     * the button and result sounds in this pool playable.
     */
    private SoundPool sounds;
    /**
     * Replaced by reEnableWheelSound after each stop, and sWheelSpinning is reloaded with it, so
     * the id always belongs to the current pool.
     */
    private SoundPool spinningSounds;
    /**
     * These hold ids returned by SoundPool.load, not raw resource ids; sPressButton, sTingting and
     * sTriumph all belong to sounds.
     */
    private int sPressButton;
    private int sWheelSpinning;
    private int sTingting;
    private int sTriumph;
    /**
     * Every play call in this class is wrapped in a check of this flag, so when it is false the
     * screen is silent.
     */
    private boolean soundOn = true;


    /**
     * Milliseconds counted by runnableRotatingTime since the spin began, raised by
     * COUNTING_FREQUENCY each tick and set to 0 before each spin and on each reset.
     */
    private int currentTime = 0;
    private final int COUNTING_FREQUENCY = 1000;
    /**
     * Created in onCreate on the main thread, so the counting runnable runs on the UI thread and
     * may touch views directly.
     */
    private Handler handler;
    /**
     * True from the first tick of runnableRotatingTime until the stop button or the last tick
     * clears it; removeAllCallback cancels the runnable only while this is set.
     */
    private boolean runnableOn = false;

    /**
     * A second way to start a spin; it is hidden and unanimated while a spin and its result run,
     * and shown again by setButtonsClickableAgain.
     */
    private ImageView swipeButton;

    /**
     * Looked up from the layout and given a single ad request in onCreate.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, and the sound pools and blink
        // animation must exist before the listeners that use them can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotating_wheel);

        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        // load the ad view for this activity
        adView = (AdView) findViewById(R.id.adView);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        adView.loadAd(adRequest);

        //Track view in Fabric
        Answers.getInstance().logCustom(new CustomEvent("RotatingWheelActivity reached"));


        //handler for the runnable
        handler = new Handler();

        //load the sound effects
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // SoundPool.load decodes in the background and returns an id at once; that id is what play
        // takes later.
        sPressButton = sounds.load(this, R.raw.button, 1);
        // Built exactly as reEnableWheelSound builds it, so a rebuilt pool behaves like this first
        // one.
        spinningSounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sWheelSpinning = spinningSounds.load(this, R.raw.prize_wheel_go, 1);
        sTingting = sounds.load(this, R.raw.ting_ting, 1);
        sTriumph = sounds.load(this, R.raw.triumph, 1);

        // Any stored value other than "on" turns sound off; with no stored value soundOn keeps its
        // default of true.
        if (appSharedPrefs.contains("sound")) {
            if (appSharedPrefs.getString("sound", "").equals("on"))
                soundOn = true;
            else
                soundOn = false;
        }

        //constructing new animation that for blinking effect
        animationBlinkStartButton = new AlphaAnimation(1.0f, 0.1f);
        // Each half cycle takes 800 ms; with REVERSE and INFINITE the view fades from full opacity
        // to 10% and back, a 1600 ms cycle, until clearAnimation is called.
        animationBlinkStartButton.setDuration(800);
        animationBlinkStartButton.setInterpolator(new LinearInterpolator()); //Do not alter animation rate
        animationBlinkStartButton.setRepeatCount(Animation.INFINITE);
        animationBlinkStartButton.setRepeatMode(Animation.REVERSE);

        stringLightImage = (ImageView) findViewById(R.id.stringLightImage);
        // The layout must give this view an AnimationDrawable background or the cast throws
        // ClassCastException; nothing in this class stops the frames once started.
        AnimationDrawable stringLightAnimation = (AnimationDrawable) stringLightImage.getBackground();
        stringLightAnimation.start();

        wheelResultText = (TextView) findViewById(R.id.wheelResult);

        rotatingWheelBtn = (Button) findViewById(R.id.rotateWheelBtn);
        // setAnimation only attaches the blink, which begins at the next draw, whereas the stop
        // button later uses startAnimation to begin at once.
        rotatingWheelBtn.setAnimation(animationBlinkStartButton);

        stopRotatingWheelBtn = (Button) findViewById(R.id.stopRotateWheelBtn);
        // Off at start because no spin runs yet; setOnClickListener below makes the view clickable
        // again, which is why the same call is repeated at the end of onCreate.
        stopRotatingWheelBtn.setClickable(false);

        rotatingWheelImage = (ImageView) findViewById(R.id.rotatingWheelImage);

        //Spin button on click listener
        rotatingWheelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    // Volume 0.7 on both channels, priority 0, loop 0 plays once, and rate 1 is
                    // normal speed.
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }


                // Turns the spin button off and the stop button on, so a second click cannot start
                // an overlapping spin.
                startAnimation();


                //Hide the swipe button from view
                swipeButton.setVisibility(View.INVISIBLE);
                swipeButton.clearAnimation();

                //Reset start of Runnable and restart it
                currentTime = 0;
                // Posting with no delay runs the first tick on the next loop pass; with
                // currentTime at 0 the ticks count 1000, 2000, 3000 and 4000, so the wheel stops
                // itself about 3000 ms after this post unless the stop button wins.
                handler.post(runnableRotatingTime);
            }
        });

        //Stop spin button on click listener
        stopRotatingWheelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending timer tick so the wheel is not stopped a second time by
                // selfStopAnimationOperation; runnableOn is then cleared to mark the counter idle.
                removeAllCallback();
                runnableOn = false;


                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }

                //generates a random number to determine sub-character to use
                Random generator = new Random();
                // nextInt(8) returns 0 to 7, one equally likely value per sector; the same sector
                // table appears in selfStopAnimationOperation, so a change to one must be made in
                // both.
                int wheelSector = generator.nextInt(8);

                switch (wheelSector) {
                    case 0:
                        // Each case first stops the rotation and the spin loop, then swaps in a
                        // still image of that sector so the wheel shows where it landed.
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_tsang);
                        wheelResultText.setText(R.string.tsang_rejected);
                        wheelResultText.setVisibility(View.VISIBLE);
                        // Sectors 0 to 4 leave the wheel usable: after 4000 ms the result text is
                        // hidden and the buttons, swipe image and spin sound come back.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setButtonsClickableAgain();
                            }
                        }, 4000);
                        break;
                    case 1:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_ip);
                        wheelResultText.setText(R.string.ip_rejected);
                        wheelResultText.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setButtonsClickableAgain();
                            }
                        }, 4000);
                        break;
                    case 2:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_cy);
                        wheelResultText.setText(R.string.leung_rejected);
                        wheelResultText.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setButtonsClickableAgain();
                            }
                        }, 4000);
                        break;
                    case 3:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_woo);
                        wheelResultText.setText(R.string.woo_rejected);
                        wheelResultText.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setButtonsClickableAgain();
                            }
                        }, 4000);
                        break;
                    case 4:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_longhair);
                        wheelResultText.setText(R.string.longhair_rejected);
                        wheelResultText.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setButtonsClickableAgain();
                            }
                        }, 4000);
                        break;
                    case 5:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam4);
                        // Sectors 5, 6 and 7 share the same result text and differ only in the
                        // wheel image.
                        wheelResultText.setText(R.string.lam_chosen_one);
                        wheelResultText.setVisibility(View.VISIBLE);
                        // After 4000 ms the triumph sound plays and the text changes, and 3000 ms
                        // after that the screen moves on, 7000 ms after the stop in all; the
                        // buttons are never turned back on along this path.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //sound for last line
                                if (soundOn) {
                                    sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                                }
                                wheelResultText.setText(R.string.no_scare_lam);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        // The method checks isFinishing itself, so a back press
                                        // during the 7000 ms wait does not open MainActivity a
                                        // second time.
                                        returnToMainWithChosenBoxer();
                                    }
                                }, 3000);
                            }
                        }, 4000);
                        break;
                    case 6:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam2);
                        wheelResultText.setText(R.string.lam_chosen_one);
                        wheelResultText.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //sound for last line
                                if (soundOn) {
                                    sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                                }
                                wheelResultText.setText(R.string.no_scare_lam);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        returnToMainWithChosenBoxer();
                                    }
                                }, 3000);
                            }
                        }, 4000);
                        break;
                    case 7:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam3);
                        wheelResultText.setText(R.string.lam_chosen_one);
                        wheelResultText.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //sound for last line
                                if (soundOn) {
                                    sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                                }
                                wheelResultText.setText(R.string.no_scare_lam);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        returnToMainWithChosenBoxer();
                                    }
                                }, 3000);
                            }
                        }, 4000);
                        break;
                    default:
                        stopAnimation();
                        if (soundOn) {
                            sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                        }
                        rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam3);
                        wheelResultText.setText(R.string.lam_chosen_one);
                        wheelResultText.setVisibility(View.VISIBLE);

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                //sound for last line
                                if (soundOn) {
                                    sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                                }
                                wheelResultText.setText(R.string.no_scare_lam);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        returnToMainWithChosenBoxer();
                                    }
                                }, 3000);
                            }
                        }, 4000);
                        break;
                }
            }
        });

        //sets up the swipe image
        swipeButton = (ImageView) findViewById(R.id.swipeButton);
        // swipeButton is first assigned here, after the spin button listener that hides it; that
        // listener can use it because clicks are only delivered once onCreate has returned.
        swipeButton.setAnimation(animationBlinkStartButton);

        //Enables the screen to be swipe to start
        swipeButton.setOnTouchListener(new OnSwipeTouchListener(RotatingWheelActivity.this) {

            @Override
            public void onSwipeBottom() {
                // Same start as the spin button except that no press sound plays.
                swipeButton.setVisibility(View.INVISIBLE);
                swipeButton.clearAnimation();

                startAnimation();

                currentTime = 0;
                handler.post(runnableRotatingTime);
            }
        });

        // Repeats the disable from above because attaching the click listener switched the stop
        // button back to clickable.
        stopRotatingWheelBtn.setClickable(false);
    }

    /**
     * Picks a random wheel result by itself
     * Called when time is reached
     */
    private void selfStopAnimationOperation() {
        //generates a random number to determine sub-character to use
        Random generator = new Random();
        // runnableRotatingTime calls this on its last tick, after removing itself from the
        // handler, so no further tick follows the result.
        int wheelSector = generator.nextInt(8);

        // Five of the eight values lead to the reset path and three to MainActivity, so on average
        // 3 spins in 8 end the screen.
        switch (wheelSector) {
            case 0:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_tsang);
                wheelResultText.setText(R.string.tsang_rejected);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setButtonsClickableAgain();
                    }
                }, 4000);
                break;
            case 1:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_ip);
                wheelResultText.setText(R.string.ip_rejected);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setButtonsClickableAgain();
                    }
                }, 4000);
                break;
            case 2:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_cy);
                wheelResultText.setText(R.string.leung_rejected);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setButtonsClickableAgain();
                    }
                }, 4000);
                break;
            case 3:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_woo);
                wheelResultText.setText(R.string.woo_rejected);
                wheelResultText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setButtonsClickableAgain();
                    }
                }, 4000);
                break;
            case 4:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_longhair);
                wheelResultText.setText(R.string.longhair_rejected);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setButtonsClickableAgain();
                    }
                }, 4000);
                break;
            case 5:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam4);
                wheelResultText.setText(R.string.lam_chosen_one);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //sound for last line
                        if (soundOn) {
                            sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                        }
                        wheelResultText.setText(R.string.no_scare_lam);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                returnToMainWithChosenBoxer();
                            }
                        }, 3000);
                    }
                }, 4000);
                break;
            case 6:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam2);
                wheelResultText.setText(R.string.lam_chosen_one);
                wheelResultText.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //sound for last line
                        if (soundOn) {
                            sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                        }
                        wheelResultText.setText(R.string.no_scare_lam);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                returnToMainWithChosenBoxer();
                            }
                        }, 3000);
                    }
                }, 4000);
                break;
            case 7:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam3);
                wheelResultText.setText(R.string.lam_chosen_one);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //sound for last line
                        if (soundOn) {
                            sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                        }
                        wheelResultText.setText(R.string.no_scare_lam);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                returnToMainWithChosenBoxer();
                            }
                        }, 3000);
                    }
                }, 4000);
                break;
            default:
                stopAnimation();
                if (soundOn) {
                    sounds.play(sTingting, 1f, 1f, 0, 0, 1);
                }
                rotatingWheelImage.setImageResource(R.drawable.rotating_wheel_lam3);
                wheelResultText.setText(R.string.lam_chosen_one);
                wheelResultText.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //sound for last line
                        if (soundOn) {
                            sounds.play(sTriumph, 0.7f, 0.7f, 0, 0, 1);
                        }
                        wheelResultText.setText(R.string.no_scare_lam);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                returnToMainWithChosenBoxer();
                            }
                        }, 3000);
                    }
                }, 4000);
                break;
        }
    }


    /**
     * Starts the wheel rotation and its sound
     */
    private void startAnimation() {
        // The rotation's speed and repeat come from the clockwise_rotation animation resource, not
        // from this class.
        Animation rotateWheel = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation);
        rotatingWheelImage.startAnimation(rotateWheel);
        if (soundOn) {
            // Loop count -1 repeats the spin sound until spinningSounds is released in
            // stopAnimation.
            spinningSounds.play(sWheelSpinning, 0.7f, 0.7f, 0, -1, 1);
        }
        // From here until stopAnimation only the stop button responds; clearing the spin button's
        // blink shows it as inactive.
        rotatingWheelBtn.setClickable(false);
        rotatingWheelBtn.clearAnimation();

        stopRotatingWheelBtn.setClickable(true);
        // startAnimation, unlike setAnimation, starts the shared blink right away on the stop
        // button.
        stopRotatingWheelBtn.startAnimation(animationBlinkStartButton);
    }


    /**
     * Stops the wheel rotation, its sound and the stop button animation
     */
    private void stopAnimation() {
        // Releasing spinningSounds is what ends the looping spin sound, but it also leaves the
        // pool unusable. reEnableWheelSound must build a new pool before the next startAnimation
        // plays the spin sound.
        spinningSounds.release();
        // Clearing the view animation drops the rotation transform, after which the caller swaps
        // in the landed sector image.
        rotatingWheelImage.clearAnimation();

        stopRotatingWheelBtn.clearAnimation();
        // The spin button is not turned back on here; that waits for setButtonsClickableAgain,
        // which the chosen-result path never calls.
        stopRotatingWheelBtn.setClickable(false);
    }


    /**
     * Function to set buttons to clickable
     */
    private void setButtonsClickableAgain() {
        // Nothing is reset, and no sound pool is built, once back has left this screen.
        if (isFinishing())
            return;
        wheelResultText.setVisibility(View.INVISIBLE);
        rotatingWheelBtn.setClickable(true);
        // setAnimation restarts the shared blink on the spin button and the swipe image at their
        // next draw.
        rotatingWheelBtn.setAnimation(animationBlinkStartButton);

        swipeButton.setVisibility(View.VISIBLE);
        swipeButton.setAnimation(animationBlinkStartButton);

        // Must come before the user can spin again, since startAnimation plays on spinningSounds,
        // which stopAnimation released.
        reEnableWheelSound();

        currentTime = 0;
    }


    /**
     * Opens the game after a chosen result, unless back has already left for it.
     */
    private void returnToMainWithChosenBoxer() {
        if (isFinishing())
            return;
        Intent returnToMainIntent = new Intent(RotatingWheelActivity.this, MainActivity.class);
        // Sends "1" under "boxer_character_string"; onBackPressed opens MainActivity with no such
        // extra, so the two exits can be told apart there.
        returnToMainIntent.putExtra("boxer_character_string", "1");
        startActivity(returnToMainIntent);
        // finish follows startActivity so this screen leaves the back stack, and isFinishing
        // returns true for any callback still pending.
        finish();
    }


    /**
     * Function to reinitialise the wheel sound after it has been stop
     */
    private void reEnableWheelSound() {
        // sWheelSpinning must be reloaded too, because a sound id only works in the pool that
        // loaded it.
        spinningSounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sWheelSpinning = spinningSounds.load(this, R.raw.prize_wheel_go, 1);
    }


    /**
     * The runnable that counts for the wheel spinning time
     */
    private Runnable runnableRotatingTime = new Runnable() {
        public void run() {
            // Set on the first tick rather than at post time, so a stop that arrives before that
            // tick finds runnableOn still false.
            runnableOn = true;
            currentTime += COUNTING_FREQUENCY;
            // The stop branch runs once currentTime reaches 4000; with a step s that divides 4000
            // it fires 4000 minus s ms after the first post, 3000 ms for the current 1000.
            if (currentTime < 4000) {
                handler.postDelayed(runnableRotatingTime, COUNTING_FREQUENCY);
            } else {
                // Removes any other queued copy of this runnable from the handler before the
                // result is picked.
                handler.removeCallbacks(runnableRotatingTime);
                selfStopAnimationOperation();
                runnableOn = false;
            }
        }
    };

    /**
     * Called here from the stop button and from onBackPressed, and relies on runnableOn to decide
     * whether a tick may still be queued.
     */
    public void removeAllCallback() {
        if (runnableOn) {
            handler.removeCallbacks(runnableRotatingTime);
        }
    }


    @Override
    public void onBackPressed() {
        if (soundOn) {
            sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
        }
        // Cancels the timer tick so selfStopAnimationOperation cannot run on a closing screen.
        removeAllCallback();
        // Silences the spin loop by releasing spinningSounds and clears the wheel and stop button
        // animations; no new pool is built since the screen is closing.
        stopAnimation();

        Intent returnToMainIntent = new Intent(RotatingWheelActivity.this, MainActivity.class);
        // Unlike returnToMainWithChosenBoxer, this path attaches no extra to the intent.
        startActivity(returnToMainIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Frees the native sound resources of both pools; spinningSounds here may be the first
        // pool or one rebuilt by reEnableWheelSound.
        sounds.release();
        spinningSounds.release();
        super.onDestroy();
    }

}
