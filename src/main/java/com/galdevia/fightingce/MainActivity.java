/*
 * Runs a two-boxer fighting game on one screen: the player controls the right boxer with guard,
 * punch and sway buttons, and an OpponentAi drives the left boxer through a repeating Handler
 * tick, runnableGameLoop. Each level is three timed rounds unless a boxer's stamina runs out.
 * Rounds are scored from knockdowns or hit counts into marks, and a weighted running total becomes
 * the game score. Winning a level moves on to the next of four, each against another opponent
 * drawn from a shuffled set of five characters that leaves out the player's own. Control passes
 * from character choice to restartGame, then the tick, gameOverState, and then playOtherRound or
 * showFinalResult, ending in restartGame or scoreRecord; all of it runs on the main thread and
 * shares boolean fields for punches, guards and sways, while the sound setting, player name and
 * Gson-encoded score records live in default SharedPreferences.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Keeps all game state in fields because the Handler runnables, click listeners and
 * animation-finish callbacks all read and write the same flags and counters. Every one of those
 * runs on the main thread, so the class uses no locking and relies on the order in which the main
 * looper runs posted work.
 */
public class MainActivity extends Activity {

    /**
     * Right-side fields describe the player's boxer and left-side fields the opponent's. Each
     * guard pair (Up/Down Guarding) is always set together as opposites by the guard moves, and a
     * punch lands only on a boxer whose guard is on the other side and who is not swaying; see
     * checkMarkRightBoxer and checkMarkLeftBoxer.
     */
    private boolean isSwayRight = false;
    private boolean isUpRightpunching = false;
    /**
     * The player starts each round with the up guard raised, which matches punchRightUp being the
     * visible arm after restartGame and playOtherRound.
     */
    private boolean isUpRightGuarding = true;
    private boolean isDownRightpunching = false;
    private boolean isDownRightGuarding = false;
    /**
     * True while the player's hit-recoil animation plays; buttonPlus ignores sway presses during
     * that time, and the recoil's finish callback clears it.
     */
    private boolean isRightPunchAnimationOn = false;
    private boolean isSwayLeft = false;
    private boolean isUpLeftpunching = false;
    private boolean isUpLeftGuarding = true;
    private boolean isDownLeftpunching = false;
    private boolean isDownLeftGuarding = false;
    /**
     * True while the opponent's recoil plays; leftBoxerSway returns early while it is set, so the
     * opponent cannot sway out of a recoil.
     */
    private boolean isLeftPunchAnimationOn = false;
    /**
     * Mirrors the "sound" preference ("on" or "off"); each sounds.play call in this class checks
     * it first.
     */
    private boolean soundOn = true;

    private ImageButton leftSwipeButton;
    private ImageButton rightSwipeButton;
    private ImageButton buttonEqual, buttonDot, buttonPlus, buttonExit, buttonQ, buttonRecord, buttonStart, buttonSound;
    private RelativeLayout rightBoxerLayout, leftBoxerLayout;
    private ImageView backgroundArena, leftBoxerKnockDownView, rightBoxerKnockDownView;
    /**
     * Each side shows one of its up or down arm views at a time. buttonDot picks the punch
     * direction from which right arm is visible, so arm visibility and the guard flags have to be
     * changed together.
     */
    private ImageView punchRightUp, punchRightDown, punchLeftUp, punchLeftDown, standStraightRight, winStraightLeft, straightBodyLeft, standStraightLeft, winStraightRight, straightBodyRight;

    private RelativeLayout mainLayout, bannerWelcomeLayout;

    private TextView boxerRightScore, boxerLeftScore, gameNumTextView, staminaRightTextView, staminaLeftTextView, finalResultTextView,scrollViewText;
    private ProgressBar progressBarLeft, progressBarRight;
    /**
     * Drawable resource IDs copied from the chosen BoxerCharacter in restartGame(1); the matching
     * left-side IDs are refilled from each level's BoxerCharacterOpponent.
     */
    private int rightBoxerStraightID, rightBoxerWinID, rightBoxerPunchDownID, rightBoxerKneelDownID, rightBoxerPunchAwayAnimationID, rightBoxerSwayAnimationID, punchUpRightAnimationID,punchDownRightAnimationID;
    private int leftBoxerStraightID, leftBoxerWinID, leftBoxerPunchDownID, leftBoxerKneelDownID, leftBoxerPunchAwayAnimationID, leftBoxerSwayAnimationID, punchUpLeftAnimationID, punchDownLeftAnimationID;

    static final String TAG = "MainActivity";
    private Animation animationBlinkStartButton;

    /**
     * One SoundPool with up to 10 simultaneous streams; the s fields hold sample IDs returned by
     * load. The opponent's sway, move and scream samples and the player's own samples are loaded
     * again from the character objects in restartGame, which replaces these IDs.
     */
    private SoundPool sounds;
    private int sPressButton, sPunch, sSway, sMoveUpDown, sScreamSelf, sScreamOpp,
            sGameStart, sGameOver, sGameWin, sGameTie, sGameLost, sBeep, sTriumph, sfinalVictory, sTingting,
            sSwaySelf, sMoveUpDownSelf, sRoundStart, sToggle;
    /**
     * The opponent character is replaced at each of levels 2 to 4 by the next number taken from
     * opponentSets.
     */
    private BoxerCharacter selfBoxerCharacter;
    private BoxerCharacterOpponent opponentBoxerCharacter;
    private ImageButton btnWheel, btnCY, btnLam, btnIp, btnTsang, btnWoo, btnYou;
    /**
     * The current opponent's decision maker, taken from opponentBoxerCharacter.oppAi; the game
     * tick asks it for attacks and buttonDot asks it how to react to a punch.
     */
    private OpponentAi opponentAi;
    /**
     * Knockdown counts are per round, reset in playOtherRound and restartGame, and decide the
     * round when time runs out. bowCount and bowFinalCount drive the stamina drain that runs while
     * a boxer is down.
     */
    private int leftBoxerPunchedDown, rightBoxerPunchedDown, bowCount, bowFinalCount;
    private HorizontalScrollView characterScrollView;
    private LinearLayout choosingCharacterLayout;
    private ImageView functionImageView;

    /**
     * A new wrapper is built for every recoil, sway and punch, and its onAnimationFinish callback
     * clears the matching flag or turns the controls back on.
     */
    private CustomAnimationDrawable boxerRightPunchAwayAnimation;

    private CustomAnimationDrawable leftBodySwayAnimation;
    private CustomAnimationDrawable rightBodySwayAnimation;

    private CustomAnimationDrawable boxerLeftPunchAwayAnimation;
    private CustomAnimationDrawable punchRightUpAnimation;
    private CustomAnimationDrawable punchRightDownAnimation;
    private CustomAnimationDrawable punchLeftUpAnimation;
    private CustomAnimationDrawable punchLeftDownAnimation;

    //Complex Game Score board
    private int currentFrequency;
    /**
     * Running game score across all levels and rounds, reset only at level 1 and saved as score by
     * scoreRecord. Each round adds (player mark minus opponent mark) times a weight, so a lost
     * round subtracts.
     */
    private int totalGameMarkRight;

    /**
     * eachRound fields hold the last round's marks (winner 10, loser 6 to 9) and totalRound fields
     * sum them over the level's rounds for showFinalResult; restartGame sets all four to 0.
     */
    private int eachRoundMarkLeft, eachRoundMarkRight, totalRoundMarkLeft, totalRoundMarkRight, ultimateMarkRight;

    private CharacterButtonListener characterButtonListener;

    //Preference Manager Objects
    private SharedPreferences appSharedPrefs;
    /**
     * Shared editor; every change in this class is written with commit, which writes synchronously
     * before returning.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Together with type, decodes and re-encodes the "records" preference, a JSON map from score
     * to a pair of player name and game label.
     */
    private Gson gson;

    private Type type;
    /**
     * Character numbers still free to be opponents. resetOpponentSet fills 1 to 5, choosing a
     * character removes the player's own number, and levels 1 to 4 each take one more, so the four
     * numbers left last exactly four levels.
     */
    private ArrayList<Integer> opponentSets;

    private AdView adView;

    /**
     * Starting stamina for both boxers and the progress bar maximum; levels 1 to 4 use 50, 70, 80
     * and 90.
     */
    private final int STAMINA_LEVEL_1 = 50;
    private final int STAMINA_LEVEL_2 = 70;
    private final int STAMINA_LEVEL_3 = 80;
    private final int STAMINA_LEVEL_4 = 90;
    private final int STAMINA_LEVEL_5 = 100;
    private final int STAMINA_LEVEL_6 = 100;

    /**
     * Copy of totalGameMarkRight taken just before scoreRecord, which stores it as the record key.
     */
    private int score = 0;

    /**
     * Level 1 to 4 during play; set by restartGame, set to 0 by gameOverState(true) and
     * incremented after a won level, so it reads 5 once level 4 is won.
     */
    private int level = 0;
    /**
     * Tick period in ms for each level; on every tick the opponent acts once and currentGameTime
     * grows by this amount. At level 1, 57 ticks reach 39900 ms and the round goes on, while the
     * 58th reaches 40600 ms and ends it.
     */
    private final int RENEW_ACTION_FREQUENCY_LEVEL1 = 700;
    private final int RENEW_ACTION_FREQUENCY_LEVEL2 = 650;
    private final int RENEW_ACTION_FREQUENCY_LEVEL3 = 570;
    private final int RENEW_ACTION_FREQUENCY_LEVEL4 = 520;
    private final int RENEW_ACTION_FREQUENCY_LEVEL5 = 620;
    private final int RENEW_ACTION_FREQUENCY_LEVEL6 = 550;
    /**
     * Round length measured in summed tick time; while a knockdown has stopped the loop no time is
     * added.
     */
    private final int GAME_TIME = 40000;
    /**
     * Summed tick time of the current round, cleared in gameOverState so each round starts at 0. A
     * knockdown leaves it unchanged, so the round continues with its remaining time.
     */
    private int currentGameTime = 0;
    /**
     * handler runs the game tick and is replaced by a new Handler each time the loop is restarted;
     * handlerBow runs the knockdown stamina drain. Both are made on the main thread, so everything
     * posted to them runs there.
     */
    private Handler handler, handlerBow;
    /**
     * Carried across the rounds of a level, since playOtherRound does not refill them; only
     * restartGame does. Either one reaching 0 ends the level at the next tick.
     */
    private int staminaLeft, staminaRight;
    /**
     * Set by the first tick. removeAllCallback touches handler only when this is true, and before
     * any game has started handler is still null.
     */
    private boolean runnableIsRunning = false;
    /**
     * Landed punches add to scoreLeft or scoreRight only while this is true, but stamina drops
     * either way. It is false during a knockdown, after a round ends and in the pause before the
     * next round.
     */
    private boolean calPunchingStage = false;
    /**
     * Round 1 to 3 within a level; set to 1 when the level starts and raised by gameOverState.
     */
    private int round = 0;

    /**
     * Landed-punch counts since the round started or since the last knockdown. A lead of more than
     * 4 causes a knockdown, and when time runs out with equal knockdowns these counts decide the
     * round.
     */
    private int scoreRight = 0;
    private int scoreLeft = 0;
    /**
     * Set when a round ends because a stamina reached 0; gameOverState then scores a stamina win
     * and ends the level without more rounds.
     */
    private boolean punchingDownWin = false;



