/*
 * Edits one vaccine record, either a new one or a stored one named by the recordId extra, and
 * queues the change for the server. The vaccine is chosen in VaccineActivity and comes back
 * through onActivityResult. Saving or deleting first writes the local copy through RecordManager,
 * then starts UploadService with the record's local id and a status type, then closes the screen.
 * A record_id of "0" marks a record the server has never received. That marker decides whether a
 * save is sent as new and whether a delete needs the server at all.
 */
package com.synorex.poketmediaguide.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synorex.poketmediaguide.R;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.manager.VaccineManager;
import com.synorex.poketmediaguide.models.Record;
import com.synorex.poketmediaguide.services.UploadService;

public class RecordActivity extends ActionBarActivity {
    /**
     * Request code checked in onActivityResult, so only the vaccine picker's answer is used.
     */
    static final int PICK_VACCINE = 1;

    String recordId;
    Record record;
    TextView tvVaccine;
    EditText etDate;
    CheckBox cbHadDisease;
    EditText etDiseaseName;
    EditText etNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setTitle("Vaccine record");

        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F5DD")));
        bar.setTitle(Html.fromHtml("<font color='#2B2B2B'>Vaccine record</font>"));

        tvVaccine = findViewById(R.id.tvVaccine);
        etDate = findViewById(R.id.etDate);
        cbHadDisease = findViewById(R.id.cbHadDisease);
        etDiseaseName = findViewById(R.id.etDiseaseName);
        etNote = findViewById(R.id.etNote);

        // "" opens a new record, anything else is the local id of a stored one
        recordId = getIntent().getStringExtra("recordId");
        record = recordId.contentEquals("") ? new Record() : RecordManager.getRecordByLocalId(recordId, this);
        showVaccine(record.getVaccine_id());
        etDate.setText(record.getDatetime());
        cbHadDisease.setChecked(record.getHad_disease() == 1);
        etDiseaseName.setText(record.getDisease_name());
        etNote.setText(record.getNote());

        tvVaccine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RecordActivity.this, VaccineActivity.class), PICK_VACCINE);
            }
        });
    }

    /**
     * Sets the vaccine on the record as well as on the label, so a picked vaccine is saved with
     * the record; an empty id means none has been chosen yet and shows the choose_vaccine prompt.
     */
    void showVaccine(String vaccineId) {
        record.setVaccine_id(vaccineId);
        if (vaccineId.contentEquals("")) {
            tvVaccine.setText(R.string.choose_vaccine);
        } else {
            tvVaccine.setText(VaccineManager.getVaccineByVaccineId(vaccineId, this).getVaccine_name());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves the current vaccine unchanged.
        if (requestCode == PICK_VACCINE && resultCode == RESULT_OK) {
            showVaccine(data.getStringExtra("result"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_record, menu);
        // Delete is hidden for a new record, which has nothing stored to remove.
        menu.findItem(R.id.action_delete_record).setVisible(!recordId.contentEquals(""));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        if (item.getItemId() == R.id.action_save_record) {
            saveRecord();
        } else if (item.getItemId() == R.id.action_delete_record) {
            deleteRecord();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    void saveRecord() {
        // A vaccine is required; without one nothing is stored and the screen stays open.
        if (record.getVaccine_id().contentEquals("")) {
            Toast.makeText(this, "Please choose a vaccine", Toast.LENGTH_LONG).show();
            return;
        }
        record.setDatetime(etDate.getText().toString().trim());
        record.setHad_disease(cbHadDisease.isChecked() ? 1 : 0);
        record.setDisease_name(etDiseaseName.getText().toString().trim());
        record.setNote(etNote.getText().toString().trim());
        String localId = recordId;
        if (recordId.contentEquals("")) {
            record.setUser_id(Utils.getUserId(this));
            record.setStatus(Utils.STATUS_NEW);
            // A new record gets the user id and the NEW status, and the id that addNewRecord
            // returns becomes the local id passed to UploadService.
            localId = String.valueOf(RecordManager.addNewRecord(record, this));
        } else {
            // a record that never reached the server is still posted as new
            record.setStatus(record.getRecord_id().contentEquals("0") ? Utils.STATUS_NEW : Utils.STATUS_EDIT);
            RecordManager.updateRecordByLocalId(record, recordId, this);
        }
        // The upload starts only after the local add or update has been made.
        upload(localId, record.getStatus());
        finish();
    }

    void deleteRecord() {
        // A record the server never received is only removed locally, with no upload. A record the
        // server has is kept, marked DELETE and sent, so the deletion reaches the server.
        if (record.getRecord_id().contentEquals("0")) {
            RecordManager.deleteRecordByLocalId(recordId, this);
        } else {
            record.setStatus(Utils.STATUS_DELETE);
            RecordManager.updateRecordByLocalId(record, recordId, this);
            upload(recordId, Utils.STATUS_DELETE);
        }
        finish();
    }

    /**
     * ID carries the local id and TYPE the status code; the service is started from the
     * application context.
     */
    void upload(String localId, int type) {
        Intent intentUpload = new Intent(getApplicationContext(), UploadService.class);
        intentUpload.putExtra("ID", localId);
        intentUpload.putExtra("TYPE", type);
        startService(intentUpload);
    }
}
