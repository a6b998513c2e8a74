/*
 * Lists records in a two-line row, with the vaccine's name above the record's date.
 */
package com.synorex.poketmediaguide.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synorex.poketmediaguide.manager.VaccineManager;
import com.synorex.poketmediaguide.models.Record;

import java.util.ArrayList;

/**
 * Shows each record by its vaccine's name and its date.
 */
public class ListRecordAdapter extends DataAdapter<Record> {

    public ListRecordAdapter(Context context, ArrayList<Record> data) {
        super(context, data, android.R.layout.simple_list_item_2);
    }

    /**
     * The vaccine name is looked up through VaccineManager every time a row is bound, including
     * when a recycled row is shown again.
     */
    @Override
    void bind(View row, Record record) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(
                VaccineManager.getVaccineByVaccineId(record.getVaccine_id(), context).getVaccine_name());
        ((TextView) row.findViewById(android.R.id.text2)).setText(record.getDatetime());
    }
}
