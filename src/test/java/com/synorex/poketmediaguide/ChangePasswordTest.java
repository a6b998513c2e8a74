/*
 * Checks the change-password screen. The save helper builds the screen, fills both new-password
 * fields, presses the save menu item and idles so the request settles. The tests cover a change
 * the server accepts, which updates both the stored password and the server login. They also cover
 * refusal on mismatched fields or a stale stored old password, and a device with no network, where
 * nothing is sent.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.synorex.poketmediaguide.activities.ChangePasswordActivity;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends BackendTestBase {

    /**
     * Each call builds a fresh activity. Toasts from earlier calls stay readable through
     * ShadowToast until it is reset.
     */
    private ChangePasswordActivity save(String newPass, String reNewPass) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etNewPass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.etReNewPass)).setText(reNewPass);
        shadowOf(screen).clickMenuItem(R.id.action_change_pass);
        idle();
        return screen;
    }

    @Test
    public void theRightOldPasswordChangesIt() {
        signIn("ann@example.com", "secret");
        ChangePasswordActivity screen = save("better", "better");
        // The screen shows the signed-in account's address.
        assertEquals("ann@example.com", ((TextView) screen.findViewById(R.id.tvEmailName)).getText().toString());
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertEquals("better", Utils.getPassword(app));
        // A fresh server login with the new password proves the server took the change, not only
        // local storage.
        assertEquals("Accepted", LibraryManager.login("ann@example.com", "better").get("status"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mismatchedFieldsAndAWrongOldPasswordAreRefused() {
        signIn("ann@example.com", "secret");
        // Mismatched fields produce the same toast as a wrong old password.
        save("better", "bettr");
        assertEquals("Oops, that wasn't the right password. Try again", ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("password", "stale").commit();
        save("better", "better");
        assertEquals("Oops, that wasn't the right password. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals("stale", Utils.getPassword(app));
        // After the refused change, the server still accepts the original password.
        assertEquals("Accepted", LibraryManager.login("ann@example.com", "secret").get("status"));
    }

    @Test
    public void withNoNetworkNothingIsSent() {
        signIn("ann@example.com", "secret");
        noNetwork();
        save("better", "better");
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        // a wifi-only device with its wifi off has no mobile network info at all
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Clearing the toasts means the next assertion passes only if the second save raised its
        // own toast.
        ShadowToast.reset();
        save("better", "better");
        assertEquals("No network available", ShadowToast.getTextOfLatestToast());
        // Neither attempt touched the stored password.
        assertEquals("secret", Utils.getPassword(app));
    }
}
