package com.garrobex.nfcgears;

import android.app.Application;
import android.provider.Settings;

import com.garrobex.loggerlib.Logger;

import java.io.IOException;

/**
 * Opens the app's log in its files folder and installs the crash handler before any screen runs.
 */
public class NFCGearsApplication extends Application {

    public static String INTERNAL_FILES_PATH = "";
    private static NFCGearsApplication m_App;

    @Override
    public void onCreate() {
        super.onCreate();
        m_App = this;
        INTERNAL_FILES_PATH = getFilesDir().getAbsolutePath();
        Logger.gLogger.open(INTERNAL_FILES_PATH + "/NFCGears.txt", true);
        Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
    }

    /**
     * ANDROID_ID as 16 upper-case hex digits, or "0000000000000000" when it cannot be had.
     */
    public static String getDeviceID() {
        try {
            String id = Settings.Secure.getString(m_App.getContentResolver(), Settings.Secure.ANDROID_ID);
            return String.format("%016X", Long.parseUnsignedLong(id, 16));
        } catch (Exception e) {
            return "0000000000000000";
        }
    }

    /**
     * Dumps this process's logcat into the file at path.
     */
    public void doWriteLogcat(String path) {
        try {
            new ProcessBuilder("logcat", "-d", "-f", path, "--pid=" + android.os.Process.myPid())
                    .start().waitFor();
        } catch (IOException | InterruptedException e) {
            Logger.gLogger.putt("doWriteLogcat: %s\n", e.toString());
        }
    }
}
