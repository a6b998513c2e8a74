/*
 * Checks what HomeActivity does when it starts. With no stored user it finishes and starts
 * LoginActivity. With a stored user it stays open and, after idling, holds a push registration
 * token the backend knows about.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.synorex.poketmediaguide.activities.HomeActivity;
import com.synorex.poketmediaguide.activities.LoginActivity;
import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.manager.LibraryManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher: the app's start command runs this test. */
public class StartTest extends BackendTestBase {

    @Test
    public void withNoStoredUserTheLauncherOpensLogin() {
        // No signIn here, so no user is stored.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAStoredUserHomeStaysAndRegistersForPush() {
        signIn("ann@example.com", "secret");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets token registration finish before the token is read.
        idle();
        assertFalse(home.isFinishing());
        String token = Utils.getRegistrationId(app);
        assertFalse(token.isEmpty());
        // the token reached the backend: it can be removed there once, not twice
        assertTrue(LibraryManager.deleteToken(token, app));
        assertFalse(LibraryManager.deleteToken(token, app));
    }
}
