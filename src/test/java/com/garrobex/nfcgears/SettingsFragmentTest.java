/*
 * Exercises the settings screen hosted by SettingsActivity, with the fragment found under
 * R.id.settings, together with the default SharedPreferences it shares with the app. Each test
 * changes a preference, clicks an entry or sends the app broadcast, then idles the main looper so
 * queued dialogs, listeners and receivers run before asserting. The tests cover a confirmation
 * dialog, entries that exist only while registered, timer options that expire, and the
 * registration entry.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * This is the same preferences file the fragment reads and writes, so edits made here are what
     * the fragment sees.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private SettingsFragment open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private static void idle() {
        // Runs every task now due on the paused main looper. Without this, posted work such as
        // dialogs and preference-change callbacks would not have run at the assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readUserDataAsksForConfirmationAndNoUnchecksIt() {
        SettingsFragment settings = open();
        CheckBoxPreference readUserData = settings.findPreference("nfc_read_user_data");
        readUserData.performClick();
        idle();
        // The box stays checked right after the click. It is only unchecked once the dialog is
        // answered.
        assertTrue(readUserData.isChecked());

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The negative button declines the confirmation, which must uncheck the box and store
        // false.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(((CheckBoxPreference) settings.findPreference("nfc_read_user_data")).isChecked());
        assertFalse(prefs.getBoolean("nfc_read_user_data", true));
    }

    @Test
    public void mifareBlocksOnlyWhileRegisteredAndBroadcastRebuilds() {
        SettingsFragment settings = open();
        // While unregistered, the two Mifare block entries are absent from the tree, so
        // findPreference returns null; they are not merely disabled.
        assertNull(settings.findPreference("mifare_start_block"));
        assertNull(settings.findPreference("mifare_count_block"));

        // commit writes synchronously, and the fragment reacts through the looper, so idle runs
        // before the entries are looked up.
        prefs.edit().putBoolean("is_registered", true).commit();
        idle();
        assertNotNull(settings.findPreference("mifare_start_block"));
        assertNotNull(settings.findPreference("mifare_count_block"));

        Preference before = settings.findPreference("nfc_read_user_data");
        // The broadcast makes the fragment rebuild its preferences, so the same key returns a new
        // object. assertNotSame compares identity, not the checked state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SettingsFragment.ACTION_BROADCAST_PREFERENCES_CHANGED));
        idle();
        assertNotSame(before, settings.findPreference("nfc_read_user_data"));
    }

    @Test
    public void timerOptionsExpireAfterTheirPeriodAndRecordWhenSwitchedOn() {
        long now = System.currentTimeMillis();
        // The 10-minute timer was switched on 11 minutes ago, past its period. The 30-minute timer
        // was switched on 1 minute ago, inside its period.
        prefs.edit()
                .putBoolean("is_turn_nfcg_off_by_timer10", true)
                .putLong("is_turn_nfcg_off_10_min_when", now - 11 * 60 * 1000)
                .putBoolean("is_turn_nfcg_off_by_timer30", true)
                .putLong("is_turn_nfcg_off_30_min_when", now - 60 * 1000)
                .commit();
        SettingsFragment settings = open();
        idle();
        // Opening the screen unchecks an expired timer and leaves the 30-minute one, which is
        // still within its period, checked.
        assertFalse(((CheckBoxPreference) settings.findPreference("is_turn_nfcg_off_by_timer10")).isChecked());
        assertTrue(((CheckBoxPreference) settings.findPreference("is_turn_nfcg_off_by_timer30")).isChecked());

        settings.findPreference("is_turn_nfcg_off_by_timer10").performClick();
        idle();
        assertTrue(prefs.getBoolean("is_turn_nfcg_off_by_timer10", false));
        // Switching the timer on records the current time. Since now was taken before the click,
        // the stored stamp must be at least now.
        assertTrue(prefs.getLong("is_turn_nfcg_off_10_min_when", 0) >= now);
        assertTrue(((CheckBoxPreference) settings.findPreference("is_turn_nfcg_off_by_timer10")).isChecked());
    }

    @Test
    public void registrationEntryOpensRegisterActivity() {
        SettingsFragment settings = open();
        settings.findPreference("registration").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the target class is checked; extras on the intent are not.
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
    }
}
