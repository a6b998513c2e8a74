/*
 * Lists vaccines in a one-line row that shows each vaccine's name.
 */
package com.synorex.poketmediaguide.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.synorex.poketmediaguide.models.Vaccine;

import java.util.ArrayList;

/**
 * Shows each vaccine by its name.
 */
public class ListVaccineAdapter extends DataAdapter<Vaccine> {

    public ListVaccineAdapter(Context context, ArrayList<Vaccine> data) {
        super(context, data, android.R.layout.simple_list_item_1);
    }

    /**
     * Fills text1, the only text view in simple_list_item_1.
     */
    @Override
    void bind(View row, Vaccine vaccine) {
        ((TextView) row.findViewById(android.R.id.text1)).setText(vaccine.getVaccine_name());
    }
}
