/*
 * Exercises the home screen's buttons and link, and its logout flow. The home helper builds the
 * activity and idles so work begun on creation, such as push-token registration, has finished.
 * Logout is a chain of dialogs: an upload prompt when local records are pending, then an exit
 * confirmation. Confirming clears the local tables, stored credentials and token, finishes home
 * and starts login. If the backend is unreachable, logout ends in a retry toast and the user stays
 * signed in.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.synorex.poketmediaguide.activities.ChangePasswordActivity;
import com.synorex.poketmediaguide.activities.HistoryActivity;
import com.synorex.poketmediaguide.activities.HomeActivity;
import com.synorex.poketmediaguide.activities.LoginActivity;
import com.synorex.poketmediaguide.activities.MainActivity;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.httprequest.ServiceHandler;
import com.synorex.poketmediaguide.manager.ChapterManager;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.manager.VaccineManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends BackendTestBase {

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without this idle, the registration token read at 290 could still be empty.
        idle();
        return home;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls each see only the
     * start caused by their own click.
     */
    private Intent clicked(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonStartsItsScreenAndTheLinkOpensTheWebAddress() {
        signIn("ann@example.com", "secret");
        HomeActivity home = home();
        assertEquals(MainActivity.class.getName(), clicked(home, R.id.bookButton).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), clicked(home, R.id.recordButton).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(),
                clicked(home, R.id.changePassButton).getComponent().getClassName());
        Intent about = clicked(home, R.id.aboutButton);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Builds AboutActivity from the exact intent home produced, to check the title it sets.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("About", aboutScreen.getActionBar().getTitle().toString());

        // The link view starts an ACTION_VIEW intent with a full http address, while its text
        // shows the address without the scheme.
        Intent link = clicked(home, R.id.link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.wayfarer.example", link.getDataString());
        assertEquals("www.wayfarer.example", ((TextView) home.findViewById(R.id.link)).getText().toString());
    }

    @Test
    public void logOutUploadsPendingRecordsThenClearsEverything() throws Exception {
        String userId = signIn("ann@example.com", "secret");
        // Downloading vaccines and chapters first is what lets the zero counts at 304 and 305 show
        // that logout cleared them.
        LibraryManager.downloadData(app, userId);
        // A record with STATUS_NEW is the pending local data that makes logout ask about
        // uploading.
        localRecord(userId, "1", "0", Utils.STATUS_NEW);
        HomeActivity home = home();
        // The token is read now because logout empties it.
        String token = Utils.getRegistrationId(app);

        home.findViewById(R.id.logoutButton).performClick();
        AlertDialog upload = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have local data. Do you want to upload?", shadowOf(upload).getMessage().toString());
        upload.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The upload has reached the server before the next dialog is handled.
        assertEquals(1, serverRecords(userId).length());

        // The exit confirmation is a new dialog raised after the upload, so the latest dialog is
        // now this one.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, RecordManager.getAllRecord(app).size());
        assertEquals(0, VaccineManager.getAllVaccine(app).size());
        assertEquals(0, ChapterManager.countAllChapters(app));
        assertEquals("", Utils.getUserId(app));
        assertEquals("", Utils.getPassword(app));
        assertEquals("", Utils.getRegistrationId(app));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the push token that home posted is gone on the server
        assertFalse(token.isEmpty());
        // A second delete request for the same token answers "NotFound".
        assertEquals("NotFound", new JSONObject(call("DeleteToken", ServiceHandler.POST, "TokenID", token)).getString("Status"));
    }

    @Test
    public void logOutWithTheServerUnreachableKeepsTheUserAtHome() {
        String userId = signIn("ann@example.com", "secret");
        HomeActivity home = home();
        home.findViewById(R.id.logoutButton).performClick();
        // The backend stops after the dialog is shown but before it is confirmed, so the failure
        // comes from the request the confirmation sends.
        backend.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Oops. Please try again.", ShadowToast.getTextOfLatestToast());
        // The failed logout leaves the stored user id in place and home open.
        assertEquals(userId, Utils.getUserId(app));
        assertFalse(home.isFinishing());
    }
}
