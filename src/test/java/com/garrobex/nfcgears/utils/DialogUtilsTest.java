/*
 * Checks the error and info dialogs from DialogUtils. Each is shown on a live activity, then its
 * title, message and OK button are read from the latest dialog, and clicking OK must dismiss it.
 */
package com.garrobex.nfcgears.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.nfcgears.EnableNFCActivity;
import com.garrobex.nfcgears.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private static void assertShownAndClosedByOk(String title, String message) {
        // Only the most recent dialog is checked, so each dialog is checked and closed before the
        // next is shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is found by the appcompat alertTitle id, since this is an androidx
        // AlertDialog.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets the dismissal posted by the click run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorAndInfoDialogsShowTitleMessageAndClosingOk() {
        // The activity serves only as the host window for the dialogs.
        EnableNFCActivity activity = Robolectric.buildActivity(EnableNFCActivity.class).setup().get();
        DialogUtils.displayErrorDialog(activity, R.string.app_name, R.string.nfcTagLostError);
        assertShownAndClosedByOk("NFC Gears", "The tag was lost");
        DialogUtils.displayInfoDialog(activity, R.string.app_name, R.string.nfcReadOnlyError);
        assertShownAndClosedByOk("NFC Gears", "The tag is read-only");
    }
}
