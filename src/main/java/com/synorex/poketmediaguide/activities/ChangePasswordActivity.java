/*
 * Lets the signed-in user set a new password. The screen shows the stored user name, and the
 * action-bar item starts ChangePassAsyncTask after a network check. The task checks the two typed
 * entries against each other and sends the change to the server through LibraryManager together
 * with the stored old password. On acceptance it saves the new password in the "POCKETMEDIAGUIDE"
 * shared preferences. It returns a status/message map that the UI thread turns into a toast, and
 * it closes the screen only on success.
 */
package com.synorex.poketmediaguide.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;

import java.util.HashMap;

public class ChangePasswordActivity extends ActionBarActivity {
    EditText etNewPass;
    EditText etReNewPass;
    TextView tvEmailName;
    /**
     * Created anew by each task run in onPreExecute and dismissed in onPostExecute, so both
     * callbacks must see the same instance.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Change Password");
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#F3F5DD")));
        bar.setTitle(Html
                .fromHtml("<font color='#2B2B2B'>Change Password</font>"));
        setContentView(R.layout.activity_change_password);

        etNewPass = findViewById(R.id.etNewPass);
        etReNewPass = findViewById(R.id.etReNewPass);
        tvEmailName = findViewById(R.id.tvEmailName);
        tvEmailName.setText(Utils.getUserName(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        if (item.getItemId() == R.id.action_change_pass) {
            // The check runs before the task starts, so no progress dialog appears when offline.
            if (Utils.checkNetworkStatus(this) == Utils.NO_NETWORK_AVAILABLE) {
                Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
                Toast.makeText(this, "No network available",
                        Toast.LENGTH_LONG).show();
            } else {
                new ChangePassAsyncTask().execute();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * The result map always carries a "status" key, "1" for success and "0" otherwise, and a
     * "message" key. onPostExecute reads both without null checks.
     */
    class ChangePassAsyncTask extends AsyncTask<Void, String, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ChangePasswordActivity.this);
            pDialog.setMessage(getResources().getString(R.string.label_progressbar));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            HashMap<String, String> response = new HashMap<String, String>();
            // This message survives only when the server call returns null; every other path
            // overwrites it.
            String message = "Oops. Please try again.";

            String userId = Utils.getUserId(ChangePasswordActivity.this);
            String newPass = etNewPass.getText().toString().trim();
            String reNewPass = etReNewPass.getText().toString().trim();
            // The old password is not typed on this screen; it is the value kept by
            // Utils.getPassword.
            String oldPass = Utils.getPassword(ChangePasswordActivity.this);
            // Fails before any network call when the stored password is empty, either field is
            // blank after trimming, or the two entries differ. Trimming happens first, so "abc"
            // and "abc " count as a match.
            if (oldPass.length() == 0 || newPass.length() == 0 || reNewPass.length() == 0 || (newPass.contentEquals(reNewPass) == false)) {
                message = "Oops, that wasn't the right password. Try again";
            } else {
                HashMap<String, String> serverResponse = LibraryManager.changePassword(userId, newPass, oldPass, ChangePasswordActivity.this);
                if (serverResponse != null) {
                    message = serverResponse.get("message");
                    // Only the exact status "Accepted" counts as success. Any other status still
                    // passes the server's message through, with status "0".
                    if (serverResponse.get("status").contentEquals("Accepted")) {
                        SharedPreferences sPInfo = ChangePasswordActivity.this.getSharedPreferences("POCKETMEDIAGUIDE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sPInfo.edit();
                        // Writes under the same "password" key that HomeActivity clears on logout,
                        // keeping the stored value in step with the server.
                        editor.putString("password", newPass);

                        editor.commit();
                        //send success message to user
                        response.put("status", "1");
                        response.put("message", message);

                        return response;
                    } else {
                        response.put("status", "0");
                        response.put("message", message);
                        return response;
                    }
                }
            }

            // Reached on a validation failure or when the server returned null.
            response.put("status", "0");
            response.put("message", message);
            return response;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Toast.makeText(ChangePasswordActivity.this, result.get("message"), Toast.LENGTH_LONG).show();

            // On success the fields are cleared and the screen closes; on failure the typed values
            // stay so the user can retry.
            if (result.get("status").contentEquals("1")) {
                etReNewPass.setText("");
                etNewPass.setText("");
                finish();
            }
        }
    }
}
