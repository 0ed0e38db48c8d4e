package com.galdevia.fightingce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

/**
 * Splash screen that opens MainActivity either after a fixed delay or when the enter button is
 * pressed, and logs the user's country once per launch.
 */
public class LogoSplash extends Activity {

	public ImageButton buttonEnter;
	public ImageButton buttonPrivacy;

	/**
	 * Read by the timer thread and cleared by the enter button or on leaving the splash, so the
	 * timer neither opens MainActivity a second time nor pulls a user who left back in.
	 */
	public volatile boolean isAutoStart = true;

     @Override
	public void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);

         // Crashlytics is set up before the layout and the Answers call below, which need Fabric
         // to be initialised.
         Fabric.with(this, new Crashlytics());

          setContentView(R.layout.splash_screen);

         try {
             // Falls back to the locale's display country when no two-letter SIM or network code
             // is found, so the attribute may be an ISO code or a full country name.
             String countryCodeValue = getUserCountry(getApplicationContext());

             if (countryCodeValue == null) {
                 countryCodeValue =
                         getApplicationContext()
                                 .getResources()
                                 .getConfiguration()
                                 .locale
                                 .getDisplayCountry();
             }

             // Any failure while logging is swallowed so the splash still shows.
             Answers.getInstance().logCustom(new CustomEvent("Countries")
                     .putCustomAttribute("Country", countryCodeValue));

         } catch (Exception ex) {
             // nothing much we can do
         }

         MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

        // Open the main screen automatically after the splash delay
        Thread timerThread = new Thread(){
			public void run(){
				try{
					// 10000 ms, so the splash lasts ten seconds unless the user presses enter or
					// leaves the screen.
					sleep(10000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}finally{
					// The finally block runs even after an interrupt, so the activity is always
					// finished and MainActivity opens unless the enter button ran first or the
					// splash was left.
					if(isAutoStart){
						Intent intent = new Intent(LogoSplash.this,MainActivity.class);
						startActivity(intent);
					}
					finish();

				}
			}
		};
		timerThread.start();

         //Add Listener for the Start button.
         buttonEnter = (ImageButton) findViewById(R.id.imageButtonEnter);
         buttonEnter.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 // Cleared before starting MainActivity so the pending timer only calls finish().
                 isAutoStart = false;
                 Intent intent = new Intent(LogoSplash.this, MainActivity.class);
                 startActivity(intent);
                 finish();
             }
         });

        buttonPrivacy = (ImageButton) findViewById(R.id.imageButtonPrivacy);
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://privacy-policy.example/index.html"));
                startActivity(intent);
            }
        });
    }

     protected void onPause() {
         super.onPause();
         // Leaving the splash, including opening the privacy page, finishes it, and the cleared
         // flag keeps the timer from opening MainActivity later.
         isAutoStart = false;
         finish();
     }

    /**
     * Returns a lowercase two-letter country code from the SIM, or else from the network unless
     * the phone is CDMA, or null when neither is found or the lookup throws.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }

}
