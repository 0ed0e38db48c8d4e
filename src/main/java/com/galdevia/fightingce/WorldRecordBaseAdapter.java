/*
 * Turns the score map read by WorldRecordActivity into leaderboard rows for a ListView. The
 * constructor copies the map into a descending TreeMap, so position 0 holds the highest score, and
 * it loads the stored user password. getView renders rank, score, name and level, and marks the
 * row whose password matches the stored one.
 */
package com.galdevia.fightingce;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.TreeMap;

public class WorldRecordBaseAdapter extends BaseAdapter {
	static final String TAG = "WorldRecordBaseAdapter";
	Context context;

	LayoutInflater inflater;
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private String userPassword;
	private TreeMap<Float, String[]> readMap = new TreeMap<Float, String[]>();
	boolean editable;
	private Animation anim;

	/**
	 * The raw map is re-sorted by Collections.reverseOrder(); for example, keys 500 and 900 become
	 * position 0 = 900 and position 1 = 500.
	 */
	public WorldRecordBaseAdapter(Context context, TreeMap map) {
		TreeMap<Float, String[]> newMap = new TreeMap<Float, String[]>(
				Collections.reverseOrder());
		newMap.putAll(map);
		readMap = newMap;
		// blinking animation for the current user's row
		anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(400);
		anim.setStartOffset(20);
		anim.setFillAfter(false);
		anim.setRepeatMode(Animation.REVERSE);
		// Fades from 0 to 1 in 400 ms and then back, repeating 60 times after the first pass, for
		// about 24 s of blinking in total.
		anim.setRepeatCount(60);

		this.context = context;
		inflater = LayoutInflater.from(context);
		appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		prefsEditor = appSharedPrefs.edit();
		if (appSharedPrefs.contains("user_password")) {
			userPassword = appSharedPrefs.getString("user_password", "");
		} else {
			userPassword = "";
		}
	}

	@Override
	public int getCount() {
		return readMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Finds the key by indexing the descending key set, which is rebuilt as an array on every
		// call.
		float score = (Float) readMap.keySet().toArray()[position];
		String[] user = readMap.get(score);
		return new AbstractMap.SimpleEntry<Float, String[]>(score, user);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View v = inflater.inflate(R.layout.world_record_item, viewGroup, false);

		@SuppressWarnings("rawtypes")
		AbstractMap.SimpleEntry user = (AbstractMap.SimpleEntry) getItem(i);

		float score = (Float) user.getKey();

		String[] result = (String[]) user.getValue();

		// A matching password marks the current user's row: its 1-based rank is saved as
		// worldPlace and the row blinks.
		if (userPassword.equals(result[2])) {
			prefsEditor.putString("worldPlace", Integer.toString(i + 1));
			prefsEditor.commit();
			v.setAnimation(anim);
		}
        TextView rank = (TextView) v.findViewById(R.id.rank);
		TextView scoreTextView = (TextView) v.findViewById(R.id.score);
		TextView playerName = (TextView) v.findViewById(R.id.playerName);
		TextView levelReach = (TextView) v.findViewById(R.id.levelReach);

        rank.setText(i + 1 + ".");
		scoreTextView.setText(String.format("%.0f", score));
		playerName.setText(result[0]);
		levelReach.setText(result[1]);
		// Even positions (ranks 1, 3, 5 and so on) get a translucent black band, alpha 40 of 255,
		// which stripes the list.
		if (i % 2 == 0) {
			v.setBackgroundColor(Color.argb(40, 0, 0, 0));
		}

		return v;
	}
}
