/*
 * Signs a user in, registers a new account or asks for a password reset from one form, with the
 * pressed button choosing the action. send checks the input on the main thread and only then
 * starts LoginAsyncTask. The task shows a blocking progress dialog, calls LibraryManager off the
 * main thread and shows the server's message in onPostExecute. A login the server accepts is saved
 * to the POCKETMEDIAGUIDE preferences, and the user's data is downloaded before the home screen
 * opens. Register and reset answers leave the user on this form.
 */
package com.synorex.poketmediaguide.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;

import java.util.HashMap;

public class LoginActivity extends ActionBarActivity {
    /**
     * Action codes passed from the buttons through send to LoginAsyncTask, which branches on them.
     */
    static final int LOGIN = 0;
    static final int REGISTER = 1;
    static final int FORGOT = 2;

    EditText etEmail;
    EditText etPassword;
    EditText etRePassword;
    /**
     * Shared by the task's onPreExecute and onPostExecute; each task run puts a new dialog here.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Login");
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(
                Color.parseColor("#F3F5DD")));
        bar.setTitle(Html
                .fromHtml("<font color='#2B2B2B'>Login</font>"));
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        etRePassword = findViewById(R.id.etRePassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(LOGIN);
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(REGISTER);
            }
        });
        findViewById(R.id.btnForgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(FORGOT);
            }
        });
    }

    /**
     * Checks run in order and only the first failure is shown: first an e-mail that fails
     * Utils.isEmailValid, then an empty trimmed password (skipped for FORGOT, which needs only the
     * address), then no network. A task starts only when all three pass.
     */
    void send(int action) {
        String email = etEmail.getText().toString().trim();
        String message = null;
        if (!Utils.isEmailValid(email)) {
            message = "Please enter a valid e-mail address";
        } else if (action != FORGOT && etPassword.getText().toString().trim().length() == 0) {
            message = "Please enter a password";
        } else if (Utils.checkNetworkStatus(this) == Utils.NO_NETWORK_AVAILABLE) {
            Log.d("POCKETMEDIAGUIDE", "NO NETWORK AVAILABLE");
            message = "No network available";
        }
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            new LoginAsyncTask(action).execute();
        }
    }

    class LoginAsyncTask extends AsyncTask<Void, String, HashMap<String, String>> {
        final int action;

        LoginAsyncTask(int action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getResources().getString(R.string.label_progressbar));
            // Not cancelable, so the form cannot be used again until onPostExecute dismisses the
            // dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(Void... params) {
            String email = etEmail.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // REGISTER and FORGOT return the server's answer as it is and store nothing locally;
            // only the login path below saves credentials.
            if (action == REGISTER) {
                return LibraryManager.register(email, password, etRePassword.getText().toString().trim());
            } else if (action == FORGOT) {
                return LibraryManager.forGotPassword(email, LoginActivity.this);
            }
            HashMap<String, String> serverResponse = LibraryManager.login(email, password);
            // Only an answer whose status is exactly Accepted is saved; a null answer skips both
            // the save and the download.
            if (serverResponse != null && serverResponse.get("status").contentEquals("Accepted")) {
                SharedPreferences sPInfo = LoginActivity.this.getSharedPreferences("POCKETMEDIAGUIDE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sPInfo.edit();
                editor.putString("userId", serverResponse.get("userId"));
                editor.putString("userName", email);
                editor.putString("password", password);
                // commit writes the values before returning, so they are stored before
                // downloadData runs and before onPostExecute opens the home screen.
                editor.commit();
                //fetch the user's vaccines, records and book
                LibraryManager.downloadData(getApplicationContext(), serverResponse.get("userId"));
            }
            return serverResponse;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A null result carries no server message, so a generic retry message is shown
            // instead.
            if (result == null) {
                Toast.makeText(LoginActivity.this, "Oops. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(LoginActivity.this, result.get("message"), Toast.LENGTH_LONG).show();
            // Only an accepted LOGIN moves on, and finish removes this screen so Back from the
            // home screen does not return to the form; register and reset answers end with the
            // toast above.
            if (action == LOGIN && result.get("status").contentEquals("Accepted")) {
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
        }
    }
}
