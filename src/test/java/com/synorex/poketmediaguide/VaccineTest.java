/*
 * Checks the vaccine picker. Its list starts empty and is filled by a pull. Typing in the search
 * field narrows it. A tap finishes the picker with RESULT_OK and the vaccine id in the "result"
 * extra. With no network, a pull shows the failure toast.
 */
package com.synorex.poketmediaguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.synorex.poketmediaguide.activities.VaccineActivity;
import com.synorex.poketmediaguide.models.Vaccine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VaccineTest extends BackendTestBase {

    @Test
    public void pullFillsTheListAPrefixNarrowsItAndATapReturnsTheVaccine() {
        VaccineActivity picker = Robolectric.buildActivity(VaccineActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.listVaccine);
        assertEquals(0, list.getAdapter().getCount());
        pull(picker);
        assertEquals(9, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.etSearchVaccine)).setText("hep");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hepatitis B", ((Vaccine) list.getAdapter().getItem(1)).getVaccine_name());

        // The tap uses the position in the filtered list, so position 1 returns Hepatitis B's id,
        // "3".
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pullWithNoNetworkSaysDownloadFailed() {
        // The network is cut before the activity is created, so its pull fails.
        noNetwork();
        VaccineActivity picker = Robolectric.buildActivity(VaccineActivity.class).setup().get();
        pull(picker);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
