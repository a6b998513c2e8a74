/*
 * Base list adapter that inflates one row layout per row and leaves filling each row to a
 * subclass's bind.
 */
package com.synorex.poketmediaguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the items of the public data list, which the activities may replace, in rows of one layout.
 */
public abstract class DataAdapter<T> extends BaseAdapter {
    Context context;
    public ArrayList<T> data;
    private final int layout;

    DataAdapter(Context context, ArrayList<T> data, int layout) {
        this.context = context;
        this.data = data;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // Reads the current list each time, so after data is replaced the view updates only once
        // notifyDataSetChanged is called.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives with its old contents, so bind must set every view it uses or
        // stale values show.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(convertView, data.get(position));
        return convertView;
    }

    abstract void bind(View row, T item);
}
