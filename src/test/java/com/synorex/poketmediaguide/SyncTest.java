/*
 * Checks the periodic upload. The runTimerTask helper builds MyService and runs its TimerTask once
 * through reflection. One test prepares a new record, an edited record and a deleted record, runs
 * the task and then runUploads, and compares server and local state. The other shows that with no
 * network the task starts nothing.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;

import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;
import com.synorex.poketmediaguide.services.MyService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimerTask;

public class SyncTest extends BackendTestBase {

    /** Runs MyService's timer task once, as its timer does every ten minutes. */
    private void runTimerTask() throws Exception {
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // Looks the field up by name, so renaming taskUploadData makes this throw
        // NoSuchFieldException.
        Field task = MyService.class.getDeclaredField("taskUploadData");
        task.setAccessible(true);
        ((TimerTask) task.get(service)).run();
    }

    private Record changed(String userId, String vaccineId, int newStatus) {
        // The record is first uploaded, then changed only locally. The server keeps the old
        // version until the next upload.
        Record r = uploaded(userId, vaccineId);
        r.setStatus(newStatus);
        r.setNote("changed");
        RecordManager.updateRecordByLocalId(r, r.getLocal_id(), app);
        return r;
    }

    @Test
    public void theTimerUploadsNewEditedAndDeletedRecords() throws Exception {
        String userId = signIn("ann@example.com", "secret");
        Record added = localRecord(userId, "1", "0", Utils.STATUS_NEW);
        Record edited = changed(userId, "2", Utils.STATUS_EDIT);
        changed(userId, "3", Utils.STATUS_DELETE);
        // Before the timer runs, the server holds just the two uploaded records.
        assertEquals(2, serverRecords(userId).length());

        runTimerTask();
        // One entry per pending record: the new one, the edited one and the deleted one.
        assertEquals(Arrays.asList(0, 2, 3), runUploads());

        JSONArray onServer = serverRecords(userId);
        // Two records remain on the server: the edited record, first, carrying the changed note,
        // and the new record.
        assertEquals(2, onServer.length());
        assertEquals("changed", onServer.getJSONObject(0).getString("Note"));
        assertEquals(edited.getRecord_id(), onServer.getJSONObject(0).getString("VaccineRecordID"));
        // The new record's local server id now matches the server's VaccineRecordID.
        assertEquals(RecordManager.getRecordByLocalId(added.getLocal_id(), app).getRecord_id(),
                onServer.getJSONObject(1).getString("VaccineRecordID"));
        assertEquals(2, RecordManager.getAllRecordByStatus(Utils.STATUS_UPLOADED, app).size());
        // Locally both remaining records are marked uploaded, and the deleted row is gone.
        assertEquals(2, RecordManager.getAllRecord(app).size());
    }

    @Test
    public void withNoNetworkTheTimerStartsNothing() throws Exception {
        // No signIn here, and the network is cut before the task runs, so nothing is uploaded.
        localRecord("1", "1", "0", Utils.STATUS_NEW);
        noNetwork();
        runTimerTask();
        assertEquals(Arrays.asList(), runUploads());
    }
}
