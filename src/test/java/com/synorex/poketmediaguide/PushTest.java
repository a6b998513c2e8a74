/*
 * Checks push handling. A broadcast with the push receive action and a message extra must start
 * MyIntentService. The helper then runs that service's intent directly and checks that the latest
 * wake lock has been released. It returns the notification posted under the service's id, or null
 * if none was posted. With a registration id stored, the push refreshes the chapters and shows the
 * message; without one, nothing is shown.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.synorex.poketmediaguide.manager.ChapterManager;
import com.synorex.poketmediaguide.services.MyIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends BackendTestBase {

    private Notification push(String message) {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
        // After idling, the receiver has run and recorded a service start. Robolectric does not
        // run that service on its own, so the test builds it and calls handleIntent.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(MyIntentService.class, started).create().handleIntent();
        // A wake lock must exist at this point and must no longer be held once the intent is
        // handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(MyIntentService.NOTIFICATION_ID);
    }

    @Test
    public void aPushMessageRefreshesTheDataAndIsShown() {
        signIn("ann@example.com", "secret");
        // Stores a registration id under "RegistrationId". Without it, as the second test shows,
        // no notification is posted.
        prefs().edit().putString("RegistrationId", "token-1").commit();
        Notification shown = push("A new chapter is out");
        // Handling the push downloaded the six chapters.
        assertEquals(6, ChapterManager.countAllChapters(app));
        assertEquals("A new chapter is out", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void withNoRegistrationIdNothingIsShown() {
        signIn("ann@example.com", "secret");
        assertNull(push("A new chapter is out"));
    }
}
