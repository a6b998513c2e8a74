/*
 * Covers the login screen. The fill helper builds LoginActivity and sets the email, password and
 * repeat fields. The click helper presses a button and idles so the request and its effects
 * complete. The tests cover a login that stores the credentials, downloads vaccines, records and
 * chapters, and moves to home. They also cover a wrong password, registering the same account
 * twice, forgot-password for known and unknown addresses, and field checks that run before any
 * request.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.synorex.poketmediaguide.activities.HomeActivity;
import com.synorex.poketmediaguide.activities.LoginActivity;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.httprequest.ServiceHandler;
import com.synorex.poketmediaguide.manager.ChapterManager;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.manager.VaccineManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTestBase {

    /**
     * Presses nothing, so a test can change fields between clicks on the same activity.
     */
    private LoginActivity fill(String email, String password, String repassword) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((EditText) login.findViewById(R.id.etRePassword)).setText(repassword);
        return login;
    }

    private void click(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        idle();
    }

    @Test
    public void aRegisteredUserLogsInAndGetsTheirData() throws Exception {
        // Registers directly through LibraryManager rather than the screen. The returned map
        // carries the new id under "userId".
        String id = LibraryManager.register("ann@example.com", "secret", "secret").get("userId");
        // Puts one record on the server, so the login download has something to fetch.
        call("CreateVaccineRecord", ServiceHandler.POST, "UserID", id, "VaccineID", "8", "Date", "2026-01-02T10:00:00",
                "HadDisease", "0", "Note", "", "DiseaseName", "", "Sync_Id", "0");
        LoginActivity login = fill("ann@example.com", "secret", "");
        click(login, R.id.btnLogin);

        assertEquals(id, Utils.getUserId(app));
        assertEquals("ann@example.com", Utils.getUserName(app));
        assertEquals("secret", Utils.getPassword(app));
        // Login itself filled the local store: nine vaccines, the one server record in uploaded
        // status 1, and six chapters.
        assertEquals(9, VaccineManager.getAllVaccine(app).size());
        assertEquals(1, RecordManager.getAllRecordByStatus(1, app).size());
        assertEquals(6, ChapterManager.countAllChapters(app));
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefusedAndStoresNothing() {
        LibraryManager.register("ann@example.com", "secret", "secret");
        LoginActivity login = fill("ann@example.com", "wrong", "");
        click(login, R.id.btnLogin);
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", Utils.getUserId(app));
        // A refused login starts no activity and stores no user id.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerCreatesAnAccountOnce() {
        LoginActivity login = fill("bob@example.com", "pw", "pw");
        click(login, R.id.btnRegister);
        assertEquals("Your account has been created", ShadowToast.getTextOfLatestToast());
        // Registering again with unchanged fields hits the existing account.
        click(login, R.id.btnRegister);
        assertEquals("This user name is already taken", ShadowToast.getTextOfLatestToast());
        // the new account logs in with the same fields
        click(login, R.id.btnLogin);
        // Finishing the screen shows that the login with the registration fields succeeded.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownAddresses() {
        LibraryManager.register("ann@example.com", "secret", "secret");
        // Only the email field is filled, which is all the reset request needs.
        LoginActivity login = fill("ann@example.com", "", "");
        click(login, R.id.btnForgot);
        assertEquals("A password reset has been sent to ann@example.com", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etEmail)).setText("nobody@example.com");
        click(login, R.id.btnForgot);
        assertEquals("No account uses this address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyCall() {
        // With the backend stopped from the start, the validation toasts show the checks run
        // before any request. Otherwise the retry message seen at 432 would appear.
        backend.stop();
        LoginActivity login = fill("not-an-address", "secret", "secret");
        click(login, R.id.btnRegister);
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("");
        click(login, R.id.btnLogin);
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        // with the fields right, an unreachable server gets the retry message
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret");
        click(login, R.id.btnLogin);
        assertEquals("Oops. Please try again.", ShadowToast.getTextOfLatestToast());
        // The network check also comes before the request and gives its own message, distinct from
        // the unreachable-server toast.
        noNetwork();
        click(login, R.id.btnForgot);
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
    }
}
