/*
 * Shows the about screen from activity_about and gives its action bar a light background and a
 * dark title, the same colors as the login, book and record screens.
 */
package com.synorex.poketmediaguide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("About");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        // Html.fromHtml lets a font tag set the title's text color.
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>About</font>"));
    }
}
