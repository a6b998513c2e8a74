/*
 * Checks the vaccination history list against the test backend. Records are created on the server
 * with raw call() requests and mirrored locally with localRecord. The activity lists the local
 * rows, and a pull brings local data in line with the server: changes are applied, new records are
 * added and records gone from the server are removed. The second test stops the backend to check
 * the failure toast.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.synorex.poketmediaguide.activities.HistoryActivity;
import com.synorex.poketmediaguide.httprequest.ServiceHandler;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends BackendTestBase {

    /**
     * Builds the row view at the given position through the adapter, with no view to recycle, and
     * reads the text of the chosen child.
     */
    private String row(ListView list, int position, int text) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(text)).getText().toString();
    }

    @Test
    public void theListShowsStoredRecordsAndPullBringsTheServers() throws Exception {
        String userId = signIn("ann@example.com", "secret");
        LibraryManager.downloadVaccines(app);
        // The Server_Id in the response is the server's id for the new record. The local copy
        // reuses it, so both sides name the same record.
        String kept = new JSONObject(call("CreateVaccineRecord", ServiceHandler.POST, "UserID", userId, "VaccineID", "9",
                "Date", "2025-05-01T09:00:00", "HadDisease", "0", "Note", "", "DiseaseName", "", "Sync_Id", "0"))
                .getString("Server_Id");
        // Status 1 is the value RecordTest shows a record holds once it has been uploaded.
        localRecord(userId, "9", kept, 1);
        localRecord(userId, "6", "999", 1); // synced once, since removed on the server
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listRecord);
        // Before the pull, both local rows appear, including the one the server no longer has.
        assertEquals(2, list.getAdapter().getCount());

        // Changes the kept record on the server: the disease flag becomes 1 and the note "late".
        call("UpdateVaccineRecord", ServiceHandler.POST, "VaccineRecordID", kept, "UserID", userId, "VaccineID", "9",
                "Date", "2025-05-01T09:00:00", "HadDisease", "1", "Note", "late", "DiseaseName", "", "Sync_Id", "0");
        // Adds a record on the server that the device has never seen.
        call("CreateVaccineRecord", ServiceHandler.POST, "UserID", userId, "VaccineID", "2", "Date", "2026-03-04T08:00:00",
                "HadDisease", "0", "Note", "", "DiseaseName", "", "Sync_Id", "0");
        pull(history);

        // The row count is still two: the new server record was added and the record with server
        // id 999 was dropped.
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newly pulled record, shown as its vaccine's name with its date underneath.
        // The newer-dated record comes first here.
        assertEquals("Hepatitis A", row(list, 0, android.R.id.text1));
        assertEquals("2026-03-04T08:00:00", row(list, 0, android.R.id.text2));
        assertEquals("Yellow fever", row(list, 1, android.R.id.text1));
        // The pull copied the server-side note change into the local record.
        assertEquals("late", RecordManager.getRecordByRecordId(kept, app).getNote());
        assertEquals(null, RecordManager.getRecordByRecordId("999", app));
    }

    @Test
    public void pullWithTheServerUnreachableSaysDownloadFailed() {
        signIn("ann@example.com", "secret");
        // The backend stops before the activity is built, so the pull cannot reach it.
        backend.stop();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        pull(history);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
