/*
 * Base for tests that run the app against a BackendServer. Before each test it creates the server,
 * routes HTTP traffic to it through the JVM proxy settings and makes AsyncTask work run inline;
 * after each test it stops the server. The helpers act as a user or as the app would: they sign
 * in, pull to refresh or cut the network. They also let tests read the server's records and run
 * the UploadService starts that RecordActivity queues.
 */
package com.synorex.poketmediaguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.synorex.poketmediaguide.helper.Utils;
import com.synorex.poketmediaguide.httprequest.ServiceHandler;
import com.synorex.poketmediaguide.manager.LibraryManager;
import com.synorex.poketmediaguide.manager.RecordManager;
import com.synorex.poketmediaguide.models.Record;
import com.synorex.poketmediaguide.services.UploadService;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Starts the backend stand-in for each test and points the app's HTTP calls at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    /**
     * Base path used by call; a name such as GetAllVaccineRecord is appended to it.
     */
    protected static final String API = "http://backend.example/api/mobileuser/";
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        // Runnable::run makes doInBackground run on the calling thread during execute, while
        // onPostExecute is still posted to the main looper and waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Registers an account on the backend and stores it as LoginActivity does. */
    protected String signIn(String email, String password) {
        // The password is given as both the password and its confirmation, the way a user who
        // typed it twice alike would.
        String id = LibraryManager.register(email, password, password).get("userId");
        prefs().edit().putString("userId", id).putString("userName", email)
                .putString("password", password).commit();
        return id;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(Utils.PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected void idle() {
        // Runs everything queued on the paused main looper, such as AsyncTask onPostExecute calls
        // and posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the mobile network as disconnected and not available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, false));
    }

    /** Drags down over the activity's swipe_refresh_layout as a person pulls to refresh. */
    protected void pull(Activity activity) {
        View v = activity.findViewById(R.id.swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A press at y 10, a move to y 300 after 50 ms and a release after 100 ms make a 290-pixel
        // drag; idle then lets the refresh work it posts finish.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        idle();
    }

    /** Calls the backend directly; kv holds names and values in turn. */
    protected String call(String name, int method, String... kv) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Reads kv two at a time, so it needs an even count; call("x", ServiceHandler.GET,
        // "userId", "5") sends userId=5.
        for (int i = 0; i < kv.length; i += 2) {
            params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return new ServiceHandler().makeServiceCall(API + name, method, params);
    }

    protected JSONArray serverRecords(String userId) throws Exception {
        return new JSONArray(call("GetAllVaccineRecord", ServiceHandler.GET, "userId", userId));
    }

    protected Record localRecord(String userId, String vaccineId, String recordId, int status) {
        Record r = new Record();
        r.setUser_id(userId);
        r.setVaccine_id(vaccineId);
        r.setRecord_id(recordId);
        r.setStatus(status);
        // The local id comes from addNewRecord, so the returned Record can be looked up or passed
        // on like one the app stored.
        r.setLocal_id(String.valueOf(RecordManager.addNewRecord(r, app)));
        return r;
    }

    /** A record stored locally and posted to the backend, as read back after the post. */
    protected Record uploaded(String userId, String vaccineId) {
        // Record id "0" with STATUS_NEW is how the app stores a record the server has never
        // received; the read-back returns whatever postRecord left in the local store.
        Record r = localRecord(userId, vaccineId, "0", Utils.STATUS_NEW);
        LibraryManager.postRecord(r, app);
        return RecordManager.getRecordByLocalId(r.getLocal_id(), app);
    }

    /** Runs each UploadService start that is waiting, and returns their TYPEs. */
    protected List<Integer> runUploads() {
        List<Integer> types = new ArrayList<Integer>();
        Intent intent;
        // Each getNextStartedService call takes the start off the queue, so starts of other
        // services are dropped, and a missing TYPE is reported as -1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(UploadService.class.getName())) {
                types.add(intent.getIntExtra("TYPE", -1));
                // handleIntent runs the service's work synchronously on this thread.
                Robolectric.buildIntentService(UploadService.class, intent).create().handleIntent();
            }
        }
        return types;
    }
}
