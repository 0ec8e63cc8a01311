/*
 * Checks that ConfigurationFragment, hosted in a bare Activity, fills eight text fields and the
 * halfSplash box with fixed defaults and writes edits when save is clicked. It then checks that
 * the saved values come back in a newly built host and again after the same host is stopped and
 * restarted. open() attaches a new fragment each time, and values() reads the fields in FIELDS
 * order, so every expected array follows that order.
 */
package com.mireren.duoduo;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mireren.duoduo.reward.ConfigurationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad configuration shows the defaults, saves the edits, and the stored values win when reopened. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationFragmentTest {
    /**
     * The order here must match the expected default strings and the "v0".."v7" edits, since
     * values() reads the fields by index.
     */
    private static final int[] FIELDS = {R.id.appIdText, R.id.appKeyText, R.id.splashPlacementIdText,
            R.id.rewardPlacementIdText, R.id.fullScreenPlacementIdText, R.id.userIdText, R.id.APP_Title, R.id.APP_Desc};

    @Test
    public void showsDefaultsSavesAndReopensWithStoredValues() {
        ActivityController<Activity> host = open();
        Activity a = host.get();
        assertArrayEquals(new String[]{"YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SPLASH_PLACEMENT_ID",
                "YOUR_REWARD_PLACEMENT_ID", "YOUR_FULLSCREEN_PLACEMENT_ID", "-1", "APP_TITLE", "APP_DESC"}, values(a));
        assertFalse(((CheckBox) a.findViewById(R.id.halfSplash)).isChecked());

        String[] edited = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            // Each field gets a value built from its index, for example "v5" for userIdText, so
            // two swapped fields would break the array comparison.
            edited[i] = "v" + i;
            ((TextView) a.findViewById(FIELDS[i])).setText(edited[i]);
        }
        ((CheckBox) a.findViewById(R.id.halfSplash)).setChecked(true);
        a.findViewById(R.id.save).performClick();
        // The first host is destroyed before the second opens, so the new fragment can only get
        // "v0".. from storage and not from the old views.
        host.pause().stop().destroy();

        ActivityController<Activity> again = open();
        Activity b = again.get();
        assertArrayEquals(edited, values(b));
        assertTrue(((CheckBox) b.findViewById(R.id.halfSplash)).isChecked());

        // an edit left unsaved is replaced by the stored value when the screen comes back
        ((TextView) b.findViewById(R.id.appIdText)).setText("unsaved");
        // This runs the stop and restart lifecycle on the same views, so the following check shows
        // that the fragment refills the fields on its way back.
        again.pause().stop().restart().start().resume();
        assertArrayEquals(edited, values(b));
    }

    /** A plain Activity hosting the fragment. */
    private static ActivityController<Activity> open() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // commitNow runs the transaction at once, so the fragment's views exist by the time open()
        // returns; android.R.id.content is the activity's content root.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, new ConfigurationFragment()).commitNow();
        return host;
    }

    private static String[] values(Activity a) {
        String[] v = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) v[i] = ((TextView) a.findViewById(FIELDS[i])).getText().toString();
        return v;
    }
}
