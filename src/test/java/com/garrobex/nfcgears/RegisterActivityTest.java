/*
 * Tests the registration screen. Before each launch a device ID is written to Settings.Secure. The
 * tests check how that ID is shown, how a wrong or empty key is refused and stored, what is hidden
 * when there is no ID, and how an intent extra switches the screen to its registered state. Values
 * saved by the activity are read back from the default SharedPreferences.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity open(String androidId, Intent intent) {
        // The ID must be in place before setup, because the ID text is asserted straight after
        // setup. Passing null gives the no-ID case.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static String text(RegisterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceIdGroupedAndRefusesWrongOrEmptyKey() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        RegisterActivity activity = open("1a2b3c4d5e6f7", null);
        // Worked example: the 13-character ID "1a2b3c4d5e6f7" is padded with leading zeros to 16
        // characters, upper-cased and split into groups of four, giving "0001-A2B3-C4D5-E6F7".
        assertEquals("0001-A2B3-C4D5-E6F7", text(activity, R.id.device_id));

        ((EditText) activity.findViewById(R.id.reg_key)).setText("ABCD-EF01-2345-6789");
        activity.findViewById(R.id.button_reg).performClick();
        assertEquals("Invalid Key", ShadowToast.getTextOfLatestToast());
        // A refused key is still saved, with its dashes removed: "ABCD-EF01-2345-6789" becomes
        // "ABCDEF0123456789".
        assertEquals("ABCDEF0123456789", prefs.getString("reg_key", null));
        // The default is true, so this passes only if false was actually stored.
        assertFalse(prefs.getBoolean("is_registered", true));
        // A refused key also closes the screen.
        assertTrue(activity.isFinishing());

        activity = open("1a2b3c4d5e6f7", null);
        activity.findViewById(R.id.button_reg).performClick();
        // Toasts add up over the whole test, so the count of 2 is the earlier refusal plus this
        // one for an empty key field.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Invalid Key", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("is_registered", true));
    }

    @Test
    public void withoutDeviceIdKeyEntryIsHidden() {
        RegisterActivity activity = open(null, null);
        assertEquals("Can't obtain device ID", text(activity, R.id.device_id));
        // Without an ID, both the key field and the register button are GONE, so no key can be
        // entered.
        assertEquals(View.GONE, activity.findViewById(R.id.reg_key).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_reg).getVisibility());
    }

    @Test
    public void registeredTypeShowsDone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("com.garrobex.serialmagic.gears.reg_type", 1);
        RegisterActivity activity = open("1a2b3c4d5e6f7081", intent);
        assertEquals("Done", ((Button) activity.findViewById(R.id.button_reg)).getText().toString());
        assertEquals("NFC Gears Registered", text(activity, R.id.txt_count_down));
        assertEquals("NFC Gears Registered (pro license)", text(activity, R.id.txt_key));
        assertEquals(View.GONE, activity.findViewById(R.id.reg_key).getVisibility());
    }
}
