/*
 * Robolectric tests for the two NFC prompt screens. Each test builds the activity and finds a
 * button by its visible text with a depth-first walk of the content view. It clicks that button,
 * then checks which intent was started and whether the prompt is finishing.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcPromptsTest {

    /** Clicks the layout's button with this text, so its android:onClick runs. */
    static void click(Activity activity, String label) {
        // The search starts at android.R.id.content, so only the activity's own layout is
        // searched. The boolean result is dropped, so a missing label does nothing and the
        // assertions after the click are what fail.
        clickIn(activity.findViewById(android.R.id.content), label);
    }

    private static boolean clickIn(View view, String label) {
        // The match ignores case, and the first matching button in depth-first order is the one
        // clicked.
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(label)) {
            // performClick returns false for a matching button with no click listener, so the
            // search then goes on to later siblings.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void enableNfcOkOpensNfcSettingsAndCancelCloses() {
        EnableNFCActivity prompt = Robolectric.buildActivity(EnableNFCActivity.class).setup().get();
        click(prompt, "OK");
        // getNextStartedActivity takes the oldest started intent off this activity's record. OK
        // must have started the NFC settings screen.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(prompt).getNextStartedActivity().getAction());
        assertTrue(prompt.isFinishing());

        prompt = Robolectric.buildActivity(EnableNFCActivity.class).setup().get();
        click(prompt, "Cancel");
        assertTrue(prompt.isFinishing());
        // A null intent here proves that Cancel closed the prompt without starting anything.
        assertEquals(null, shadowOf(prompt).getNextStartedActivity());
    }

    @Test
    public void defaultNfcAppOkCloses() {
        DisableDefaultNFCAppActivity info = Robolectric.buildActivity(DisableDefaultNFCAppActivity.class).setup().get();
        click(info, "OK");
        assertTrue(info.isFinishing());
    }
}
