/*
 * Shows the vaccine list for picking one, narrows it by name prefix as the user types, and hands
 * the chosen vaccine id back to the calling activity as its result. onCreate loads the vaccines
 * from VaccineManager, keeps a full list and a filtered copy, and binds the filtered copy to a
 * ListVaccineAdapter. The text watcher and the click listener both work on that filtered list, so
 * a click position matches the row on screen. A swipe-down runs a background download through
 * LibraryManager; on success the lists are reloaded from VaccineManager and swapped into the
 * adapter.
 */
package com.synorex.poketmediaguide.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.adapters.ListVaccineAdapter;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.VaccineManager;
import com.synorex.poketmediaguide.models.Vaccine;

import java.util.ArrayList;

public class VaccineActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    EditText etSearchVaccine;
    /**
     * Full list as loaded from VaccineManager; it is only replaced, never filtered, and every
     * search scans it.
     */
    ArrayList<Vaccine> vaccineArray;
    /**
     * List the adapter displays; it is cleared and refilled in place on each keystroke, so it must
     * be the same instance the adapter holds.
     */
    ArrayList<Vaccine> vaccineSearchArray;
    ListVaccineAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine);

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>Vaccines</font>"));

        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listView = findViewById(R.id.listVaccine);
        etSearchVaccine = findViewById(R.id.etSearchVaccine);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        vaccineArray = VaccineManager.getAllVaccine(this);
        // A separate copy, so clearing the filtered list never empties the full one.
        vaccineSearchArray = new ArrayList<Vaccine>(vaccineArray);

        adapter = new ListVaccineAdapter(this, vaccineSearchArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnIntent = new Intent();
                // position indexes the filtered list, which is what the adapter shows; the vaccine
                // id goes back under the "result" extra.
                returnIntent.putExtra("result", vaccineSearchArray.get(position).getVaccine_id());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        etSearchVaccine.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String searchStr = etSearchVaccine.getText().toString();


                int textLength = searchStr.length();


                // Rebuilt from the full list every time, so deleting characters widens the result
                // again.
                vaccineSearchArray.clear();


                // keep only vaccines whose name starts with the search text
                for (int i = 0; i < vaccineArray.size(); i++) {


                    String vaccineName = vaccineArray.get(i).getVaccine_name();

                    // Guards substring, which would throw if the search text were longer than the
                    // name. Example: typing "he" against "Hepatitis B" compares "He" ignoring case
                    // and keeps it; typing more characters than the name has skips it.
                    if (textLength <= vaccineName.length()) {
                        if (searchStr.equalsIgnoreCase(vaccineName.substring(0, textLength))) {
                            vaccineSearchArray.add(vaccineArray.get(i));
                        }
                    }
                }

                // Required because the adapter's list was changed in place.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

        });

        swipeRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        fetchVaccines();
    }

    private void fetchVaccines(){
        Log.d("POCKETMEDIAGUIDE", "FetchVaccines");
        // Shows the spinner explicitly; onPostExecute hides it on both success and failure.
        swipeRefreshLayout.setRefreshing(true);
        new DownloadDataAsyncTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vaccine, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs the download off the UI thread, and onPostExecute runs back on it, so
     * only onPostExecute touches the views and the adapter.
     */
    class DownloadDataAsyncTask extends AsyncTask<Void, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... data) {
            // Blocks until the download ends; the Boolean it returns is what onPostExecute
            // branches on.
            return LibraryManager.downloadVaccines(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);
            if(result){
                // Reads the vaccines again through VaccineManager, the same way onCreate does.
                vaccineArray = VaccineManager.getAllVaccine(getApplicationContext());
                vaccineSearchArray = new ArrayList<>(vaccineArray);
                // The new list must be handed to the adapter too, since the text watcher now
                // clears and fills this new instance; the unfiltered list is shown until the
                // search text next changes.
                adapter.data = vaccineSearchArray;
                adapter.notifyDataSetChanged();
            }else{
                // On failure the lists already on screen stay as they were.
                Toast.makeText(VaccineActivity.this, "Download failed", Toast.LENGTH_LONG).show();
            }



        }
    }

}
