/*
 * Serves as the main menu for a signed-in user. With no stored user id it goes straight to
 * LoginActivity. Otherwise it wires buttons to the book, records, about and change-password
 * screens and an external link, starts MyService, and fetches a push registration id when none is
 * stored. Logout runs in a chain: the logout button looks for local records with new, edited or
 * deleted status and offers UploadDataAsyncTask. After a successful upload, or when nothing is
 * pending, showLogoutDialog asks for confirmation and runs LogoutAsyncTask. That task removes the
 * push token on the server and, on success, wipes local records, vaccines, chapters and stored
 * credentials, stops the service and returns to login.
 */
package com.synorex.poketmediaguide.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.synorex.poketmediaguide.AboutActivity;
import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.ChapterManager;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.manager.VaccineManager;
import com.synorex.poketmediaguide.models.Record;
import com.synorex.poketmediaguide.services.MyService;

import java.util.ArrayList;

public class HomeActivity extends ActionBarActivity {
    /**
     * The upload and logout tasks share this field; each creates its own dialog in onPreExecute
     * and dismisses it in onPostExecute.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setTitle("WAYFARER MEDICAL");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>WAYFARER MEDICAL </font>"));

        // An empty user id means nobody is signed in. Calling finish() keeps this screen off the
        // back stack, and the else branch skips all button and service setup.
        if (Utils.getUserId(this).contentEquals("")) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            ImageButton bookButton = findViewById(R.id.bookButton);
            ImageButton recordButton = findViewById(R.id.recordButton);
            ImageButton aboutButton = findViewById(R.id.aboutButton);
            ImageButton logoutButton = findViewById(R.id.logoutButton);
            ImageButton changePassButton = findViewById(R.id.changePassButton);

            TextView linkButton = findViewById(R.id.link);
            linkButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Opens in whatever browser handles ACTION_VIEW for this URL.
                    String url = "http://www.wayfarer.example";
                    Uri uriUrl = Uri.parse(url);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);

                }
            });

            bookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, MainActivity.class));
                }
            });

            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
                }
            });

            aboutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                }
            });

            changePassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
                }
            });

            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offer to upload new (0), edited (2) and deleted (3) local records before logging out
                    ArrayList<Record> records = RecordManager.getAllRecordByStatus(Utils.STATUS_NEW, getApplicationContext());
                    ArrayList<Record> editRecords = RecordManager.getAllRecordByStatus(Utils.STATUS_EDIT, getApplicationContext());
                    ArrayList<Record> deleteRecords = RecordManager.getAllRecordByStatus(Utils.STATUS_DELETE, getApplicationContext());
                    // Any single pending change among the three statuses triggers the upload
                    // prompt; with none, the flow goes straight to the logout confirmation.
                    if (records.size() > 0 || editRecords.size() > 0 || deleteRecords.size() > 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
                        alertDialog.setMessage("You have local data. Do you want to upload?");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The upload task calls showLogoutDialog itself on
                                        // success; on failure the user stays signed in and the
                                        // local changes are kept.
                                        new UploadDataAsyncTask().execute();
                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Choosing NO skips the upload, and pending local changes
                                        // are then cleared by LogoutAsyncTask if the user
                                        // confirms.
                                        showLogoutDialog();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        showLogoutDialog();
                    }
                }
            });

            // Runs on every creation for a signed-in user; LogoutAsyncTask stops the same service.
            startService(new Intent(getApplicationContext(), MyService.class));
            //register for push notifications to get a registration id
            if (Utils.getRegistrationId(this).contentEquals("")) {
                (new RegisterNotificationBackground()).execute();
            }
        }
    }

    /**
     * Asks for the final confirmation. YES starts LogoutAsyncTask, which does all clearing, and NO
     * only closes the dialog.
     */
    void showLogoutDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(HomeActivity.this).create();
        alertDialog.setMessage("Do you really want to exit?");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new LogoutAsyncTask().execute();
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }
    /**
     * Finishing after starting login means Back cannot return to this screen once signed out.
     */
    private void launchIntent() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pushes pending local changes in the order new, edited, deleted, and stops at the first
     * failed call. Uploads already done in that run stay done, and later ones are not tried. For
     * example, if the second edited record fails, all new records and the first edit are on the
     * server, but no deletions were sent.
     */
    class UploadDataAsyncTask extends AsyncTask<Void, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage(getResources().getString(R.string.label_progressbar));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The lists are queried again here rather than reused from the click handler, so they
            // reflect the state when the task runs.
            ArrayList<Record> records = RecordManager.getAllRecordByStatus(Utils.STATUS_NEW, getApplicationContext());
            ArrayList<Record> editRecords = RecordManager.getAllRecordByStatus(Utils.STATUS_EDIT, getApplicationContext());
            ArrayList<Record> deleteRecords = RecordManager.getAllRecordByStatus(Utils.STATUS_DELETE, getApplicationContext());
            for (Record record : records) {
                if (LibraryManager.postRecord(record, getApplicationContext()) == false) {
                    return false;
                }
            }
            for (Record record : editRecords) {
                if (LibraryManager.updateRecord(record, getApplicationContext()) == false) {
                    return false;
                }
            }
            for (Record record : deleteRecords) {
                // Deletions pass only the server-side record id from getRecord_id, while posts and
                // updates pass the whole record.
                if (LibraryManager.deleteRecord(record.getRecord_id(), getApplicationContext()) == false) {
                    return false;
                }
            }
            // Also returns true when all three lists are empty.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Success leads to the logout confirmation; failure leaves the user signed in to
            // retry.
            if (result) {
                Toast.makeText(HomeActivity.this, "Upload completed", Toast.LENGTH_LONG).show();
                showLogoutDialog();
            } else {
                Toast.makeText(HomeActivity.this, "Oops. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    class LogoutAsyncTask extends AsyncTask<Void, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(HomeActivity.this);
            pDialog.setMessage(getResources().getString(R.string.label_progressbar));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            //remove the push token on the server while the userId is still stored
            String token = Utils.getRegistrationId(getApplicationContext());
            // Short-circuits: with no stored token nothing is sent and logout proceeds. Otherwise
            // logout depends on the server deletion succeeding.
            return token.contentEquals("") || LibraryManager.deleteToken(token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A false result leaves all local data and stored values untouched, so the user can
            // try again.
            if (result) {
                //clear all local data
                RecordManager.deleteRecord(HomeActivity.this);
                VaccineManager.deleteVaccine(HomeActivity.this);
                ChapterManager.deleteChapter(HomeActivity.this);
                // clear the stored userID and password
                SharedPreferences sPInfo = HomeActivity.this.getSharedPreferences("POCKETMEDIAGUIDE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sPInfo.edit();
                // An empty userId makes a later onCreate route straight to LoginActivity through
                // the check at the top.
                editor.putString("userId", "");
                editor.putString("password", "");
                //reset registration id
                editor.putString("RegistrationId", "");
                // The commit happens before the service is stopped and login is shown, so the
                // cleared values are written first.
                editor.commit();
                //stop notification service
                stopService(new Intent(getApplicationContext(), MyService.class));
                //go back to the login screen
                launchIntent();
            } else {
                Toast.makeText(HomeActivity.this, "Oops. Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Asks the server for a push token for the stored user id; an empty string signals failure.
     */
    class RegisterNotificationBackground extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return LibraryManager.getToken(HomeActivity.this.getApplicationContext(), Utils.getUserId(HomeActivity.this.getApplicationContext()));

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure nothing is stored, so the stored id stays empty.
            if (s.contentEquals("")) {
                Toast.makeText(HomeActivity.this, "Registering for push notifications failed", Toast.LENGTH_LONG).show();
            } else {
                //store the registration ID for later use
                SharedPreferences prefs = HomeActivity.this.getSharedPreferences("POCKETMEDIAGUIDE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Stored under "RegistrationId", the same key LogoutAsyncTask resets to empty.
                editor.putString("RegistrationId", s);
                editor.commit();
            }
        }
    }

}
