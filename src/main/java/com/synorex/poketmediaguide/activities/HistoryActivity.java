/*
 * Shows the locally stored vaccine records and opens RecordActivity to view one or add one.
 * onResume rereads the list from RecordManager every time the screen returns, and a tap passes
 * that record's local id. Pull-to-refresh runs DownloadDataAsyncTask, which calls
 * LibraryManager.downloadRecord and, on success, rereads the local records into the existing
 * adapter. The adapter made in onResume must exist before a download finishes, because
 * onPostExecute writes its data field directly.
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
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.adapters.ListRecordAdapter;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;

import java.util.ArrayList;

public class HistoryActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is the list the click listener indexes by position; it is replaced after each
     * successful download.
     */
    ArrayList<Record> recordArray;
    ListRecordAdapter adapter;
    ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        setTitle("Vaccine records");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>Vaccine records </font>"));


        listView = findViewById(R.id.listRecord);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The activity itself is the listener, so a swipe calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        fetchHistories();
    }

    private void fetchHistories(){
        Log.d("POCKETMEDIAGUIDE", "fetchHistories");
        // The spinner is turned on here and turned off in onPostExecute whatever the outcome.
        swipeRefreshLayout.setRefreshing(true);
        new DownloadDataAsyncTask().execute();


    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rereading on every resume makes records changed in RecordActivity show up on return.
        recordArray = RecordManager.getAllAvailableRecords(this);
        adapter = new ListRecordAdapter(this,recordArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent recordIntent = new Intent(HistoryActivity.this,RecordActivity.class);
                // Position indexes recordArray, which must be the same list the adapter shows.
                // onPostExecute replaces both together to keep them aligned.
                recordIntent.putExtra("recordId", recordArray.get(position).getLocal_id());
                startActivity(recordIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        if (item.getItemId() == R.id.action_history_record) {
            Intent recordIntent = new Intent(this, RecordActivity.class);
            // Sends the same extra as a list tap but empty, so this path refers to no existing
            // record's local id.
            recordIntent.putExtra("recordId", "");
            startActivity(recordIntent);

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
    class DownloadDataAsyncTask extends AsyncTask<Void, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only a success flag comes back; the downloaded data itself is not returned here.
            return LibraryManager.downloadRecord(
                    Utils.getUserId(getApplicationContext()), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            swipeRefreshLayout.setRefreshing(false);
            // Because the result is only a flag, the list is rebuilt by rereading RecordManager
            // instead of from the download.
            if (result == true) {
                recordArray = RecordManager.getAllAvailableRecords(getApplicationContext());
                // Swapping the adapter's data and notifying refreshes the view without a new
                // adapter. recordArray and adapter.data then point at the same list, so tap
                // positions stay valid.
                adapter.data = recordArray;
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(HistoryActivity.this, "Download failed", Toast.LENGTH_LONG).show();
            }

        }
    }

}