    /**
     * One game tick: the opponent acts, time advances, and then the loop either posts itself again
     * after currentFrequency ms, knocks a boxer down or ends the round. Every branch that does not
     * post again stops the loop, and only restartGame, playOtherRound and the knockdown pause post
     * it again.
     */
    private Runnable runnableGameLoop = new Runnable() {
        @Override
        public void run() {
            runnableIsRunning = true;
            // Passes both sides' guard and punch flags as they are at this tick;
            // opponentAttackAction dispatches the returned code, and codes outside 1 to 5 do
            // nothing.
            opponentAttackAction(opponentAi.attackPlayer(isUpLeftGuarding, isDownLeftGuarding, isUpRightpunching, isUpRightGuarding, isDownRightpunching, isDownRightGuarding));
            currentGameTime = currentGameTime + currentFrequency;
            // Once 2000 ms of tick time have passed, the "Go!" text is replaced by the game and
            // round labels; at 700 ms per tick that happens on the third tick, at 2100 ms.
            if (currentGameTime > 2000) {
                gameNumTextView.setText(getString(R.string.game) + level);
                finalResultTextView.setText(getString(R.string.round) + round);

            }

            if (currentGameTime < GAME_TIME) {
                // A stamina of 0 on either side takes priority over the score checks and ends the
                // round as a stamina knockout.
                if (staminaLeft != 0 && staminaRight != 0){

                    // A lead of 3 or 4 hits only changes the arena image, while 5 or more knocks
                    // the trailing boxer down. Example: scoreLeft 5 against scoreRight 0 gives 5 >
                    // 4, so the player goes down; at 3 to 0 the loop just goes on.
                    if ((scoreLeft - scoreRight) > 2) {
                        backgroundArena.setImageResource(R.drawable.screen_net_right_boxer_fail);

                        //opponent win
                        if ((scoreLeft - scoreRight) > 4) {
                            // The loop stops here; boxerPunchedDown posts it again on a fresh
                            // handler after the knockdown pause, and until then the buttons stay
                            // off.
                            handler.removeCallbacks(runnableGameLoop);
                            runnableIsRunning = false;
                            setPlayButtonClickable(false);
                            buttonEqual.setClickable(false);
                            boxerPunchedDown("right"); // right boxer knocked down
                        } else {
                            handler.postDelayed(runnableGameLoop, currentFrequency);
                        }
                    } else if ((scoreRight - scoreLeft) > 2) {
                        backgroundArena.setImageResource(R.drawable.screen_net_left_boxer_fail);

                        // player win
                        if ((scoreRight - scoreLeft) > 4) {
                            // Mirror of the opponent's lead: the opponent is knocked down, and its
                            // stamina drains during the pause.
                            handler.removeCallbacks(runnableGameLoop);
                            runnableIsRunning = false;
                            setPlayButtonClickable(false);
                            buttonEqual.setClickable(false);
                            boxerPunchedDown("left"); // left boxer knocked down
                        } else {
                            handler.postDelayed(runnableGameLoop, currentFrequency);
                        }
                    } else {
                        backgroundArena.setImageResource(R.drawable.screen_net_racing);
                        handler.postDelayed(runnableGameLoop, currentFrequency);
                    }

                } else {
                    punchingDownWin = true; //for particular punching down win only
                    handler.removeCallbacks(runnableGameLoop);
                    // The label goes away before gameOverState shows it again with the round
                    // result.
                    finalResultTextView.setVisibility(View.INVISIBLE);
                    gameOverState(false);
                }
            } else {
                // Time-out: the round is scored from the knockdown counts, or from the hit counts
                // if those are equal.
                handler.removeCallbacks(runnableGameLoop);
                runnableIsRunning = false;

                finalResultTextView.setVisibility(View.INVISIBLE);
                gameOverState(false);
            }

        }
    };


