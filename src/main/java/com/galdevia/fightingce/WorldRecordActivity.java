/*
 * Shows an online leaderboard read from the realtime database node "users", along with three ad
 * banners and buttons that play a click sound and open store listings or a social page. A value
 * listener registered in onCreate builds a fresh score-keyed TreeMap on every change and hands it
 * to WorldRecordBaseAdapter, which sorts it highest first and renders the rows. onDestroy releases
 * the listener and the SoundPool, and the banners follow the activity's pause, resume and destroy
 * calls. Back and home each open another screen and finish this one.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class WorldRecordActivity extends Activity {
	static final String TAG = "WorldRecordActivity";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private ListView listView;
	private TreeMap<Float, String[]> readMap;
	private Gson gson;
	private Type type;
	private ImageButton buttonHome, buttonBuildmaze, buttonDigitalWar, buttonEmoji,
			buttonChristmasEmojiWar, buttonRate, buttonDeCo;
	/**
	 * Defaults to on and stays on when the "sound" key is absent; once the key exists, only the
	 * exact string "on" keeps it on, and any other stored value silences the clicks.
	 */
	private boolean soundOn = true;
	private SoundPool sounds;
	private int sPressButton;
	private ProgressBar progressBar;
	private AdView adView, adView2, adView3;
	private DatabaseReference myRef;
	private ValueEventListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.world_record);
		adView = (AdView) findViewById(R.id.adView);
		adView2 = (AdView) findViewById(R.id.adView2);
		adView3 = (AdView) findViewById(R.id.adView3);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView2.loadAd(adRequest);

		AdRequest adRequest3 = new AdRequest.Builder().build();
		adView3.loadAd(adRequest3);

		appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		prefsEditor = appSharedPrefs.edit();
		gson = new Gson();

		type = new TypeToken<TreeMap<Float, String[]>>() {
		}.getType();
		// Up to 10 simultaneous streams on the music stream; sPressButton is the sample id that
		// every click handler below plays.
		sounds = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sPressButton = sounds.load(this, R.raw.button, 1);

		if (appSharedPrefs.contains("sound")) {
			if (appSharedPrefs.getString("sound", "").equals("on")) {
				soundOn = true;
			} else {
				soundOn = false;
			}
		}
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		listView = (ListView) findViewById(R.id.worldListView);

		FirebaseDatabase database = FirebaseDatabase.getInstance();
		myRef = database.getReference("users");

		// Read from the database; onDestroy removes the listener
		listener = myRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				// A new map on each callback, so every update replaces the whole leaderboard
				// instead of merging into the previous one.
				readMap = new TreeMap<Float, String[]>();
				long numberRead = 0;
				long records = dataSnapshot.getChildrenCount();
				// This method is called once with the initial value and again
				// whenever data at this location is updated.
				for (DataSnapshot ds : dataSnapshot.getChildren()) {
					numberRead++;
					UserRecord entry = ds.getValue(UserRecord.class);
					String[] newRecord = new String[3];
					newRecord[0] = entry.getUsername();
					newRecord[1] = entry.getLevel();
					newRecord[2] = entry.getPassword();
					// shift an equal score up to the next free float so no earlier entry is
					// replaced
					float score = entry.getScore();
					// Example: two entries scoring 500 get the keys 500.0 and 500.00003, the next
					// float up. Both display as 500 through the adapter's %.0f format, and the
					// later entry ranks above the earlier one because the adapter sorts keys in
					// descending order.
					while (readMap.containsKey(score))
						score = Math.nextUp(score);
					readMap.put(score, newRecord);
					if (readMap != null) {
						// The adapter copies the map into its own descending TreeMap, so the list
						// shows every entry read so far.
						listView.setAdapter(new WorldRecordBaseAdapter(
								WorldRecordActivity.this, readMap));
					}
				}
				// numberRead counts the children iterated, so after the loop it reaches records
				// and the spinner hides; with no children, 0 >= 0 hides it as well.
				if (numberRead >= records) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
				Log.w(TAG, "Failed to read value.", databaseError.toException());
				// The spinner is hidden on failure too, and the list keeps whatever it showed
				// before.
				progressBar.setVisibility(View.INVISIBLE);
			}
		});
		buttonHome = (ImageButton) findViewById(R.id.buttonHome);
		buttonHome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				backToGame();
			}
		});

		buttonRate = (ImageButton) findViewById(R.id.buttonRate);
		buttonRate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				// Opens the store listing through the market: scheme; the other store buttons
				// below follow the same pattern with a different package id.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://details?id=com.galdevia.fightingce"));
				startActivity(i);
			}
		});

		buttonDeCo = (ImageButton) findViewById(R.id.buttonDeCo);
		buttonDeCo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				// getFBIntent chooses between an app deep link and a plain web URL for the given
				// page id.
				Intent browserIntent = getFBIntent(WorldRecordActivity.this,
						"Sample-Studio-100000000000000");
				if (browserIntent != null) {
					startActivity(browserIntent);
				}
			}
		});

		buttonDigitalWar = (ImageButton) findViewById(R.id.buttonDigitalWar);
		buttonDigitalWar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://details?id=com.galdevia.calculatorwar"));
				startActivity(i);
			}
		});

		buttonBuildmaze = (ImageButton) findViewById(R.id.buttonBuildmaze);
		buttonBuildmaze.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://details?id=com.galdevia.crazymaze"));
				startActivity(i);
			}
		});

		buttonEmoji = (ImageButton) findViewById(R.id.buttonEmoji);
		buttonEmoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://details?id=com.galdevia.emojiwarlite"));
				startActivity(i);
			}
		});
		buttonChristmasEmojiWar = (ImageButton) findViewById(R.id.buttonChristmasEmojiWar);
		buttonChristmasEmojiWar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soundOn) {
					sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri
						.parse("market://details?id=com.galdevia.christmasemojiwar"));
				startActivity(i);
			}
		});
	}

	private Intent getFBIntent(Context context, String facebookPageID) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana",
					0);
			String FACEBOOK_URL = "fb://facewebmodal/f?href=https://www.facebook.com/"
					+ facebookPageID;
			return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
		} catch (Exception e) {
			String FACEBOOK_URL = "https://www.facebook.com/" + facebookPageID;
			return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
		}
	}

	@Override
	public void onBackPressed() {
		if (soundOn)
			sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
		// Back opens the local records screen, and finish() keeps this activity off the back
		// stack.
		startActivity(new Intent(this, LocalRecordActivity.class));
		this.finish();
	}

	public void backToGame() {
		if (soundOn)
			sounds.play(sPressButton, 0.7f, 0.7f, 0, 0, 1);
		// Home opens MainActivity and finishes this screen, in the same way as onBackPressed.
		startActivity(new Intent(this, MainActivity.class));
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only adView is checked, because all three banners are assigned together in onCreate.
		if (adView != null) {
			adView.resume();
			adView2.resume();
			adView3.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView2.destroy();
			adView3.destroy();
		}
		// Detaching the listener stops database callbacks from reaching this destroyed activity's
		// list and progress bar; releasing the SoundPool frees its loaded sample.
		myRef.removeEventListener(listener);
		sounds.release();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
			adView2.pause();
			adView3.pause();
		}
		super.onPause();
	}
}
