/*
 * Starts the app under Robolectric as the launcher would. Checks that start-up opened the global
 * log at NFCGears.txt in the files folder and installed GlobalExceptionHandler as the default
 * handler.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.garrobex.loggerlib.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchIntentOpensSplashAndAppOpensLogAndHandler() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent built from the manifest must name SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.garrobex.nfcgears");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs create, start and resume, so the splash screen is fully shown before the
        // checks.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity splash = controller.get();
        assertTrue(splash.getTitle().toString().endsWith("2.2.29a"));

        // The Application is created before the activity, so these checks see the state left by
        // application start-up.
        assertTrue(Logger.gLogger.isOpened());
        assertEquals(new File(app.getFilesDir(), "NFCGears.txt").getAbsolutePath(), Logger.gLogger.getFilename());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);
        // Destroys the activity so it does not outlive the test.
        controller.destroy();
    }
}
