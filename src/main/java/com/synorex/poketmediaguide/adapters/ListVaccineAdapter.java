package com.synorex.poketmediaguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorex.poketmediaguide.models.Vaccine;

import java.util.ArrayList;

/**
 * Shows each vaccine by its name.
 */
public class ListVaccineAdapter extends BaseAdapter {
    Context context;
    public ArrayList<Vaccine> data;

    public ListVaccineAdapter(Context context, ArrayList<Vaccine> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(data.get(position).getVaccine_name());
        return convertView;
    }
}
