package com.synorex.poketmediaguide.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synorex.poketmediaguide.manager.VaccineManager;
import com.synorex.poketmediaguide.models.Record;

import java.util.ArrayList;

/**
 * Shows each record by its vaccine's name and its date.
 */
public class ListRecordAdapter extends BaseAdapter {
    Context context;
    public ArrayList<Record> data;

    public ListRecordAdapter(Context context, ArrayList<Record> data) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Record record = data.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(
                VaccineManager.getVaccineByVaccineId(record.getVaccine_id(), context).getVaccine_name());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(record.getDatetime());
        return convertView;
    }
}