    /**
     * Wires every control, restores the sound setting and shows the character chooser. The game
     * itself starts only after a character is chosen, either by a button or by an incoming extras
     * bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        //Ad View
        adView = (AdView) findViewById(R.id.adView);
        // Requests a banner ad for the layout's AdView; the game does not wait for it.
        AdRequest adRequest = new AdRequest.Builder()
             .build();
         adView.loadAd(adRequest);

        // Default preferences hold "sound", "username", "user_password" and "records".
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefsEditor = appSharedPrefs.edit();
        gson = new Gson();
        // A type token is needed because Gson cannot read the TreeMap<Float, String[]> element
        // types from a class literal, since generics are erased at runtime.
        type = new TypeToken<TreeMap<Float, String[]>>() {
        }.getType();


        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sPressButton = sounds.load(this, R.raw.button, 1);
        sPunch = sounds.load(this, R.raw.punch, 1);
        sSway = sounds.load(this, R.raw.sway1, 1);
        sMoveUpDown = sounds.load(this, R.raw.move1, 1);
        sScreamSelf = sounds.load(this, R.raw.scream_self, 1);
        sScreamOpp = sounds.load(this, R.raw.scream_male2, 1);
        sGameStart = sounds.load(this, R.raw.race_start_ready_go, 1);
        sGameOver = sounds.load(this, R.raw.game_over_sound, 1);
        sGameWin = sounds.load(this, R.raw.game_win, 1);
        sGameTie = sounds.load(this, R.raw.game_start_or_level_up, 1);
        sBeep = sounds.load(this, R.raw.beep, 1);
        sTriumph = sounds.load(this, R.raw.triumph, 1);
        sGameLost = sounds.load(this, R.raw.game_lost, 1);
        sRoundStart = sounds.load(this, R.raw.round_start, 1);
        sToggle = sounds.load(this, R.raw.toggle_sound, 1);
        sTingting = sounds.load(this, R.raw.ting_ting, 1);
        sfinalVictory = sounds.load(this, R.raw.crowd_yay, 1);


        // Blink for the start button: alpha goes from 1 to 0.1 over 800 ms and back, repeating
        // forever, so one pulse takes 1.6 s. It is started only after a score is saved.
        animationBlinkStartButton = new AlphaAnimation(1, 0.1f);
        animationBlinkStartButton.setDuration(800);
        animationBlinkStartButton.setInterpolator(new LinearInterpolator());
        animationBlinkStartButton.setRepeatCount(Animation.INFINITE);
        animationBlinkStartButton.setRepeatMode(Animation.REVERSE);

        buttonSound = (ImageButton)findViewById(R.id.buttonSound);
        // A missing "sound" key means first launch, so "on" is written and the toggle below always
        // finds a value. Any stored value other than "on" counts as off.
        if(appSharedPrefs.contains("sound")){
            if(appSharedPrefs.getString("sound","").equals("on")){
                buttonSound.setImageResource(R.drawable.button_soundon);
                soundOn = true;
            }
            else{
                buttonSound.setImageResource(R.drawable.button_soundoff);
                soundOn = false;
            }
        }
        else {
            prefsEditor.putString("sound", "on");
            prefsEditor.commit();
            soundOn = true;
        }

        buttonSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound uses the setting from before the toggle, so it is heard when
                // turning sound off and silent when turning it on.
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                if(appSharedPrefs.getString("sound","").equals("on")){
                    buttonSound.setImageResource(R.drawable.button_soundoff);
                    prefsEditor.putString("sound","off");
                    prefsEditor.commit();
                    soundOn = false;
                }
                else{
                    buttonSound.setImageResource(R.drawable.button_soundon);
                    prefsEditor.putString("sound","on");
                    prefsEditor.commit();
                    soundOn = true;
                }
            }
        });

        // Must be filled before the extras bundle below removes the chosen number from it.
        opponentSets = new ArrayList<Integer>();
        resetOpponentSet();

        characterScrollView = (HorizontalScrollView) findViewById(R.id.charactorScrollView);
        rightSwipeButton = (ImageButton)findViewById(R.id.rightSwipeButton);
        rightSwipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow tap scrolls the character strip by 150 px;
                // HorizontalScrollView.scrollTo clamps to its content, so repeated taps stop at
                // either end.
                characterScrollView.scrollTo(characterScrollView.getScrollX()+150, characterScrollView.getScrollY());
            }
        });
        leftSwipeButton = (ImageButton)findViewById(R.id.leftSwipeButton);
        leftSwipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                characterScrollView.scrollTo(characterScrollView.getScrollX()-150, characterScrollView.getScrollY());
            }
        });
        choosingCharacterLayout = (LinearLayout) findViewById(R.id.choosingCharacterLayout);
        btnWheel = (ImageButton) findViewById(R.id.btnWheel);
        btnCY = (ImageButton) findViewById(R.id.btnCY);
        btnLam = (ImageButton) findViewById(R.id.btnLam);
        btnIp = (ImageButton) findViewById(R.id.btnIp);
        btnTsang = (ImageButton) findViewById(R.id.btnTsang);
        btnWoo = (ImageButton) findViewById(R.id.btnWoo);
        btnYou = (ImageButton) findViewById(R.id.btnYou);
        scrollViewText = (TextView) findViewById(R.id.scrollViewText);
        bannerWelcomeLayout = (RelativeLayout) findViewById(R.id.bannerWelcomeLayout);
        welcomeMessage = (TextView) findViewById(R.id.welcomeMessage);

        //Welcome Text
        if (appSharedPrefs.contains("username")){
            String username = appSharedPrefs.getString("username","");
            welcomeMessage.setText(getString(R.string.cheer_up) + " " + username);
        } else {
            welcomeMessage.setText(getString(R.string.cheer_up));
        }

        // Swipe Function Button
        functionImageView = (ImageView) findViewById(R.id.functionImageView);
        // Swiping left on the function image leaves the game for CalculatorActivity after 300 ms.
        // The listener is removed while a level is starting, a round is ending or a boxer is down,
        // and resetFunctionImageButton puts the same behaviour back.
        functionImageView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            @Override
            public void onSwipeLeft() {
                functionImageView.setImageResource(R.drawable.toggle_button_calculator);
                if(soundOn)
                    sounds.play(sToggle, 1, 1, 0, 0, 1);
                Answers.getInstance().logCustom(new CustomEvent("Calculator Activity reached"));
                functionImageView.setOnTouchListener(null); //avoid double swipe
                Toast.makeText(MainActivity.this, R.string.switch_to_calculator_mode, Toast.LENGTH_SHORT).show();
                // Stops the game tick so the opponent does not act during the 300 ms before the
                // switch.
                removeAllCallback();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, CalculatorActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                    }
                }, 300);
            }
        });


        mainLayout = (RelativeLayout) findViewById(R.id.activity_main);
        buttonExit = (ImageButton) findViewById(R.id.buttonExit);
        // Exit goes through onBackPressed, so it asks for confirmation the same way the back key
        // does.
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buttonQ = (ImageButton) findViewById(R.id.buttonQ);
        // Each navigation button stops the tick, opens its activity and finishes this one, so this
        // game does not stay on the back stack.
        buttonQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Answers.getInstance().logCustom(new CustomEvent("Instruction Button pressed"));
                Intent intent = new Intent(MainActivity.this, InstructionActivity.class);
                removeAllCallback();
                startActivity(intent);
                finish();
            }
        });
        buttonRecord = (ImageButton) findViewById(R.id.buttonRecord);
        buttonRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Answers.getInstance().logCustom(new CustomEvent("Local Record Button pressed"));
                Intent intent = new Intent(MainActivity.this, LocalRecordActivity.class);
                removeAllCallback();
                startActivity(intent);
                finish();
            }
        });
        buttonStart = (ImageButton) findViewById(R.id.buttonStart);
        // Start hands over to WinnerActivity through resetGame. It is clickable only while a level
        // is under way or after a score is saved.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                resetGame();
            }
        });
        animationBlinkStartButton = new AlphaAnimation(1, 0.1f);
        animationBlinkStartButton.setDuration(800);
        animationBlinkStartButton.setInterpolator(new LinearInterpolator());
        animationBlinkStartButton.setRepeatCount(Animation.INFINITE);
        animationBlinkStartButton.setRepeatMode(Animation.REVERSE);

        boxerLeftScore = (TextView) findViewById(R.id.boxerLeftscore);
        boxerRightScore = (TextView) findViewById(R.id.boxerRightscore);
        finalResultTextView = (TextView) findViewById(R.id.finalResultTextView);
        gameNumTextView = (TextView) findViewById(R.id.gameNum);

        leftBoxerKnockDownView = (ImageView) findViewById(R.id.leftBoxerKnockDownView);
        rightBoxerKnockDownView = (ImageView) findViewById(R.id.rightBoxerKnockDownView);
        rightBoxerLayout = (RelativeLayout) findViewById(R.id.rightBoxerLayout);
        leftBoxerLayout = (RelativeLayout) findViewById(R.id.leftBoxerLayout);

        //For left boxer layout
        punchLeftUp = (ImageView) findViewById(R.id.punchLeftUP);
        punchLeftDown = (ImageView) findViewById(R.id.punchLeftDown);
        straightBodyLeft = (ImageView) findViewById(R.id.leftStraight);
        standStraightLeft = (ImageView) findViewById(R.id.standingStraightLeft);
        winStraightLeft = (ImageView) findViewById(R.id.winStraightLeft);
        backgroundArena = (ImageView) findViewById(R.id.backgroundArena);
        staminaRightTextView = (TextView) findViewById(R.id.boxerRightstamina);
        staminaLeftTextView = (TextView) findViewById(R.id.boxerLeftstamina);
        progressBarLeft = (ProgressBar) findViewById(R.id.progressbarLeft);
        progressBarRight = (ProgressBar) findViewById(R.id.progressbarRight);

        punchRightUp = (ImageView) findViewById(R.id.punchRightUP);
        punchRightDown = (ImageView) findViewById(R.id.punchRightDown);
        straightBodyRight = (ImageView) findViewById(R.id.rightStraight);
        standStraightRight = (ImageView) findViewById(R.id.standingStraightRight);
        winStraightRight = (ImageView) findViewById(R.id.winStraightRight);

        // buttonDot punches, buttonEqual switches guard and buttonPlus sways;
        // setPlayButtonClickable switches the punch and sway buttons together, while callers
        // switch the guard button themselves.
        buttonDot = (ImageButton) findViewById(R.id.buttonDot);
        buttonEqual = (ImageButton) findViewById(R.id.buttonEqual);
        buttonPlus = (ImageButton) findViewById(R.id.buttonPlus);


        // Swaps the player's guard between up and down. Any running punch animation is stopped
        // first so the arm being hidden is not left mid-punch, and both guard flags change
        // together so checkMarkLeftBoxer sees exactly one guard.
        buttonEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (punchRightUp.getVisibility() == View.VISIBLE) {
                    if (soundOn) {
                        sounds.play(sMoveUpDownSelf, 0.7f, 0.7f, 0, 0, 1);
                    }
                    if (punchRightDownAnimation != null)
                        punchRightDownAnimation.stop();
                    if (punchRightUpAnimation != null)
                        punchRightUpAnimation.stop();
                    punchRightUp.setVisibility(View.INVISIBLE);
                    punchRightDown.setVisibility(View.VISIBLE);
                    isUpRightGuarding = false;
                    isDownRightGuarding = true;

                } else {
                    if (soundOn) {
                        sounds.play(sMoveUpDownSelf, 0.7f, 0.7f, 0, 0, 1);
                    }
                    if (punchRightDownAnimation != null)
                        punchRightDownAnimation.stop();
                    if (punchRightUpAnimation != null)
                        punchRightUpAnimation.stop();
                    punchRightUp.setVisibility(View.VISIBLE);
                    punchRightDown.setVisibility(View.INVISIBLE);
                    isUpRightGuarding = true;
                    isDownRightGuarding = false;

                }

            }
        });
        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A sway during the player's own hit recoil is ignored; the recoil's finish
                // callback clears the flag.
                if (isRightPunchAnimationOn)
                    return;

                // Punch and sway stay off until the sway's one-shot animation ends.
                setPlayButtonClickable(false);

                // While this is true checkMarkLeftBoxer misses every opponent punch, so the length
                // of the sway animation is the dodge window.
                isSwayRight = true;

                // A new drawable is fetched from the resource each time, so the finish callback
                // belongs to this sway only.
                rightBodySwayAnimation = new CustomAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(MainActivity.this, rightBoxerSwayAnimationID)) {
                    @Override
                    void onAnimationFinish() {
                        // Animation finished - enable play button
                        isSwayRight = false;
                        setPlayButtonClickable(true);
                    }
                };


                rightBodySwayAnimation.setOneShot(true);
                straightBodyRight.setImageDrawable(rightBodySwayAnimation);
                // The start is posted to the view's queue, so it runs after this click handler
                // returns and after the view has the new drawable.
                straightBodyRight.post(new Runnable() {
                    @Override
                    public void run() {
                        rightBodySwayAnimation.start();
                        if (soundOn) {
                            sounds.play(sSwaySelf, 1, 1, 0, 0, 1);
                        }
                    }
                });

            }
        });
        buttonDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The punch direction follows the visible arm: with the up arm showing it is an up
                // punch, which lands only on an opponent guarding down.
                if (punchRightUp.getVisibility() == View.VISIBLE) {
                    setPlayButtonClickable(false);
                    isUpRightpunching = true;
                    // Brings the player's layout above the opponent's so the punching arm draws on
                    // top.
                    rightBoxerLayout.bringToFront();


                    punchRightUpAnimation = new CustomAnimationDrawable((AnimationDrawable) punchRightUp.getDrawable()) {
                        @Override
                        void onAnimationFinish() {
                            // Animation finished - enable play button
                            isUpRightpunching = false;
                            setPlayButtonClickable(true);
                        }
                    };


                    punchRightUpAnimation.setOneShot(true);
                    punchRightUp.setImageDrawable(punchRightUpAnimation);
                    punchRightUp.post(new Runnable() {
                        @Override
                        public void run() {
                            punchRightUpAnimation.start();
                            // The hit check runs inside this posted runnable, after
                            // opponentResponds below has already run in the click handler. An
                            // immediate opponent reaction is therefore applied before the check
                            // and can dodge, while a reaction delayed by 500 ms comes too late.
                            checkMarkRightBoxer(true);
                            if (soundOn) {
                                sounds.play(sPunch, 1, 1, 0, 0, 1);
                            }
                        }
                    });
                    // Asks the AI how to react now that isUpRightpunching is true;
                    // opponentResponds applies the answer at once or after 500 ms depending on
                    // level.
                    opponentResponds(opponentAi.reactToPlayer(isUpLeftGuarding, isDownLeftGuarding, isUpRightpunching, isUpRightGuarding, isDownRightpunching, isDownRightGuarding));

                } else {
                    setPlayButtonClickable(false);
                    isDownRightpunching = true;
                    rightBoxerLayout.bringToFront();
                    punchRightDownAnimation = new CustomAnimationDrawable((AnimationDrawable) punchRightDown.getDrawable()) {
                        @Override
                        void onAnimationFinish() {
                            // Animation finished - enable play button
                            isDownRightpunching = false;
                            setPlayButtonClickable(true);
                        }
                    };


                    punchRightDownAnimation.setOneShot(true);
                    punchRightDown.setImageDrawable(punchRightDownAnimation);
                    punchRightDown.post(new Runnable() {
                        @Override
                        public void run() {
                            punchRightDownAnimation.start();
                            // The down punch is judged the same way, against an opponent guarding
                            // up, after any immediate opponent reaction.
                            checkMarkRightBoxer(false);
                            if (soundOn) {
                                sounds.play(sPunch, 1, 1, 0, 0, 1);
                            }
                        }
                    });
                    opponentResponds(opponentAi.reactToPlayer(isUpLeftGuarding, isDownLeftGuarding, isUpRightpunching, isUpRightGuarding, isDownRightpunching, isDownRightGuarding));

                }


            }
        });

        // Starts idle: play buttons off, level 0 and no result text until a character is chosen.
        gameOverState(true);

        buttonStart.setClickable(false);

        setCharacterButtonListener();

        // An incoming extras bundle carries a character as a decimal string under
        // "boxer_character_string" and skips the chooser. parseInt throws on a missing or
        // non-numeric value, and the number must still be in opponentSets, since indexOf returns
        // -1 for an absent number and remove(-1) throws.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (soundOn) {
                sounds.play(sTingting, 1, 1, 0, 0, 1);
            }
            String identifier = bundle.getString("boxer_character_string");
            int num = Integer.parseInt(identifier);
            selfBoxerCharacter = new BoxerCharacter(num);
            // indexOf finds the position and remove(int) removes by that position, not by value;
            // with the list 1 to 5 and num 3 it removes index 2.
            opponentSets.remove(opponentSets.indexOf(num));
            // This one shuffle fixes the order of all four opponents for levels 1 to 4.
            Collections.shuffle(opponentSets);

            opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
            opponentSets.remove(0);

            // Turning the chooser buttons off prevents a second pick from removing another number
            // while level 1 is pending.
            setCharacterButtonClickability(false);
            scrollViewText.setText(R.string.locpg_chosen_lam);
            // The 2000 ms pause shows the choice before the chooser hides and level 1 starts.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    choosingCharacterLayout.setVisibility(View.INVISIBLE);
                    scrollViewText.setText("Who do you want to be?");
                    restartGame(1);
                }
            }, 2000);
        }
    }

    /**
     * Handles a knockdown inside a round: freezes the controls, counts the knockdown, drains the
     * fallen boxer's stamina for a random few seconds, then clears the hit scores and restarts the
     * tick. The caller must already have removed runnableGameLoop, because a fresh handler posts
     * it again after the pause.
     */
    public void boxerPunchedDown(String side) {

        if(soundOn)
            sounds.play(sGameOver,1,1,0,0,1);
        setPlayButtonClickable(false);
        buttonEqual.setClickable(false);
        buttonStart.setClickable(false);
        functionImageView.setOnTouchListener(null);
        buttonQ.setClickable(false);
        buttonRecord.setClickable(false);
        // Hits landed during the pause add nothing to the scores.
        calPunchingStage = false;
        // Pause used for the shortest drain, when bowFinalCount is 1.
        int delay = 2000;

        // "right" is the player, so staminaRight drains through runnableBowDownRight. Any other
        // value is treated as the opponent.
        if (side.equals("right")) {
            // The standing layout is swapped for the knockdown image until the pause ends.
            rightBoxerLayout.setVisibility(View.INVISIBLE);
            rightBoxerKnockDownView.setImageResource(rightBoxerPunchDownID);
            rightBoxerKnockDownView.setVisibility(View.VISIBLE);
            rightBoxerPunchedDown++;

            // The drain length is random: half the time bowFinalCount is 2 with a 3000 ms pause,
            // otherwise an even split between 4 with 5000 ms and 1 with the default 2000 ms,
            // giving odds of 1/2, 1/4 and 1/4. Each case finishes draining before the round
            // resumes.
            handlerBow = new Handler();
            bowCount = 0;
            Random randomBow = new Random();
            int bow = randomBow.nextInt(2);
            if (bow == 1) {
                bowFinalCount = 2;
                delay = 3000;
            } else {
                bow = randomBow.nextInt(2);
                if (bow == 0) {
                    bowFinalCount = 4;
                    delay = 5000;
                } else {
                    bowFinalCount = 1;
                }
            }
            handlerBow.post(runnableBowDownRight);
        } else {
            // Same handling for the opponent, whose stamina drains through runnableBowDownLeft.
            leftBoxerLayout.setVisibility(View.INVISIBLE);
            leftBoxerKnockDownView.setImageResource(leftBoxerPunchDownID);
            leftBoxerKnockDownView.setVisibility(View.VISIBLE);
            leftBoxerPunchedDown++;

            handlerBow = new Handler();
            bowCount = 0;
            Random randomBow = new Random();
            int bow = randomBow.nextInt(2);
            if (bow == 1) {
                bowFinalCount = 2;
                delay = 3000;
            } else {
                bow = randomBow.nextInt(2);
                if (bow == 0) {
                    bowFinalCount = 4;
                    delay = 5000;
                } else {
                    bowFinalCount = 1;
                }
            }
            handlerBow.post(runnableBowDownLeft);
        }


        // Resume the round after the knockdown
        handler = new Handler();

        // After the pause both layouts come back, the hit scores and arena image reset and the
        // loop resumes. If the drain brought a stamina to 0, the first resumed tick ends the round
        // as a stamina knockout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rightBoxerKnockDownView.setVisibility(View.INVISIBLE);
                leftBoxerKnockDownView.setVisibility(View.INVISIBLE);

                rightBoxerLayout.setVisibility(View.VISIBLE);
                leftBoxerLayout.setVisibility(View.VISIBLE);

                //COMPLEX GAME SCORE
                scoreLeft = 0;
                boxerLeftScore.setText(getString(R.string.zero));
                scoreRight = 0;
                boxerRightScore.setText(getString(R.string.zero));
                backgroundArena.setImageResource(R.drawable.screen_net_racing);
                // Scoring resumes only now, after the hit counts were cleared.
                calPunchingStage = true;
                handler.post(runnableGameLoop);
                setPlayButtonClickable(true);
                buttonEqual.setClickable(true);
                buttonStart.setClickable(true);
                // Gives back the calculator swipe that was removed when the boxer went down.
                resetFunctionImageButton();
            }
        },delay);
    }

    /**
     * Fills opponentSets with 1, 2, 3, 4 and 5: ++i adds before the next comparison, so the values
     * are 1 to 5 rather than 0 to 4.
     */
    public void resetOpponentSet() {
        opponentSets.clear();
        int i = 0;
        while (i < 5) {
            opponentSets.add(++i);
        }
    }

    /**
     * Ends this game and hands over to WinnerActivity. The tick is stopped and the controls turned
     * off first, so nothing acts while the activity finishes.
     */
    public void resetGame() {
        currentGameTime = 0;
        removeAllCallback();
        // Refills the opponent numbers 1 to 5 for whatever game comes next.
        resetOpponentSet();
        setPlayButtonClickable(false);
        buttonEqual.setClickable(false);
        buttonStart.setClickable(false);
        Intent intent = new Intent(this, WinnerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sets up level l and, after a 3000 ms ready pause, starts round 1. Level 1 loads both
     * characters' sprites and sounds and clears the game score; levels 2 to 4 take the next
     * opponent from opponentSets and keep the score. For those four levels both staminas are
     * refilled; marks, flags and views are reset for any l.
     */
    public void restartGame(int l) {
        // A level posted before the player left this screen does not start on it.
        if (isFinishing())
            return;
        if(soundOn)
            sounds.play(sGameStart, 0.8f, 0.8f, 0, 0, 1);
        buttonStart.setClickable(false);
        functionImageView.setOnTouchListener(null);
        buttonQ.setClickable(false);
        buttonRecord.setClickable(false);
        // The banner and disabled controls cover the ready pause; the delayed start hides the
        // banner and turns the controls back on.
        bannerWelcomeLayout.setVisibility(View.VISIBLE);
        setPlayButtonClickable(false);
        buttonEqual.setClickable(false);
        // Cleared before the level so an earlier stamina knockout does not end the new level's
        // first round.
        punchingDownWin = false; //reset the values before the game
        level = l;

        Answers.getInstance().logCustom(new CustomEvent("Level Play")
                .putCustomAttribute("Category", "level" + l));

        // LEVEL 1 CHARACTER SET
        if (l == 1) {
            // Level 1 is the only place the whole-game totals and the player's own sprites and
            // sounds are set, so it has to run before any later level.
            ultimateMarkRight = 0;
            currentFrequency = RENEW_ACTION_FREQUENCY_LEVEL1;
            gameNumTextView.setText(getString(R.string.game) + l);
            staminaLeft = STAMINA_LEVEL_1;
            staminaRight = STAMINA_LEVEL_1;
            totalGameMarkRight = 0;
            opponentAi = opponentBoxerCharacter.oppAi;

            // Loading produces new SoundPool sample IDs and works in the background, so these
            // sounds become playable shortly after this call.
            sSway = sounds.load(this, opponentBoxerCharacter.soundSway, 1);
            sMoveUpDown = sounds.load(this, opponentBoxerCharacter.soundMoveUpDown, 1);
            sScreamOpp = sounds.load(this, opponentBoxerCharacter.soundScream, 1);

            leftBoxerPunchDownID = opponentBoxerCharacter.leftBoxerPunchDownID;
            leftBoxerKneelDownID = opponentBoxerCharacter.leftBoxerKneelDownID;
            leftBoxerPunchAwayAnimationID = opponentBoxerCharacter.leftBoxerPunchAwayAnimationID;
            leftBoxerSwayAnimationID = opponentBoxerCharacter.leftBoxerSwayAnimationID;
            leftBoxerStraightID = opponentBoxerCharacter.leftBoxerStraightID;
            standStraightLeft.setImageResource(leftBoxerStraightID);
            leftBoxerWinID = opponentBoxerCharacter.leftBoxerWinID;
            winStraightLeft.setImageResource(leftBoxerWinID);
            straightBodyLeft.setImageResource(leftBoxerSwayAnimationID);
            punchUpLeftAnimationID = opponentBoxerCharacter.punchUpLeftAnimationID;
            punchLeftUp.setImageResource(punchUpLeftAnimationID);
            punchDownLeftAnimationID = opponentBoxerCharacter.punchDownLeftAnimationID;
            punchLeftDown.setImageResource(punchDownLeftAnimationID);

            sSwaySelf = sounds.load(this, selfBoxerCharacter.soundSway, 1);
            sMoveUpDownSelf = sounds.load(this, selfBoxerCharacter.soundMoveUpDown, 1);
            sScreamSelf = sounds.load(this, selfBoxerCharacter.soundScream, 1);

            rightBoxerPunchDownID = selfBoxerCharacter.rightBoxerPunchDownID;
            rightBoxerKneelDownID = selfBoxerCharacter.rightBoxerKneelDownID;
            rightBoxerPunchAwayAnimationID = selfBoxerCharacter.rightBoxerPunchAwayAnimationID;
            rightBoxerSwayAnimationID = selfBoxerCharacter.rightBoxerSwayAnimationID;
            rightBoxerStraightID = selfBoxerCharacter.rightBoxerStraightID;
            standStraightRight.setImageResource(rightBoxerStraightID);
            rightBoxerWinID = selfBoxerCharacter.rightBoxerWinID;
            winStraightRight.setImageResource(rightBoxerWinID);
            straightBodyRight.setImageResource(rightBoxerSwayAnimationID);
            punchUpRightAnimationID = selfBoxerCharacter.punchUpRightAnimationID;
            punchRightUp.setImageResource(punchUpRightAnimationID);
            punchDownRightAnimationID = selfBoxerCharacter.punchDownRightAnimationID;
            punchRightDown.setImageResource(punchDownRightAnimationID);
        }

        //LEVEL 2 CHARACTER SET
        if (l == 2) {
            // Each later level takes the next shuffled opponent; after level 4 the list is empty.
            opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
            opponentSets.remove(0);
            currentFrequency = RENEW_ACTION_FREQUENCY_LEVEL2;
            gameNumTextView.setText(getString(R.string.game) + l);
            staminaLeft = STAMINA_LEVEL_2;
            staminaRight = STAMINA_LEVEL_2;
            opponentAi = opponentBoxerCharacter.oppAi;

            sSway = sounds.load(this, opponentBoxerCharacter.soundSway, 1);
            sMoveUpDown = sounds.load(this, opponentBoxerCharacter.soundMoveUpDown, 1);
            sScreamOpp = sounds.load(this, opponentBoxerCharacter.soundScream, 1);

            leftBoxerPunchDownID = opponentBoxerCharacter.leftBoxerPunchDownID;
            leftBoxerKneelDownID = opponentBoxerCharacter.leftBoxerKneelDownID;
            leftBoxerPunchAwayAnimationID = opponentBoxerCharacter.leftBoxerPunchAwayAnimationID;
            leftBoxerSwayAnimationID = opponentBoxerCharacter.leftBoxerSwayAnimationID;
            leftBoxerStraightID = opponentBoxerCharacter.leftBoxerStraightID;
            standStraightLeft.setImageResource(leftBoxerStraightID);
            leftBoxerWinID = opponentBoxerCharacter.leftBoxerWinID;
            winStraightLeft.setImageResource(leftBoxerWinID);
            straightBodyLeft.setImageResource(leftBoxerSwayAnimationID);
            punchUpLeftAnimationID = opponentBoxerCharacter.punchUpLeftAnimationID;
            punchLeftUp.setImageResource(punchUpLeftAnimationID);
            punchDownLeftAnimationID = opponentBoxerCharacter.punchDownLeftAnimationID;
            punchLeftDown.setImageResource(punchDownLeftAnimationID);
        }

        //LEVEL 3 CHARACTER SET
        if (l == 3) {
            opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
            opponentSets.remove(0);
            currentFrequency = RENEW_ACTION_FREQUENCY_LEVEL3;
            gameNumTextView.setText(getString(R.string.game) + l);
            staminaLeft = STAMINA_LEVEL_3;
            staminaRight = STAMINA_LEVEL_3;
            opponentAi = opponentBoxerCharacter.oppAi;

            sSway = sounds.load(this, opponentBoxerCharacter.soundSway, 1);
            sMoveUpDown = sounds.load(this, opponentBoxerCharacter.soundMoveUpDown, 1);
            sScreamOpp = sounds.load(this, opponentBoxerCharacter.soundScream, 1);

            leftBoxerPunchDownID = opponentBoxerCharacter.leftBoxerPunchDownID;
            leftBoxerKneelDownID = opponentBoxerCharacter.leftBoxerKneelDownID;
            leftBoxerPunchAwayAnimationID = opponentBoxerCharacter.leftBoxerPunchAwayAnimationID;
            leftBoxerSwayAnimationID = opponentBoxerCharacter.leftBoxerSwayAnimationID;
            leftBoxerStraightID = opponentBoxerCharacter.leftBoxerStraightID;
            standStraightLeft.setImageResource(leftBoxerStraightID);
            leftBoxerWinID = opponentBoxerCharacter.leftBoxerWinID;
            winStraightLeft.setImageResource(leftBoxerWinID);
            straightBodyLeft.setImageResource(leftBoxerSwayAnimationID);
            punchUpLeftAnimationID = opponentBoxerCharacter.punchUpLeftAnimationID;
            punchLeftUp.setImageResource(punchUpLeftAnimationID);
            punchDownLeftAnimationID = opponentBoxerCharacter.punchDownLeftAnimationID;
            punchLeftDown.setImageResource(punchDownLeftAnimationID);
        }

        //LEVEL 4 CHARACTER SET
        if (l == 4) {
            opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
            opponentSets.remove(0);
            currentFrequency = RENEW_ACTION_FREQUENCY_LEVEL4;
            gameNumTextView.setText(getString(R.string.game) + l);
            staminaLeft = STAMINA_LEVEL_4;
            staminaRight = STAMINA_LEVEL_4;
            opponentAi = opponentBoxerCharacter.oppAi;

            sSway = sounds.load(this, opponentBoxerCharacter.soundSway, 1);
            sMoveUpDown = sounds.load(this, opponentBoxerCharacter.soundMoveUpDown, 1);
            sScreamOpp = sounds.load(this, opponentBoxerCharacter.soundScream, 1);

            leftBoxerPunchDownID = opponentBoxerCharacter.leftBoxerPunchDownID;
            leftBoxerKneelDownID = opponentBoxerCharacter.leftBoxerKneelDownID;
            leftBoxerPunchAwayAnimationID = opponentBoxerCharacter.leftBoxerPunchAwayAnimationID;
            leftBoxerSwayAnimationID = opponentBoxerCharacter.leftBoxerSwayAnimationID;
            leftBoxerStraightID = opponentBoxerCharacter.leftBoxerStraightID;
            standStraightLeft.setImageResource(leftBoxerStraightID);
            leftBoxerWinID = opponentBoxerCharacter.leftBoxerWinID;
            winStraightLeft.setImageResource(leftBoxerWinID);
            straightBodyLeft.setImageResource(leftBoxerSwayAnimationID);
            punchUpLeftAnimationID = opponentBoxerCharacter.punchUpLeftAnimationID;
            punchLeftUp.setImageResource(punchUpLeftAnimationID);
            punchDownLeftAnimationID = opponentBoxerCharacter.punchDownLeftAnimationID;
            punchLeftDown.setImageResource(punchDownLeftAnimationID);
        }
        // Per-level marks reset so showFinalResult compares only this level's rounds.
        eachRoundMarkLeft = 0;
        eachRoundMarkRight = 0;
        totalRoundMarkLeft = 0;
        totalRoundMarkRight = 0;
        // Stops any tick still queued from the previous level before a new handler is made below.
        removeAllCallback();
        calPunchingStage = true;
        backgroundArena.setImageResource(R.drawable.screen_net_middle);

        finalResultTextView.setVisibility(View.VISIBLE);
        finalResultTextView.setText(getString(R.string.ready_));
        rightBoxerKnockDownView.setVisibility(View.INVISIBLE);
        leftBoxerKnockDownView.setVisibility(View.INVISIBLE);
        leftBoxerLayout.setVisibility(View.INVISIBLE);
        rightBoxerLayout.setVisibility(View.INVISIBLE);
        standStraightLeft.setVisibility(View.VISIBLE);
        standStraightRight.setVisibility(View.VISIBLE);
        winStraightRight.setVisibility(View.INVISIBLE);
        winStraightLeft.setVisibility(View.INVISIBLE);
        staminaLeftTextView.setVisibility(View.INVISIBLE);
        staminaRightTextView.setVisibility(View.INVISIBLE);
        progressBarLeft.setVisibility(View.INVISIBLE);
        progressBarRight.setVisibility(View.INVISIBLE);


        // All action flags go back to a neutral start, with both boxers guarding up.
        isSwayRight = false;
        isUpRightpunching = false;
        isUpRightGuarding = true;
        isDownRightpunching = false;
        isDownRightGuarding = false;
        isSwayLeft = false;
        isUpLeftpunching = false;
        isUpLeftGuarding = true;
        isDownLeftpunching = false;
        isDownLeftGuarding = false;

        // final scoreboard
        scoreRight = 0;
        scoreLeft = 0;
        boxerRightScore.setText("" + scoreRight);
        boxerLeftScore.setText("" + scoreLeft);
        boxerRightScore.setVisibility(View.INVISIBLE);
        boxerLeftScore.setVisibility(View.INVISIBLE);
        // Knockdown counts start the level at 0 and are reset again before each later round.
        rightBoxerPunchedDown = 0;
        leftBoxerPunchedDown = 0;
        punchRightUp.setVisibility(View.VISIBLE);
        punchRightDown.setVisibility(View.INVISIBLE);
        punchLeftUp.setVisibility(View.VISIBLE);
        punchLeftDown.setVisibility(View.INVISIBLE);


        // The loop is posted to this fresh handler, so removeAllCallback targets it from now on.
        handler = new Handler();
        // After 3000 ms the round starts: round becomes 1, the progress bars take the level
        // stamina as their maximum and the first tick is posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                backgroundArena.setImageResource(R.drawable.screen_net_racing);
                finalResultTextView.setText(getString(R.string.go_));
                round = 1;
                staminaLeftTextView.setText("" + staminaLeft);
                staminaRightTextView.setText("" + staminaRight);
                staminaLeftTextView.setVisibility(View.VISIBLE);
                staminaRightTextView.setVisibility(View.VISIBLE);
                progressBarLeft.setMax(staminaLeft);
                progressBarRight.setMax(staminaRight);
                progressBarLeft.setProgress(staminaLeft);
                progressBarRight.setProgress(staminaRight);
                progressBarLeft.setVisibility(View.VISIBLE);
                progressBarRight.setVisibility(View.VISIBLE);

                setPlayButtonClickable(true);
                setPlayButtonClickableLeft(true);
                buttonEqual.setClickable(true);
                boxerRightScore.setVisibility(View.VISIBLE);
                boxerLeftScore.setVisibility(View.VISIBLE);
                leftBoxerLayout.setVisibility(View.VISIBLE);
                rightBoxerLayout.setVisibility(View.VISIBLE);
                standStraightLeft.setVisibility(View.INVISIBLE);
                standStraightRight.setVisibility(View.INVISIBLE);
                buttonStart.setClickable(true);
                buttonQ.setClickable(true);
                buttonRecord.setClickable(true);
                bannerWelcomeLayout.setVisibility(View.INVISIBLE);

                handler.post(runnableGameLoop);
            }
        }, 3000);
    }


    /**
     * With true, puts the screen into its idle state. With false, ends a round: it works out the
     * winner, shows it, adds marks and the weighted score, then schedules either the next round or
     * the level result.
     */
    private void gameOverState(Boolean turnOn) {


        if (turnOn) {
            buttonEqual.setClickable(false);
            buttonDot.setClickable(false);
            buttonPlus.setClickable(false);
            // Round time is cleared in both modes, so the next round counts from 0.
            currentGameTime = 0;
            finalResultTextView.setVisibility(View.INVISIBLE);
            level = 0;

        } else {

            buttonStart.setClickable(false);
            functionImageView.setOnTouchListener(null);
            buttonQ.setClickable(false);
            buttonRecord.setClickable(false);
            // Stops landed punches from counting while the result shows.
            calPunchingStage = false;
            buttonEqual.setClickable(false);
            buttonDot.setClickable(false);
            buttonPlus.setClickable(false);
            currentGameTime = 0;
            backgroundArena.setImageResource(R.drawable.screen_net_middle);
            finalResultTextView.setVisibility(View.VISIBLE);

            //determine the winner
            if (punchingDownWin == false) {
                // Time-out round: fewer knockdowns wins, and the loser's mark drops to 8, 7 or 6
                // for a knockdown margin of 1, 2, or 3 and more.
                if (rightBoxerPunchedDown < leftBoxerPunchedDown) { // player wins

                    finalResultTextView.setText(getString(R.string.you_win_this_round));
                    if(soundOn)
                        sounds.play(sGameWin, 1, 1, 0, 0, 1);
                    leftBoxerLayout.setVisibility(View.INVISIBLE);
                    rightBoxerLayout.setVisibility(View.INVISIBLE);
                    leftBoxerKnockDownView.setVisibility(View.VISIBLE);
                    leftBoxerKnockDownView.setImageResource(leftBoxerKneelDownID);
                    winStraightRight.setVisibility(View.VISIBLE);

                    if ((leftBoxerPunchedDown-rightBoxerPunchedDown) > 2){
                        eachRoundMarkLeft = 6;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 10;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        // A player win adds the mark gap times the player's remaining stamina.
                        // Example: margin 1 with staminaRight 42 gives (10 - 8) × 42 = 84.
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }

                    if ((leftBoxerPunchedDown-rightBoxerPunchedDown) == 2){
                        eachRoundMarkLeft = 7;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 10;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }

                    if ((leftBoxerPunchedDown-rightBoxerPunchedDown) == 1){
                        eachRoundMarkLeft = 8;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 10;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }
                } else if (rightBoxerPunchedDown > leftBoxerPunchedDown) { //opponent wins

                    finalResultTextView.setText(getString(R.string.you_lose_this_round));
                    if(soundOn)
                        sounds.play(sGameOver, 1, 1, 0, 0, 1);
                    rightBoxerLayout.setVisibility(View.INVISIBLE);
                    leftBoxerLayout.setVisibility(View.INVISIBLE);
                    rightBoxerKnockDownView.setVisibility(View.VISIBLE);
                    winStraightLeft.setVisibility(View.VISIBLE);
                    rightBoxerKnockDownView.setImageResource(rightBoxerKneelDownID);

                    if ((rightBoxerPunchedDown - leftBoxerPunchedDown) > 2){
                        eachRoundMarkLeft = 10;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 6;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        // A player loss subtracts the mark gap times a fixed 10; margin 2 gives (7
                        // - 10) × 10 = -30.
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * 10;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }

                    if ((rightBoxerPunchedDown - leftBoxerPunchedDown) == 2){
                        eachRoundMarkLeft = 10;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 7;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * 10;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }

                    if ((rightBoxerPunchedDown - leftBoxerPunchedDown) == 1){
                        eachRoundMarkLeft = 10;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 8;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * 10;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }



                } else { //For the case of non punching down winner
                    // Equal knockdowns: the hit counts since the last reset decide. The winner
                    // gets 10 and the loser 9, so a player win adds staminaRight, a loss adds -10
                    // and a tie adds 0.
                    if (scoreLeft > scoreRight) { // opponent wins
                        finalResultTextView.setText(getString(R.string.you_lose_this_round));
                        if(soundOn)
                            sounds.play(sGameOver, 1, 1, 0, 0, 1);
                        rightBoxerLayout.setVisibility(View.INVISIBLE);
                        leftBoxerLayout.setVisibility(View.INVISIBLE);
                        rightBoxerKnockDownView.setVisibility(View.VISIBLE);
                        winStraightLeft.setVisibility(View.VISIBLE);
                        rightBoxerKnockDownView.setImageResource(rightBoxerKneelDownID);
                        eachRoundMarkLeft = 10;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 9;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * 10;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);

                    } else if (scoreLeft < scoreRight) { // player wins
                        finalResultTextView.setText(getString(R.string.you_win_this_round));
                        if(soundOn)
                            sounds.play(sGameWin, 1, 1, 0, 0, 1);
                        leftBoxerLayout.setVisibility(View.INVISIBLE);
                        rightBoxerLayout.setVisibility(View.INVISIBLE);
                        leftBoxerKnockDownView.setVisibility(View.VISIBLE);
                        winStraightRight.setVisibility(View.VISIBLE);
                        leftBoxerKnockDownView.setImageResource(leftBoxerKneelDownID);
                        eachRoundMarkLeft = 9;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 10;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    } else { // tie game
                        finalResultTextView.setText(R.string.tie_this_round);
                        if(soundOn)
                            sounds.play(sGameTie, 1, 1, 0, 0, 1);
                        rightBoxerLayout.setVisibility(View.INVISIBLE);
                        leftBoxerLayout.setVisibility(View.INVISIBLE);
                        rightBoxerKnockDownView.setVisibility(View.INVISIBLE);
                        leftBoxerKnockDownView.setVisibility(View.INVISIBLE);
                        winStraightLeft.setVisibility(View.VISIBLE);
                        winStraightRight.setVisibility(View.VISIBLE);
                        eachRoundMarkLeft = 10;
                        totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                        eachRoundMarkRight = 10;
                        totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * 0;
                        boxerLeftScore.setText("" + eachRoundMarkLeft);
                        boxerRightScore.setText("" + eachRoundMarkRight);
                    }
                }
            } else { // special punching down scenario
                // Stamina knockout: the boxer whose stamina hit 0 gets 6. If both reached 0
                // together, staminaLeft is tested first, so the player gets the win.
                if (staminaLeft == 0) { // player win

                    finalResultTextView.setText(getString(R.string.you_win_this_round));
                    if(soundOn)
                        sounds.play(sGameWin, 1, 1, 0, 0, 1);
                    leftBoxerLayout.setVisibility(View.INVISIBLE);
                    rightBoxerLayout.setVisibility(View.INVISIBLE);
                    leftBoxerKnockDownView.setVisibility(View.VISIBLE);
                    winStraightRight.setVisibility(View.VISIBLE);
                    leftBoxerKnockDownView.setImageResource(leftBoxerKneelDownID);
                    eachRoundMarkLeft = 6;
                    totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                    eachRoundMarkRight = 10;
                    totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;

                    // An earlier knockout weighs more: round 1 triples and round 2 doubles the
                    // weight. Example: round 1 with staminaRight 30 gives (10 - 6) × 30 × 3 = 360.
                    if (round == 1)
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight * 3;
                    else if (round == 2)
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight * 2;
                    else
                        totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * staminaRight;
                    boxerLeftScore.setText("" + eachRoundMarkLeft);
                    boxerRightScore.setText("" + eachRoundMarkRight);
                } else { // opponent win
                    finalResultTextView.setText(getString(R.string.you_lose_this_round));
                    if(soundOn)
                        sounds.play(sGameOver, 1, 1, 0, 0, 1);
                    rightBoxerLayout.setVisibility(View.INVISIBLE);
                    leftBoxerLayout.setVisibility(View.INVISIBLE);
                    rightBoxerKnockDownView.setVisibility(View.VISIBLE);
                    winStraightLeft.setVisibility(View.VISIBLE);
                    rightBoxerKnockDownView.setImageResource(rightBoxerKneelDownID);
                    eachRoundMarkLeft = 10;
                    totalRoundMarkLeft = totalRoundMarkLeft + eachRoundMarkLeft;
                    eachRoundMarkRight = 6;
                    totalRoundMarkRight = totalRoundMarkRight + eachRoundMarkRight;
                    // A stamina-knockout loss costs (6 - 10) × 50 = -200 at every level, since the
                    // weight is the level 1 stamina constant.
                    totalGameMarkRight = totalGameMarkRight + (eachRoundMarkRight - eachRoundMarkLeft) * STAMINA_LEVEL_1;
                    boxerLeftScore.setText("" + eachRoundMarkLeft);
                    boxerRightScore.setText("" + eachRoundMarkRight);

                }
            }
            // Keeps the score, bar and stamina views above the result images that were just made
            // visible.
            boxerLeftScore.bringToFront();
            boxerRightScore.bringToFront();
            progressBarLeft.bringToFront();
            progressBarRight.bringToFront();
            staminaLeftTextView.bringToFront();
            staminaRightTextView.bringToFront();


            // A stamina knockout ends the level at once; otherwise rounds 1 and 2 lead to the next
            // round after 2000 ms and round 3 leads to the level result after 4000 ms.
            if (round < 3 && punchingDownWin == false) {
                round++;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        playOtherRound();
                    }
                }, 2000);
            } else {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        showFinalResult();
                    }
                }, 4000);
            }
        }
    }

    /**
     * Compares the level's summed round marks. A loss or tie ends the game and records the score;
     * a win either starts the next level or, after level 4 or with the player's stamina at 0, ends
     * the game as a final victory. Example: rounds scored 10-9, 9-10 and 10-8 for the player total
     * 29 to 27, a player win.
     */
    public void showFinalResult() {
        setPlayButtonClickable(false);
        buttonEqual.setClickable(false);

        // The scoreboard now shows the level totals instead of the last round's marks.
        boxerLeftScore.setText("" + totalRoundMarkLeft);
        boxerRightScore.setText("" + totalRoundMarkRight);
        rightBoxerKnockDownView.setVisibility(View.INVISIBLE);
        winStraightLeft.setVisibility(View.INVISIBLE);
        leftBoxerKnockDownView.setVisibility(View.INVISIBLE);
        winStraightRight.setVisibility(View.INVISIBLE);

        if (totalRoundMarkLeft > totalRoundMarkRight) {
            finalResultTextView.setText(getString(R.string.you_lose_this_game_game_over));
            if(soundOn)
                sounds.play(sGameLost, 1, 1, 0, 0, 1);
            rightBoxerKnockDownView.setVisibility(View.VISIBLE);
            winStraightLeft.setVisibility(View.VISIBLE);
            rightBoxerKnockDownView.setImageResource(rightBoxerKneelDownID);
            ultimateMarkRight = ultimateMarkRight + totalRoundMarkRight;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(soundOn)
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    finalResultTextView.setText(getString(R.string.total_final_score) + totalGameMarkRight);
                    // score takes the total just before scoreRecord reads it.
                    score = totalGameMarkRight;
                    scoreRecord();
                }
            }, 3000);

        } else if (totalRoundMarkLeft < totalRoundMarkRight) {
            // The message is chosen before level is incremented below, so level < 4 means a next
            // level exists.
            if (level < 4 && staminaRight != 0) {
                finalResultTextView.setText(getString(R.string.you_win_this_game_proceed_to_next_level));
            } else {
                finalResultTextView.setText(getString(R.string.you_win_the_final_game));
                Answers.getInstance().logCustom(new CustomEvent("Win the final game")
                );
            }
            if(soundOn)
                sounds.play(sTriumph, 1, 1, 0, 0, 1);
            leftBoxerKnockDownView.setVisibility(View.VISIBLE);
            winStraightRight.setVisibility(View.VISIBLE);
            leftBoxerKnockDownView.setImageResource(leftBoxerKneelDownID);
            // After winning level 4 this makes level 5, which selects the final-victory branch
            // just below.
            level++;

            ultimateMarkRight = ultimateMarkRight + totalRoundMarkRight;
            if (level>4 || staminaRight == 0) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(soundOn)
                            sounds.play(sfinalVictory, 1, 1, 0, 0, 1);
                        finalResultTextView.setText(getString(R.string.total_final_score) + totalGameMarkRight);
                        score = totalGameMarkRight;
                        scoreRecord();
                    }
                }, 3000);
            } else {
                // Next level: 3000 ms to show the running score, then 2000 ms more before
                // restartGame(level) takes the next opponent.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(soundOn)
                            sounds.play(sTingting, 1, 1, 0, 0, 1);
                        finalResultTextView.setText(getString(R.string.current_score) + totalGameMarkRight);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                restartGame(level);
                            }
                        }, 2000);
                    }
                }, 3000);
            }


        } else {
            // Equal totals end the game, since only a win moves on to the next level.
            finalResultTextView.setText(R.string.tie_game_fail_to_proceed_game_over);
            if(soundOn)
                sounds.play(sGameTie, 1, 1, 0, 0, 1);
            ultimateMarkRight = ultimateMarkRight + totalRoundMarkRight;
            winStraightLeft.setVisibility(View.VISIBLE);
            winStraightRight.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(soundOn)
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    finalResultTextView.setText(getString(R.string.total_final_score) + totalGameMarkRight);
                    score = totalGameMarkRight;
                    scoreRecord();

                }
            }, 3000);
        }
    }

    /**
     * Starts rounds 2 and 3: resets the round's flags, knockdown counts and arm views, then after
     * 4000 ms clears the hit scores and posts the tick again. Stamina is left as it was, so damage
     * carries across the level's rounds.
     */
    public void playOtherRound() {
        if (soundOn)
            sounds.play(sRoundStart, 1, 1, 0, 0, 1);

        setPlayButtonClickable(false);
        buttonEqual.setClickable(false);

        backgroundArena.setImageResource(R.drawable.screen_net_middle);

        // Shows the running game score during the pause between rounds.
        finalResultTextView.setText(getString(R.string.ready_for_next_round_current_score) + totalGameMarkRight);
        gameNumTextView.setVisibility(View.INVISIBLE);
        // Punches landed during the 4000 ms pause do not count toward the scores.
        calPunchingStage = false;
        isSwayRight = false;
        isUpRightpunching = false;
        isUpRightGuarding = true;
        isDownRightpunching = false;
        isDownRightGuarding = false;
        isSwayLeft = false;
        isUpLeftpunching = false;
        isUpLeftGuarding = true;
        isDownLeftpunching = false;
        isDownLeftGuarding = false;
        rightBoxerPunchedDown = 0;
        leftBoxerPunchedDown = 0;
        punchRightUp.setVisibility(View.VISIBLE);
        punchRightDown.setVisibility(View.INVISIBLE);
        punchLeftUp.setVisibility(View.VISIBLE);
        punchLeftDown.setVisibility(View.INVISIBLE);


        // Same fresh-handler pattern as restartGame, so removeAllCallback targets the loop that is
        // about to run.
        handler = new Handler();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                backgroundArena.setImageResource(R.drawable.screen_net_racing);
                finalResultTextView.setText("Go!");
                gameNumTextView.setVisibility(View.VISIBLE);
                calPunchingStage = true;
                winStraightRight.setVisibility(View.INVISIBLE);
                winStraightLeft.setVisibility(View.INVISIBLE);
                rightBoxerKnockDownView.setVisibility(View.INVISIBLE);
                leftBoxerKnockDownView.setVisibility(View.INVISIBLE);
                staminaLeftTextView.setVisibility(View.VISIBLE);
                staminaRightTextView.setVisibility(View.VISIBLE);
                progressBarLeft.setVisibility(View.VISIBLE);
                progressBarRight.setVisibility(View.VISIBLE);

                setPlayButtonClickable(true);
                setPlayButtonClickableLeft(true);
                buttonEqual.setClickable(true);
                scoreRight = 0;
                scoreLeft = 0;
                boxerRightScore.setText("" + scoreRight);
                boxerLeftScore.setText("" + scoreLeft);
                boxerRightScore.setVisibility(View.VISIBLE);
                boxerLeftScore.setVisibility(View.VISIBLE);
                leftBoxerLayout.setVisibility(View.VISIBLE);
                rightBoxerLayout.setVisibility(View.VISIBLE);
                standStraightLeft.setVisibility(View.INVISIBLE);
                standStraightRight.setVisibility(View.INVISIBLE);
                handler.post(runnableGameLoop);
                buttonStart.setClickable(true);
                // Gives back the calculator swipe that gameOverState removed at the end of the
                // last round.
                resetFunctionImageButton();
            }
        }, 4000);
    }

    /**
     * Maps an OpponentAi action code to a left-boxer action: 1 up punch, 2 down punch, 3 guard
     * down, 4 guard up, 5 sway. Any other code, such as 0, leaves the opponent idle for this tick.
     */
    public void opponentAttackAction(int action) {
        switch (action) {
            case 1: //left up punch
                leftBoxerUpPunch();
                break;
            case 2: //left down punch
                leftBoxerDownPunch();
                break;
            case 3: //move down
                leftBoxerMoveDown();
                break;
            case 4: //move up
                leftBoxerMoveUp();
                break;
            case 5: //sway
                leftBoxerSway();
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether the opponent's reaction to a player punch is instant or 500 ms late; only
     * randReaction 1 delays it. Levels 1 and 2 draw from 2 values (late half the time), 3 and 4
     * from 3 (a third), 5 from 4 and 6 from 6, and any other level never delays. Since buttonDot's
     * hit check is posted, an instant reaction lands before that check and a late one after it.
     */
    public void opponentResponds(final int reaction) {
        Random rand = new Random();
        int randReaction;
        switch (level) {
            case 1:
                randReaction = rand.nextInt(2);
                break;
            case 2:
                randReaction = rand.nextInt(2);
                break;
            case 3:
                randReaction = rand.nextInt(3);
                break;
            case 4:
                randReaction = rand.nextInt(3);
                break;
            case 5:
                randReaction = rand.nextInt(4);
                break;
            case 6:
                randReaction = rand.nextInt(6);
                break;
            default:
                randReaction = 0;
        }
        if (randReaction == 1) {
            // reaction is final so this delayed runnable can capture it.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    opponentAvoidReaction(reaction);
                }
            }, 500);

        } else {
            opponentAvoidReaction(reaction);
        }
    }

    /**
     * Applies a reaction code: 1 guard up, 2 guard down, 3 sway; 0 and any other value do nothing.
     */
    public void opponentAvoidReaction(int num) {
        if (num == 0)
            return;
        if (num == 1)
            leftBoxerMoveUp();
        if (num == 2)
            leftBoxerMoveDown();
        if (num == 3)
            leftBoxerSway();
    }

    /**
     * Judges a player punch. An up punch lands only on an opponent guarding down and not swaying,
     * a down punch only on one guarding up and not swaying. A hit adds to scoreRight while
     * calPunchingStage is on, costs the opponent stamina, and plays the opponent's recoil, whose
     * end turns the player's buttons back on.
     */
    public void checkMarkRightBoxer(boolean punchUp) {
        if (punchUp) {
            if (isUpLeftGuarding == false && isSwayLeft == false && isDownLeftGuarding == true) {
                // Punch and sway stay off until the opponent's recoil animation finishes.
                setPlayButtonClickable(false);
                setPlayButtonClickableLeft(false);
                if (calPunchingStage){
                    scoreRight++;
                    boxerRightScore.setText("" + scoreRight);
                }
                Random rand = new Random();
                // nextInt(4) gives 0 to 3, so the 2-point drop comes with odds of 1/4 and a hit
                // costs 1.25 stamina on average.
                int randomnum = rand.nextInt(4);
                if (randomnum == 0)
                    staminaLeft = staminaLeft - 2;
                else
                    staminaLeft--;
                // Clamped at 0, which is the value the game tick checks to end the round.
                if (staminaLeft < 0)
                    staminaLeft = 0;
                staminaLeftTextView.setText("" + staminaLeft);
                progressBarLeft.setProgress(staminaLeft);
                if (soundOn) {
                    sounds.play(sScreamOpp, 0.6f, 0.6f, 0, 0, 1);
                }
                getLeftBodyPunchAwayAnimation();
            }
        } else {
            if (isDownLeftGuarding == false && isSwayLeft == false && isUpLeftGuarding == true) {
                setPlayButtonClickable(false);
                setPlayButtonClickableLeft(false);
                if (calPunchingStage){
                    scoreRight++;
                    boxerRightScore.setText("" + scoreRight);
                }
                Random rand = new Random();
                int randomnum = rand.nextInt(4);
                if (randomnum == 0)
                    staminaLeft = staminaLeft - 2;
                else
                    staminaLeft--;
                if (staminaLeft < 0)
                    staminaLeft = 0;
                staminaLeftTextView.setText("" + staminaLeft);
                progressBarLeft.setProgress(staminaLeft);
                if (soundOn) {
                    sounds.play(sScreamOpp, 0.6f, 0.6f, 0, 0, 1);
                }
                getLeftBodyPunchAwayAnimation();
            }
        }
    }

    /**
     * Plays the opponent's one-shot recoil on its body view; isLeftPunchAnimationOn blocks the
     * opponent's sway until it ends, and the finish callback turns the player's buttons back on.
     */
    public void getLeftBodyPunchAwayAnimation() {

        isLeftPunchAnimationOn = true;
        boxerLeftPunchAwayAnimation = new CustomAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(MainActivity.this, leftBoxerPunchAwayAnimationID)) {
            @Override
            void onAnimationFinish() {
                // Animation finished - enable play button
                setPlayButtonClickable(true);
                setPlayButtonClickableLeft(true);
                isLeftPunchAnimationOn = false;
            }
        };
        boxerLeftPunchAwayAnimation.setOneShot(true);
        straightBodyLeft.setImageDrawable(boxerLeftPunchAwayAnimation);
        straightBodyLeft.post(new Runnable() {
            @Override
            public void run() {
                boxerLeftPunchAwayAnimation.start();
            }
        });
    }

    /**
     * Mirror of checkMarkRightBoxer for opponent punches: the player is hit only when guarding on
     * the other side and not swaying, so the sway from buttonPlus dodges both directions.
     */
    public void checkMarkLeftBoxer(boolean punchUp) {
        if (punchUp) {
            if (isUpRightGuarding == false && isSwayRight == false && isDownRightGuarding == true) {
                setPlayButtonClickable(false);
                setPlayButtonClickableLeft(false);
                if (calPunchingStage){
                    scoreLeft++;
                    boxerLeftScore.setText("" + scoreLeft);
                }
                Random rand = new Random();
                int randomnum = rand.nextInt(4);
                if (randomnum == 0)
                    staminaRight = staminaRight - 2;
                else
                    staminaRight--;
                if (staminaRight < 0)
                    staminaRight = 0;
                staminaRightTextView.setText("" + staminaRight);
                progressBarRight.setProgress(staminaRight);
                if (soundOn) {
                    // Played more quietly than the opponent's scream at 0.6.
                    sounds.play(sScreamSelf, 0.4f, 0.4f, 0, 0, 1);
                }
                getRightBodyPunchAwayAnimation();
            }
        } else {
            if (isDownRightGuarding == false && isSwayRight == false && isUpRightGuarding == true) {
                setPlayButtonClickable(false);
                setPlayButtonClickableLeft(false);
                if (calPunchingStage){
                    scoreLeft++;
                    boxerLeftScore.setText("" + scoreLeft);
                }
                Random rand = new Random();
                int randomnum = rand.nextInt(4);
                if (randomnum == 0)
                    staminaRight = staminaRight - 2;
                else
                    staminaRight--;
                if (staminaRight < 0)
                    staminaRight = 0;

                staminaRightTextView.setText("" + staminaRight);
                progressBarRight.setProgress(staminaRight);
                if (soundOn) {
                    sounds.play(sScreamSelf, 0.4f, 0.4f, 0, 0, 1);
                }
                getRightBodyPunchAwayAnimation();
            }
        }
    }

    /**
     * Player recoil: while it plays isRightPunchAnimationOn blocks buttonPlus, and its end turns
     * on the punch and sway that the hit turned off.
     */
    public void getRightBodyPunchAwayAnimation() {
        isRightPunchAnimationOn = true;
        boxerRightPunchAwayAnimation = new CustomAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(MainActivity.this, rightBoxerPunchAwayAnimationID)) {
            @Override
            void onAnimationFinish() {
                // Animation finished - enable play button
                setPlayButtonClickable(true);
                setPlayButtonClickableLeft(true);
                isRightPunchAnimationOn = false;
            }
        };
        boxerRightPunchAwayAnimation.setOneShot(true);
        straightBodyRight.setImageDrawable(boxerRightPunchAwayAnimation);
        straightBodyRight.post(new Runnable() {
            @Override
            public void run() {
                boxerRightPunchAwayAnimation.start();
            }
        });
    }

    /**
     * Opponent up punch: the animation starts from a post and the hit is judged in the same
     * runnable, against the player's guard and sway at that moment. The check uses only the punch
     * direction, not which left arm view is visible.
     */
    public void leftBoxerUpPunch() {
        setPlayButtonClickableLeft(false);

        isUpLeftpunching = true;
        leftBoxerLayout.bringToFront();
        punchLeftUpAnimation = new CustomAnimationDrawable((AnimationDrawable) punchLeftUp.getDrawable()) {
            @Override
            void onAnimationFinish() {
                // Animation finished - enable play button
                isUpLeftpunching = false;
                setPlayButtonClickableLeft(true);
                punchLeftUp.clearAnimation();
            }
        };
        punchLeftUpAnimation.setOneShot(true);
        punchLeftUp.setImageDrawable(punchLeftUpAnimation);
        punchLeftUp.post(new Runnable() {
            @Override
            public void run() {
                punchLeftUpAnimation.start();
                checkMarkLeftBoxer(true);
                if (soundOn) {
                    sounds.play(sPunch, 1, 1, 0, 0, 1);
                }
            }
        });

    }


    /**
     * Opponent down punch, posted in the same order as leftBoxerUpPunch and judged by
     * checkMarkLeftBoxer(false).
     */
    public void leftBoxerDownPunch() {
        setPlayButtonClickableLeft(false);

        isDownLeftpunching = true;
        leftBoxerLayout.bringToFront();
        punchLeftDownAnimation = new CustomAnimationDrawable((AnimationDrawable) punchLeftDown.getDrawable()) {
            @Override
            void onAnimationFinish() {
                // Animation finished - enable play button
                isDownLeftpunching = false;
                setPlayButtonClickableLeft(true);
            }
        };
        punchLeftDownAnimation.setOneShot(true);
        punchLeftDown.setImageDrawable(punchLeftDownAnimation);
        punchLeftDown.post(new Runnable() {
            @Override
            public void run() {
                punchLeftDownAnimation.start();
                checkMarkLeftBoxer(false);
                if (soundOn) {
                    sounds.play(sPunch, 1, 1, 0, 0, 1);
                }
            }
        });

    }

    /**
     * Opponent raises its guard. The flags change at once, so a player punch judged after this
     * sees the new guard.
     */
    public void leftBoxerMoveUp() {
        if (soundOn) {
            sounds.play(sMoveUpDown, 1, 1, 0, 0, 1);
        }
        punchLeftUp.setVisibility(View.VISIBLE);
        punchLeftDown.setVisibility(View.INVISIBLE);
        isUpLeftGuarding = true;
        isDownLeftGuarding = false;
    }

    /**
     * Opponent lowers its guard, which exposes it to the player's down punch and protects it from
     * the up punch.
     */
    public void leftBoxerMoveDown() {
        if (soundOn) {
            sounds.play(sMoveUpDown, 1, 1, 0, 0, 1);
        }
        punchLeftUp.setVisibility(View.INVISIBLE);
        punchLeftDown.setVisibility(View.VISIBLE);
        isUpLeftGuarding = false;
        isDownLeftGuarding = true;
    }

    /**
     * Opponent sway, skipped while its recoil plays. isSwayLeft is set before the animation starts
     * and cleared in the finish callback, so player punches miss for as long as the animation
     * runs.
     */
    public void leftBoxerSway() {

        if (isLeftPunchAnimationOn)
            return;

        setPlayButtonClickableLeft(false);
        isSwayLeft = true;

        leftBodySwayAnimation = new CustomAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(MainActivity.this, leftBoxerSwayAnimationID)) {
            @Override
            void onAnimationFinish() {
                // Animation finished - enable play button
                isSwayLeft = false;
                setPlayButtonClickableLeft(true);
            }
        };


        leftBodySwayAnimation.setOneShot(true);
        straightBodyLeft.setImageDrawable(leftBodySwayAnimation);
        straightBodyLeft.post(new Runnable() {
            @Override
            public void run() {
                leftBodySwayAnimation.start();
                if (soundOn) {
                    sounds.play(sSway, 1, 1, 0, 0, 1);
                }
            }
        });

    }

    public void setPlayButtonClickable(Boolean turnOn) {
        buttonPlus.setClickable(turnOn);
        buttonDot.setClickable(turnOn);
    }

    public void setPlayButtonClickableLeft(Boolean turnOn) {
    }

    /**
     * Stops only the main game tick.
     */
    public void removeAllCallback() {
        if (runnableIsRunning)
            handler.removeCallbacks(runnableGameLoop);
    }

    /**
     * Drains the opponent's stamina once per second while it is down. The first run is immediate
     * and bowCount is compared before it is raised, so bowFinalCount + 1 points are drained: with
     * bowFinalCount 2 the drains come at 0, 1 and 2 s, 3 points in all.
     */
    private Runnable runnableBowDownLeft = new Runnable() {
        @Override
        public void run() {

            if (soundOn) {
                sounds.play(sBeep, 1, 1, 0, 0, 1);
            }

            staminaLeft--;
            if (staminaLeft < 0)
                staminaLeft = 0;
            staminaLeftTextView.setText("" + staminaLeft);
            progressBarLeft.setProgress(staminaLeft);

            if (bowCount == bowFinalCount) {
                handlerBow.removeCallbacks(runnableBowDownLeft);
                bowCount = 0;
                bowFinalCount = 0;
            } else {
                handlerBow.postDelayed(runnableBowDownLeft, 1000);
            }
            // After the stop this leaves bowCount at 1; boxerPunchedDown sets it back to 0 before
            // each new drain, so the leftover has no effect.
            bowCount++;

        }
    };

    /**
     * Player version of runnableBowDownLeft; each point drained here also lowers the weight of any
     * later round the player wins.
     */
    private Runnable runnableBowDownRight = new Runnable() {
        @Override
        public void run() {
            if (soundOn) {
                sounds.play(sBeep, 1, 1, 0, 0, 1);
            }

            staminaRight--;
            if (staminaRight < 0)
                staminaRight = 0;
            staminaRightTextView.setText("" + staminaRight);
            progressBarRight.setProgress(staminaRight);

            if (bowCount == bowFinalCount) {
                handlerBow.removeCallbacks(runnableBowDownRight);
                bowCount = 0;
                bowFinalCount = 0;
            } else {
                handlerBow.postDelayed(runnableBowDownRight, 1000);
            }
            bowCount++;
        }
    };

    /**
     * Reinstalls the calculator swipe that level starts, round ends and knockdowns remove; called
     * when a round resumes and when a score is recorded.
     */
    public void resetFunctionImageButton(){
        functionImageView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            @Override
            public void onSwipeLeft() {
                functionImageView.setImageResource(R.drawable.toggle_button_calculator);
                if(soundOn)
                    sounds.play(sToggle, 1, 1, 0, 0, 1);
                functionImageView.setOnTouchListener(null); //avoid double swipe
                Toast.makeText(MainActivity.this, R.string.switch_to_calculator_mode, Toast.LENGTH_SHORT).show();
                removeAllCallback();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, CalculatorActivity.class);
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.finish();
                    }
                }, 300);
            }
        });
    }

    /**
     * Saves score in the "records" JSON map. With a stored name and records it adds the entry at
     * once; otherwise it asks for a name of up to 12 characters in a dialog that cannot be
     * cancelled, then stores the name and a new records map.
     */
    public void scoreRecord() {
        // The swipe comes back once the score is taken; the start, Q and record buttons only once
        // it is saved.
        resetFunctionImageButton();
        buttonStart.setClickable(false);
        buttonQ.setClickable(false);
        buttonRecord.setClickable(false);
        if (appSharedPrefs.contains("records") && appSharedPrefs.contains("username")) {

            String jsonPlayerRecords = appSharedPrefs.getString("records", "");
            Toast toast = Toast.makeText(MainActivity.this, getString(R.string.download_unicode) + " " +getString(R.string.you_score_saved)+ " " + getString(R.string.download_unicode), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 200);
            // The default toast view, where there is one (null since Android 11), is a LinearLayout
            // whose first child is the text view.
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            if (toastLayout != null) {
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                toastTV.setTextSize(15);
            }
            toast.show();

            // Scores are the map keys, so a new score equal to an older one replaces that entry,
            // and the TreeMap keeps them in ascending order.
            Map<Float, String[]> tempMap = gson.fromJson(jsonPlayerRecords, type);
            Float playerCurrentScore = new Float(score);
            String[] user_game_level = {appSharedPrefs.getString("username", ""), "Game " + level};
            tempMap.put(playerCurrentScore, user_game_level);
            String jsonPlayerRecordsNew = gson.toJson(tempMap);
            prefsEditor.putString("records", jsonPlayerRecordsNew);
            prefsEditor.commit();
            // Start, Q and record come back only after the record is written.
            buttonStart.setClickable(true);
            buttonStart.startAnimation(animationBlinkStartButton);
            buttonQ.setClickable(true);
            buttonRecord.setClickable(true);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            View innerView = getLayoutInflater().inflate(R.layout.dialog_playername_enter, null);
            final EditText playerNameView = (EditText) innerView.findViewById(R.id.designerName);
            playerNameView.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            // The length filter caps the typed name at 12 characters.
            playerNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            builder.setView(innerView).setCancelable(false);
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            if (soundOn) {
                                sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                            }
                            // An empty name shows an alert and saves nothing; the controls come
                            // back so a new game can be started.
                            if (playerNameView.getText().toString().equals("") || playerNameView.getText().toString() == null) {
                                new AlertDialog.Builder(MainActivity.this)
                                        .setTitle(getString(R.string.prohibit_unicode) + " " + getString(R.string.valid_name_please))
                                        .setPositiveButton(getString(R.string.ok), null)
                                        .show();
                                buttonStart.setClickable(true);
                                buttonStart.startAnimation(animationBlinkStartButton);
                                buttonQ.setClickable(true);
                                buttonRecord.setClickable(true);
                            } else {

                                // Names containing '.', '#', '[', ']' or '$' are refused with an
                                // alert and nothing is saved.
                                if (playerNameView.getText().toString().indexOf(".") < 0 && playerNameView.getText().toString().indexOf("#") < 0 &&
                                        playerNameView.getText().toString().indexOf("[") < 0 && playerNameView.getText().toString().indexOf("]") < 0 && playerNameView.getText().toString().indexOf("$") < 0) {

                                    Toast toast = Toast.makeText(MainActivity.this, getString(R.string.download_unicode) + " " +getString(R.string.you_score_saved)+ " " + getString(R.string.download_unicode), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 200);
                                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                                    if (toastLayout != null) {
                                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                        toastTV.setTextSize(15);
                                    }
                                    toast.show();

                                    String user_name = playerNameView.getText().toString();
                                    // prepare the password
                                    String password = user_name + Long.toString(System.currentTimeMillis()) + Integer.toString((new SecureRandom().nextInt(1000)));
                                    prefsEditor.putString("username", user_name);
                                    prefsEditor.putString("user_password", password);
                                    prefsEditor.commit();

                                    // The new map holds only this score, so it replaces whatever
                                    // is stored under "records".
                                    Map<Float, String[]> newRecordsMap = new TreeMap<>();
                                    Float playerCurrentScore = new Float(score);
                                    String[] user_game_level = {user_name, getString(R.string.game) + level};
                                    newRecordsMap.put(playerCurrentScore, user_game_level);
                                    String jsondefaultPlayerRecordsNew = gson.toJson(newRecordsMap);
                                    prefsEditor.putString("records", jsondefaultPlayerRecordsNew);
                                    prefsEditor.commit();

                                } else {
                                    new AlertDialog.Builder(MainActivity.this)
                                            .setTitle(getString(R.string.prohibit_unicode) + " " + getString(R.string.name_not_contain))
                                            .setPositiveButton(getString(R.string.ok), null)
                                            .show();
                                }


                                buttonStart.setClickable(true);
                                buttonStart.startAnimation(animationBlinkStartButton);
                                buttonQ.setClickable(true);
                                buttonRecord.setClickable(true);


                            }
                        }
                    }
            ).show();
        }
    }

    private TextView welcomeMessage;

    /**
     * Handles the chooser strip: btnWheel opens RotatingWheelActivity, btnCY only shows a message,
     * and each of the five character buttons picks character 1 to 5, removes it from opponentSets,
     * shuffles the rest, takes the first as the level 1 opponent and starts level 1 after 2000 ms.
     * Any other view id falls back to character 1.
     */
    private class CharacterButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (soundOn) {
                sounds.play(sPressButton, 0.5f, 0.5f, 0, 0, 1);
            }
            switch (v.getId()) {
                case R.id.btnWheel:
                    Intent intent = new Intent(MainActivity.this, RotatingWheelActivity.class);
                    removeAllCallback();
                    startActivity(intent);
                    finish();
                    break;

                case R.id.btnCY:
                    Toast toastCY = Toast.makeText(MainActivity.this, getString(R.string.leung_dq), Toast.LENGTH_SHORT);
                    toastCY.setGravity(Gravity.CENTER, 0, -300);
                    toastCY.show();
                    break;
                case R.id.btnLam:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    // Turned off at once, because a second tap would look up the already removed
                    // number, where indexOf returns -1 and remove(-1) throws.
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(1);
                    // Same index-then-remove step as in onCreate: indexOf finds the position of 1
                    // and remove(int) drops that position.
                    opponentSets.remove(opponentSets.indexOf(1));
                    Collections.shuffle(opponentSets);
                    // The first of the shuffled four is the level 1 opponent, and restartGame
                    // takes the next one at each later level.
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));

                    opponentSets.remove(0);

                    scrollViewText.setText(R.string.choose_carrie_lam);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText(getString(R.string.choose_your_character));
                            restartGame(1);
                        }
                    }, 2000);
                    break;
                case R.id.btnIp:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(2);
                    opponentSets.remove(opponentSets.indexOf(2));
                    Collections.shuffle(opponentSets);
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
                    opponentSets.remove(0);
                    scrollViewText.setText(getString(R.string.chosen_regina_ip));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText(getString(R.string.choose_your_character));
                            restartGame(1);
                        }
                    }, 2000);
                    break;
                case R.id.btnTsang:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(3);
                    opponentSets.remove(opponentSets.indexOf(3));
                    Collections.shuffle(opponentSets);
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
                    opponentSets.remove(0);
                    scrollViewText.setText(getString(R.string.chosen_john_tsang));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText(getString(R.string.choose_your_character));
                            restartGame(1);
                        }
                    }, 2000);
                    break;
                case R.id.btnWoo:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(4);
                    opponentSets.remove(opponentSets.indexOf(4));
                    Collections.shuffle(opponentSets);
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
                    opponentSets.remove(0);
                    scrollViewText.setText(R.string.you_have_chosen_woo);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText(getString(R.string.choose_your_character));
                            restartGame(1);
                        }
                    }, 2000);
                    break;
                case R.id.btnYou:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(5);
                    opponentSets.remove(opponentSets.indexOf(5));
                    Collections.shuffle(opponentSets);
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
                    opponentSets.remove(0);
                    scrollViewText.setText(R.string.you_have_chosen_longhair);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText(getString(R.string.choose_your_character));
                            restartGame(1);
                        }
                    }, 2000);
                    break;
                default:
                    if (soundOn) {
                        sounds.play(sTingting, 1, 1, 0, 0, 1);
                    }
                    setCharacterButtonClickability(false);
                    selfBoxerCharacter = new BoxerCharacter(1);
                    opponentSets.remove(opponentSets.indexOf(1));
                    Collections.shuffle(opponentSets);
                    opponentBoxerCharacter = new BoxerCharacterOpponent(opponentSets.get(0));
                    opponentSets.remove(0);
                    scrollViewText.setText("You have chosen Carrie Lam");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            choosingCharacterLayout.setVisibility(View.INVISIBLE);
                            scrollViewText.setText("Who do you want to be?");
                            restartGame(1);
                        }
                    }, 2000);

            }
        }

    }

    /**
     * One shared listener serves all seven chooser buttons and tells them apart by view id.
     */
    public void setCharacterButtonListener() {
        characterButtonListener = new CharacterButtonListener();
        btnWheel.setOnClickListener(characterButtonListener);
        btnCY.setOnClickListener(characterButtonListener);
        btnLam.setOnClickListener(characterButtonListener);
        btnIp.setOnClickListener(characterButtonListener);
        btnTsang.setOnClickListener(characterButtonListener);
        btnWoo.setOnClickListener(characterButtonListener);
        btnYou.setOnClickListener(characterButtonListener);
    }

    /**
     * Turns every chooser button on or off together so no second pick can start while a level is
     * pending.
     */
    public void setCharacterButtonClickability(boolean isClickable) {
        btnWheel.setClickable(isClickable);
        btnCY.setClickable(isClickable);
        btnLam.setClickable(isClickable);
        btnIp.setClickable(isClickable);
        btnTsang.setClickable(isClickable);
        btnWoo.setClickable(isClickable);
        btnYou.setClickable(isClickable);
    }

    /**
     * Replaces the default back action with a confirmation dialog. Yes finishes the activity and
     * then ends the process with System.exit(0); no only closes the dialog and the game carries
     * on.
     */
    @Override
    public void onBackPressed() {

        if (soundOn) {
            sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_exit, null));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                MainActivity.this.finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroy() {
        // Releases the SoundPool's native resources before the activity is torn down; no sound can
        // play after this.
        sounds.release();
        super.onDestroy();
    }
}
