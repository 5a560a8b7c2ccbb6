/*
 * Checks the splash screen in one pass. It reads the title, the registration text and the page
 * loaded into the WebView. It then presses Settings and Continue, and after destroy checks that
 * the auto-close timer field has been cleared.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsVersionStateAndPageThenOpensSettingsAndContinues() {
        // The controller is kept so the lifecycle can be driven through pause, stop and destroy at
        // the end.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        assertEquals("NFC Gears 2.2.29a", splash.getTitle().toString());
        assertEquals("Unregistered", ((TextView) splash.findViewById(R.id.tvRegistered)).getText().toString());
        String page = shadowOf((WebView) splash.findViewById(R.id.wvBrowser)).getLastLoadData().data;
        // The loaded page must equal the raw resource read through the activity's own static
        // helper, so a change to either the resource or the loader shows up here.
        assertEquals(SplashActivity.loadResToString(R.raw.splashscreen, splash), page);
        assertTrue(page.contains("<html>"));

        splash.findViewById(R.id.btnSettings).performClick();
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        splash.findViewById(R.id.btnContinue).performClick();
        // Continue returns RESULT_OK to the caller and finishes the splash.
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertTrue(splash.isFinishing());

        // The lifecycle is closed in the normal order before the timer field is checked, so
        // whatever clears it on the way down has run.
        controller.pause().stop().destroy();
        assertNull("the auto-close timer stops with the splash", splash.timerAutoClose);
    }
}
