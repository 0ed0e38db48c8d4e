/*
 * A two-operand calculator screen that also carries a sound toggle, navigation buttons, an exit
 * dialog and a banner ad. NumberButtonListener builds the typed number in onScreenStr.
 * OperatorButtonListener parses that text into firstInputNum or secondInputNum and calls
 * getResult. When operators are chained, the running result becomes the new first operand. Both
 * listeners share the flag fields isFirstClicked, isLastNum, isOperatorFirstClicked,
 * havePressEqual and maxDigitNumOver, so key order decides each outcome. onCreate must look up the
 * views before clearCalculator and the listener setup, because both touch those views.
 */
package com.galdevia.fightingce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CalculatorActivity extends Activity {

    /**
     * Each key holds its label through setContent in onCreate, and the listeners read that label
     * back with getContent; buttonAC gets no label and is recognised by its view id instead.
     */
    private CustomImageButton button1, button2, button3, button4, button5, button6, button7, button8,  button9, button0;
    private CustomImageButton buttonPlus, buttonMinus, buttonCross, buttonDivide,  buttonEqual, buttonAC, buttonDot;
    private TextView scoreTextView, screenOutput;
    /**
     * firstInputNum is the left operand or the running result of a chain; secondInputNum is the
     * number on screen when a second operator or "=" is pressed.
     */
    private double firstInputNum, secondInputNum;
    /**
     * onScreenStr is the number being typed, at most MAXIMUM_NUMBER_OF_DIGIT characters;
     * operatorStr is the pending operator, or "" when none is set; getResult writes expressionStr.
     */
    private String onScreenStr, operatorStr, expressionStr;
    /**
     * isFirstClicked stays true until the first key after a clear; isLastNum is true while the
     * last key was a number key, so the next digit appends; isOperatorFirstClicked is true until
     * an operator has been stored.
     */
    private boolean isFirstClicked, isLastNum, isOperatorFirstClicked;
    private ImageView functionImageView;
    private NumberFormatter formatter;
    /**
     * The limit counts characters of onScreenStr, so a decimal point and the leading "0." both use
     * up places.
     */
    public static final int MAXIMUM_NUMBER_OF_DIGIT = 12;
    public static final int DECIMAL_PLACES = 2;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Mirrors the stored "sound" preference so click handlers need not read preferences.
     */
    private boolean soundOn = true;
    private SoundPool sounds;
    private int sPressButton, sToggle;
    private NumberButtonListener numberButtonListener;
    private OperatorButtonListener operatorButtonListener;
    private ImageButton buttonExit, buttonQ, buttonRecord;
    private ImageButton soundButton;
    /**
     * Set after "=" so that the next number key starts a new calculation.
     */
    private boolean havePressEqual = false;
    private boolean calculatorError = false;
    /**
     * True while the digit keys are locked after an overflow; the next operator key unlocks them.
     */
    private boolean maxDigitNumOver = false;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // One editor serves every write; commit saves synchronously.
        appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        prefsEditor = appSharedPrefs.edit();

        // Up to 10 streams at once; load returns the ids that play takes later.
        sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sPressButton = sounds.load(this, R.raw.button, 1);
        sToggle = sounds.load(this,R.raw.toggle_sound, 1);

        soundButton = (ImageButton) findViewById(R.id.buttonSound);
        // On first run no "sound" key exists, so "on" is stored and later toggles find a value to
        // compare.
        if (appSharedPrefs.contains("sound")) {
            if (appSharedPrefs.getString("sound", "").equals("on")) {
                soundButton.setImageResource(R.drawable.button_soundon);
                soundOn = true;
            } else {
                soundButton.setImageResource(R.drawable.button_soundoff);
                soundOn = false;
            }
        } else {
            prefsEditor.putString("sound", "on");
            prefsEditor.commit();
            soundOn = true;
        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {

                // The click sound plays before the toggle, so switching sound off still makes one
                // click.
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }

                // Decides by the stored preference, then updates soundOn, the icon and the
                // preference together so all three stay in step.
                if (appSharedPrefs.getString("sound", "").equals("on")) {
                    soundButton.setImageResource(R.drawable.button_soundoff);
                    prefsEditor.putString("sound", "off");
                    prefsEditor.commit();
                    soundOn = false;
                } else {
                    soundButton.setImageResource(R.drawable.button_soundon);
                    prefsEditor.putString("sound", "on");
                    prefsEditor.commit();
                    soundOn = true;
                }
            }
        });

        buttonExit = (ImageButton) findViewById(R.id.buttonExit);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        buttonQ = (ImageButton) findViewById(R.id.buttonQ);
        buttonQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                // Logs the press as a custom Answers event; finish then takes the calculator off
                // the back stack, so Back from the instructions does not return here.
                Answers.getInstance().logCustom(new CustomEvent("Instruction Button pressed"));
                Intent i = new Intent(CalculatorActivity.this, InstructionActivity.class);
                startActivity(i);
                finish();
            }
        });

        buttonRecord = (ImageButton) findViewById(R.id.buttonRecord);
        buttonRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                Answers.getInstance().logCustom(new CustomEvent("Local Record Button pressed"));
                Intent i = new Intent(CalculatorActivity.this, LocalRecordActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Swiping right switches to game mode
        functionImageView = (ImageView) findViewById(R.id.functionImageView);
        // The handler removes itself so a second swipe cannot start MainActivity twice; the 300 ms
        // delay lets the toggle image, sound and toast show before the switch.
        functionImageView.setOnTouchListener(new OnSwipeTouchListener(CalculatorActivity.this) {
            public void onSwipeRight() {
                functionImageView.setImageResource(R.drawable.toggle_button_boxing);
                if(soundOn){
                    sounds.play(sToggle, 1, 1, 0, 0, 1.0f);
                }
                functionImageView.setOnTouchListener(null);

                Toast.makeText(CalculatorActivity.this, getString(R.string.switch_to_game_mode),
                        Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                            Intent i = new Intent(CalculatorActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                    }
                }, 300);
            }
        });


        button1 = (CustomImageButton) findViewById(R.id.button1);
        button2 = (CustomImageButton) findViewById(R.id.button2);
        button3 = (CustomImageButton) findViewById(R.id.button3);
        button4 = (CustomImageButton) findViewById(R.id.button4);
        button5 = (CustomImageButton) findViewById(R.id.button5);
        button6 = (CustomImageButton) findViewById(R.id.button6);
        button7 = (CustomImageButton) findViewById(R.id.button7);
        button8 = (CustomImageButton) findViewById(R.id.button8);
        button9 = (CustomImageButton) findViewById(R.id.button9);
        button0 = (CustomImageButton) findViewById(R.id.button0);


        button1.setContent("1");
        button2.setContent("2");
        button3.setContent("3");
        button4.setContent("4");
        button5.setContent("5");
        button6.setContent("6");
        button7.setContent("7");
        button8.setContent("8");
        button9.setContent("9");
        button0.setContent("0");

        buttonMinus = (CustomImageButton) findViewById(R.id.buttonMinus);
        buttonCross = (CustomImageButton) findViewById(R.id.buttonCross);
        buttonDivide = (CustomImageButton) findViewById(R.id.buttonDivide);
        buttonEqual = (CustomImageButton) findViewById(R.id.buttonEqual);
        buttonAC = (CustomImageButton) findViewById(R.id.buttonAC);
        buttonDot = (CustomImageButton) findViewById(R.id.buttonDot);
        buttonPlus = (CustomImageButton) findViewById(R.id.buttonPlus);

        buttonMinus.setContent("-");
        buttonCross.setContent("x");
        buttonDivide.setContent("/");
        buttonEqual.setContent("=");
        buttonPlus.setContent("+");
        buttonDot.setContent(".");

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        screenOutput = (TextView) findViewById(R.id.screenOutput);

        // Comes after the view lookups because clearCalculator writes to scoreTextView.
        clearCalculator();

        initializeCalculatorNumListener();

        initializeCalculatorOperatorListener();

        // Created last; only operator clicks use it, and those arrive after onCreate returns.
        formatter = new NumberFormatter(DECIMAL_PLACES);
    }

    /**
     * Resets operands and the pending operator; the main display is not redrawn here, so callers
     * set screenOutput themselves.
     */
    public void clearCalculator() {
        // Starting from "0" lets an operator pressed before any digit redisplay "0".
        onScreenStr = "0";

        firstInputNum = 0;
        secondInputNum = 0;
        operatorStr = "";

        isFirstClicked = true;
        isOperatorFirstClicked = true;

        scoreTextView.setText("");
    }

    private void initializeCalculatorNumListener() {
        numberButtonListener = new NumberButtonListener();

        button1.setOnClickListener(numberButtonListener);
        button2.setOnClickListener(numberButtonListener);
        button3.setOnClickListener(numberButtonListener);
        button4.setOnClickListener(numberButtonListener);
        button5.setOnClickListener(numberButtonListener);
        button6.setOnClickListener(numberButtonListener);
        button7.setOnClickListener(numberButtonListener);
        button8.setOnClickListener(numberButtonListener);
        button9.setOnClickListener(numberButtonListener);
        button0.setOnClickListener(numberButtonListener);
        buttonDot.setOnClickListener(numberButtonListener);
    }

    /**
     * A key that is not clickable gets no click events, which is how the overflow lock holds the
     * digit keys.
     */
    private void setCalculatorNumClickability(boolean isClickable){
        button1.setClickable(isClickable);
        button2.setClickable(isClickable);
        button3.setClickable(isClickable);
        button4.setClickable(isClickable);
        button5.setClickable(isClickable);
        button6.setClickable(isClickable);
        button7.setClickable(isClickable);
        button8.setClickable(isClickable);
        button9.setClickable(isClickable);
        button0.setClickable(isClickable);
        buttonDot.setClickable(isClickable);
    }

    private void unRegisterCalculatorNumListener() {
        numberButtonListener = null;
    }

    /**
     * Strips leading zeros from text without a point and keeps at least one character: "05"
     * becomes "5", "0" stays "0", and "0.5" is left as is.
     */
    public String neglectRedundantZero(String numStr) {
        if (numStr.indexOf(".") < 0)
            while (numStr.startsWith("0") && numStr.length() > 1)
                numStr = numStr.substring(1);
        return numStr;
    }

    private class NumberButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (soundOn) {
                sounds.play(sPressButton, 0.5f, 0.5f, 0, 0, 1);
            }

            if(!calculatorError) {
                // Pressing a digit after "=" clears the operands and flags, so the shown result is
                // replaced and not extended.
                if (havePressEqual) {
                    clearCalculator();
                    havePressEqual = false;
                }

                // A new number starts after a clear or after an operator; the dot key then starts
                // it as "0." instead of ".".
                if (isFirstClicked || !isLastNum) {
                    onScreenStr = ((CustomImageButton) v).getContent();
                    isFirstClicked = false;
                    isLastNum = true;
                    if (v.getId() == R.id.buttonDot)
                        onScreenStr = "0.";
                } else {
                    // A second decimal point is ignored.
                    if (v.getId() == R.id.buttonDot && onScreenStr.indexOf(".") >= 0)
                        return;
                    onScreenStr = onScreenStr + ((CustomImageButton) v).getContent();
                    onScreenStr = neglectRedundantZero(onScreenStr);

                }
                // On overflow the key is dropped, so onScreenStr keeps the number shown; digit
                // keys are locked until an operator key unlocks them.
                if (onScreenStr.length() > MAXIMUM_NUMBER_OF_DIGIT) {
                    onScreenStr = onScreenStr.substring(0, MAXIMUM_NUMBER_OF_DIGIT);
                    toastMaxDigit();
                    maxDigitNumOver = true;
                    setCalculatorNumClickability(false);
                } else {
                    screenOutput.setText(onScreenStr);
                }
            }
        }
    }

    private void initializeCalculatorOperatorListener() {
        operatorButtonListener = new OperatorButtonListener();

        buttonPlus.setOnClickListener(operatorButtonListener);
        buttonMinus.setOnClickListener(operatorButtonListener);
        buttonCross.setOnClickListener(operatorButtonListener);
        buttonDivide.setOnClickListener(operatorButtonListener);
        buttonEqual.setOnClickListener(operatorButtonListener);
        buttonAC.setOnClickListener(operatorButtonListener);
    }

    private void unRegisterCalculatorOperatorListener() {
        operatorButtonListener = null;
    }

    private class OperatorButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (soundOn) {
                sounds.play(sPressButton, 0.5f, 0.5f, 0, 0, 1);
            }

            // Any operator key, AC included, lifts the overflow lock.
            if(maxDigitNumOver) {
                setCalculatorNumClickability(true);
                maxDigitNumOver = false;
            }

            // AC is the only key that works while calculatorError is set, and it redisplays "0".
            if (v.getId() == R.id.buttonAC) {
                clearCalculator();
                calculatorError = false;
                screenOutput.setText(onScreenStr);
                setCalculatorNumClickability(true);
            } else if (!calculatorError) {
                // No number has been typed since the clear, so the operator is ignored.
                if (isFirstClicked) {
                    screenOutput.setText(onScreenStr);
                    return;
                }

                if (isLastNum) {
                    // First operator after a number: "=" does nothing yet; for example "12" then
                    // "+" stores 12 and shows "12+" above the display.
                    if (isOperatorFirstClicked) {
                        if ("=".equals(((CustomImageButton) v).getContent()))
                            return;
                        firstInputNum = Double.parseDouble(onScreenStr);
                        operatorStr = ((CustomImageButton) v).getContent();
                        isOperatorFirstClicked = false;
                        isLastNum = false;
                        havePressEqual = false;
                        scoreTextView.setText(onScreenStr + operatorStr);
                    } else {
                        secondInputNum = Double.parseDouble(onScreenStr);
                        if ("=".equals(((CustomImageButton) v).getContent())) {
                            // resultStr holds the formatted number; expressionStr, set by
                            // getResult, holds the expression text such as "3+4".
                            String resultStr = formatter.format(getResult(operatorStr));
                            scoreTextView.setText(expressionStr + getString(R.string.equal));
                            screenOutput.setText(resultStr);
                            // isLastNum stays true and isOperatorFirstClicked stays false here,
                            // and firstInputNum keeps the left operand.
                            havePressEqual = true;
                        } else {
                            firstInputNum = getResult(operatorStr);
                            String resultStr = formatter.format(firstInputNum);
                            scoreTextView.setText(expressionStr + getString(R.string.equal));
                            screenOutput.setText(resultStr);

                            operatorStr = ((CustomImageButton) v).getContent();
                            // Replaces the expression text set just above, so the final line shows
                            // the running result and the new operator.
                            scoreTextView.setText(cutRedundantZero(firstInputNum) + operatorStr);
                            isOperatorFirstClicked = false;
                            isLastNum = false;
                            havePressEqual = false;
                        }

                    }
                } else {
                    // Pressing operators in a row only replaces the pending operator; "=" here
                    // does nothing, so the pending operation waits for its second number.
                    if ("=".equals(((CustomImageButton) v).getContent()))
                        return;
                    operatorStr = ((CustomImageButton) v).getContent();
                    scoreTextView.setText(cutRedundantZero(firstInputNum) + operatorStr);
                }
            }
        }
    }

    /**
     * Also sets expressionStr to the expression text. Division by zero follows double rules
     * and gives Infinity or NaN instead of throwing.
     */
    public double getResult(String operator) {
        // Starting from secondInputNum gives the value returned for an operator outside the four
        // cases.
        double result = secondInputNum;
        switch (operator) {
            case "-":
                result = firstInputNum - secondInputNum;
                expressionStr = cutRedundantZero(firstInputNum) + "-" + cutRedundantZero(secondInputNum);
                break;
            case "+":
                result = firstInputNum + secondInputNum;
                expressionStr = cutRedundantZero(firstInputNum) + "+" + cutRedundantZero(secondInputNum);
                break;
            case "x":
                result = firstInputNum * secondInputNum;
                expressionStr = cutRedundantZero(firstInputNum) + "x" + cutRedundantZero(secondInputNum);
                break;
            case "/":
                result = firstInputNum / secondInputNum;
                expressionStr = cutRedundantZero(firstInputNum) + "/" + cutRedundantZero(secondInputNum);
                break;
            // An unknown operator returns the second operand unchanged and leaves expressionStr as
            // it was.
            default:
        }
        return result;
    }

    public static String cutRedundantZero(double d) {
        // Whole values print without ".0": 7.0 gives "7" and 2.5 gives "2.5". Values too large for
        // a long saturate on the cast, so 1e20 fails the equality test and prints "1.0E20";
        // Infinity prints "Infinity" and NaN prints "NaN".
        long l = (long) d;
        return (d == l) ? String.format("%d", l) : String.format("%s", d);
    }

    public void toastMaxDigit(){
        // The message is built from two resource strings with the digit limit between them.
        Toast toast = Toast.makeText(CalculatorActivity.this, getString(R.string.maximnum_number_of_digits) + MAXIMUM_NUMBER_OF_DIGIT
                + getString(R.string._exceeded), Toast.LENGTH_SHORT);
        // Shown centred, 200 pixels below the middle.
        toast.setGravity(Gravity.CENTER, 0, 200);
        // Older Androids give a default toast view, a LinearLayout whose first child is its text;
        // since Android 11 there is none (null), and the text keeps its size.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout != null) {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setTextSize(15);
        }
        toast.show();
    }

    @Override
    public void onBackPressed() {
        if (soundOn) {
            sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
        }

        // Back asks for confirmation: Yes finishes the activity and ends the process with
        // System.exit(0), and No just closes the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Inflated with no parent, because the dialog supplies the container.
        dialog.setView(getLayoutInflater().inflate(R.layout.dialog_exit, null));
        dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                finish();
                System.exit(0);
            }
        });
        dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (soundOn) {
                    sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    // AdMob methods
    @Override
    public void onResume() {
        // The ad view is resumed and paused along with the activity.
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // The SoundPool is released here, so no sound can play once the activity is destroyed.
        sounds.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

}
