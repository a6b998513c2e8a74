/*
 * Tests adding, editing and deleting vaccination records through HistoryActivity and
 * RecordActivity. Setup signs in, downloads vaccines and keeps a controller for HistoryActivity.
 * The openRow helper resumes that activity so new rows appear, clicks a row and builds
 * RecordActivity from the started intent. A save marks a local record with a status: 0 when added,
 * 2 when edited, 3 when deleted. In these tests the list runUploads returns matches the status of
 * each record sent, after which the server copy is checked. A save with no vaccine chosen stores
 * nothing.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synorex.poketmediaguide.activities.HistoryActivity;
import com.synorex.poketmediaguide.activities.RecordActivity;
import com.synorex.poketmediaguide.activities.VaccineActivity;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class RecordTest extends BackendTestBase {
    private String userId;
    /**
     * A controller rather than the activity, so tests can pause and resume it to reload its list.
     */
    private ActivityController<HistoryActivity> history;

    @Before
    public void openRecords() {
        userId = signIn("ann@example.com", "secret");
        LibraryManager.downloadVaccines(app);
        history = Robolectric.buildActivity(HistoryActivity.class).setup();
    }

    private RecordActivity open(Intent intent) {
        // Checks where the intent leads before building from it, so wrong navigation fails here.
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    private RecordActivity openRow(int position) {
        // Pausing and resuming lets records stored after setup show up before the row is clicked.
        history.pause().resume();
        ((ListView) history.get().findViewById(R.id.listRecord)).performItemClick(null, position, position);
        return open(shadowOf(history.get()).getNextStartedActivity());
    }

    private boolean deleteShown(RecordActivity record) {
        // Calls onCreateOptionsMenu on a RoboMenu to read the delete item's visibility. The item
        // is shown for an existing record and hidden for a new one (604).
        RoboMenu menu = new RoboMenu(record);
        record.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_delete_record).isVisible();
    }

    @Test
    public void addARecordWithAVaccineChosenFromThePicker() throws Exception {
        shadowOf(history.get()).clickMenuItem(R.id.action_history_record);
        RecordActivity record = open(shadowOf(history.get()).getNextStartedActivity());
        record.findViewById(R.id.tvVaccine).performClick();
        // Tapping the vaccine field starts the picker for a result. Its intent builds a real
        // VaccineActivity, and the picker's result intent is passed back into the record screen.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        VaccineActivity picker = Robolectric.buildActivity(VaccineActivity.class, pick).setup().get();
        ((ListView) picker.findViewById(R.id.listVaccine)).performItemClick(null, 5, 5);
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Rabies", ((TextView) record.findViewById(R.id.tvVaccine)).getText().toString());
        ((EditText) record.findViewById(R.id.etNote)).setText("booster due 2030");
        shadowOf(record).clickMenuItem(R.id.action_save_record);

        // Before any upload, the saved record sits locally with status 0.
        Record stored = RecordManager.getAllRecordByStatus(0, app).get(0);
        assertEquals("6", stored.getVaccine_id());
        assertEquals(userId, stored.getUser_id());
        assertEquals(Collections.singletonList(0), runUploads());
        stored = RecordManager.getRecordByLocalId(stored.getLocal_id(), app);
        // After the upload, the record's status is 1 and its server id matches the VaccineRecordID
        // the server holds.
        assertEquals(1, stored.getStatus());
        JSONObject onServer = serverRecords(userId).getJSONObject(0);
        assertEquals(stored.getRecord_id(), onServer.getString("VaccineRecordID"));
        assertEquals("booster due 2030", onServer.getString("Note"));
        assertTrue(record.isFinishing());
    }

    @Test
    public void editAnUploadedRecord() throws Exception {
        // Starting from an uploaded record makes the edit set status 2 rather than leave it new.
        Record r = uploaded(userId, "7");
        RecordActivity record = openRow(0);
        assertTrue(deleteShown(record));
        ((EditText) record.findViewById(R.id.etDiseaseName)).setText("Tetanus");
        shadowOf(record).clickMenuItem(R.id.action_save_record);
        assertEquals(2, RecordManager.getRecordByLocalId(r.getLocal_id(), app).getStatus());
        assertEquals(Collections.singletonList(2), runUploads());
        assertEquals(1, RecordManager.getRecordByLocalId(r.getLocal_id(), app).getStatus());
        assertEquals("Tetanus", serverRecords(userId).getJSONObject(0).getString("DiseaseName"));
    }

    @Test
    public void deleteAnUploadedRecordAndOneNeverUploaded() throws Exception {
        Record r = uploaded(userId, "7");
        shadowOf(openRow(0)).clickMenuItem(R.id.action_delete_record);
        history.pause().resume();
        // A deleted record disappears from the list at once, while it still waits to be sent.
        assertEquals(0, ((ListView) history.get().findViewById(R.id.listRecord)).getAdapter().getCount());
        assertEquals(Collections.singletonList(3), runUploads());
        assertEquals(0, serverRecords(userId).length());
        // Once the deletion reaches the server, the local row is removed too.
        assertEquals(0, RecordManager.getAllRecord(app).size());

        // This record was never uploaded: its server id is "0" and its status 0. Deleting it
        // removes it locally at once and sends nothing.
        localRecord(userId, "1", "0", 0);
        shadowOf(openRow(0)).clickMenuItem(R.id.action_delete_record);
        assertEquals(0, RecordManager.getAllRecord(app).size());
        assertEquals(Arrays.asList(), runUploads());
    }

    @Test
    public void saveWithNoVaccineStoresNothing() {
        shadowOf(history.get()).clickMenuItem(R.id.action_history_record);
        RecordActivity record = open(shadowOf(history.get()).getNextStartedActivity());
        assertFalse(deleteShown(record));
        shadowOf(record).clickMenuItem(R.id.action_save_record);
        // The screen stays open, and nothing is stored.
        assertEquals("Please choose a vaccine", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecordManager.getAllRecord(app).size());
        assertFalse(record.isFinishing());
    }
}
