/*
 * Feeds the local score list: the constructor copies the given records into a map sorted by
 * descending score, and getView builds one row per entry showing rank, rounded score and name. A
 * position maps to a key through that map's key order, so position 0 is always the highest score
 * and ranks count up from 1.
 */
package com.galdevia.fightingce;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.TreeMap;

public class LocalRecordBaseAdapter extends BaseAdapter {
    static final String TAG = "LocalRecordBaseAdapter";
    private TreeMap<Float, String[]> localRecords = new TreeMap<Float, String[]>();
    Context context;
    LayoutInflater inflater;
    boolean editable;

    public LocalRecordBaseAdapter(Context context, TreeMap<Float, String[]> records, boolean editable) {
        // Copying into a reverse-ordered map puts the highest score first while the caller's
        // ascending map is left as it was; each score key holds a single entry, so two records
        // with the same score cannot both appear.
        TreeMap<Float, String[]> sorted_records = new TreeMap<Float, String[]>(Collections.<Float>reverseOrder());
        sorted_records.putAll(records);
        this.localRecords = sorted_records;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.editable = editable;
    }

    @Override
    public int getCount() {
        return localRecords.size();
    }

    @Override
    public Object getItem(int position) {
        // Turns the keys into an array on every call to find the key at a position; for keys 120,
        // 95 and 80, position 1 gives 95.
        Float score = (Float) localRecords.keySet().toArray()[position];
        String[] record = localRecords.get(score);
        return new AbstractMap.SimpleEntry<Float, String[]>(score, record);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the recycled view passed in is not reused.
        view = inflater.inflate(R.layout.local_record_item, parent, false);
        AbstractMap.SimpleEntry<Float, String[]> entry = (AbstractMap.SimpleEntry<Float, String[]>) this.getItem(position);

        float score = entry.getKey();
        String[] record = entry.getValue();

        TextView rank = (TextView)  view.findViewById(R.id.rank);
        TextView scoreTextView = (TextView)  view.findViewById(R.id.score);
        TextView nameTextView = (TextView)  view.findViewById(R.id.playerName);
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.deleteRecordButton);

        // Only the editable case sets visibility; otherwise the button keeps the layout's own
        // setting.
        if(editable){
            imageButton.setVisibility(View.VISIBLE);
        }

        rank.setText((position + 1) + ".");
        // %.0f rounds away the fraction, so a score of 87.6 shows as "88".
        scoreTextView.setText(String.format("%.0f", score));
        nameTextView.setText(record[0]);

        // Even positions, which are ranks 1, 3, 5 and so on, get a white tint at alpha 40 of 255.
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.argb(40, 255, 255, 255));
        }
        return view;
    }

}
