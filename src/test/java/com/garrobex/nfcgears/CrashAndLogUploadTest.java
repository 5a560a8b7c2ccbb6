/*
 * Drives the crash and log-upload flow under Robolectric. The default uncaught-exception handler
 * writes to the log and opens ForceCloseActivity, whose Yes button starts
 * iScanListUploadFileActivity for a result. That screen asks for a password and a name, sends the
 * zipped log to a local upload server, shows the outcome and hands it back to the crash screen.
 * Each test gets a new storage folder and server, whose address goes into the upload_server
 * preference. Helpers drive the dialogs and wait for the background upload by running the main
 * looper.
 */
package com.garrobex.nfcgears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.garrobex.loggerlib.Logger;
import com.garrobex.uploadserver.UploadServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CrashAndLogUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder where the server writes each upload it receives; the tests count its files.
     */
    private File stored;
    private UploadServerStandIn server;
    private ForceCloseActivity crashScreen;
    /**
     * The request the crash screen started, used to build the upload screen and to return its
     * result.
     */
    private ShadowActivity.IntentForResult uploadRequest;
    private ActivityController<iScanListUploadFileActivity> uploadScreen;
    private iScanListUploadFileActivity upload;

    @Before
    public void startServer() throws Exception {
        stored = Files.createTempDirectory("uploads").toFile();
        // The server accepts only the credentials given here; its address is stored before any
        // screen reads the preference.
        server = new UploadServerStandIn("Log", "secret", stored);
        // commit writes the value at once, before the test goes on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("upload_server", server.getAddress()).commit();
    }

    @After
    public void stopServer() {
        // Runs after every test; refusalsAndErrorsAreShown has also stopped the server itself
        // before this.
        server.stop();
    }

    private static void idle() {
        // Runs every task posted to the main looper, so follow-up dialogs and posted results
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static EditText findEditText(View view) {
        // Depth-first search returning the first EditText in the view tree, or null if there is
        // none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void openCrashScreenAndAnswerYes() {
        Intent crash = new Intent(app, ForceCloseActivity.class)
                .putExtra("title", "NFCGears Force Close").putExtra("message", "WARNING: NFCGears has crashed!!!");
        crashScreen = Robolectric.buildActivity(ForceCloseActivity.class, crash).setup().get();
        crashScreen.findViewById(R.id.buttonYes).performClick();
        // Yes must start the upload screen for a result; the request is kept so the result can be
        // fed back.
        uploadRequest = shadowOf(crashScreen).getNextStartedActivityForResult();
        assertEquals(iScanListUploadFileActivity.class.getName(), uploadRequest.intent.getComponent().getClassName());
    }

    /** Answers the password and the name dialogs of the upload screen that the crash screen started. */
    private void enterPasswordAndName(String password, String name) {
        openCrashScreenAndAnswerYes();
        // Built from the exact intent the crash screen sent; setup shows the password dialog at
        // once.
        uploadScreen = Robolectric.buildActivity(iScanListUploadFileActivity.class, uploadRequest.intent).setup();
        upload = uploadScreen.get();
        AlertDialog askPassword = latestDialog();
        ((EditText) askPassword.findViewById(R.id.editLogPassword)).setText(password);
        askPassword.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name dialog appears only after the looper runs; the assert below checks that a new
        // dialog took the password dialog's place.
        idle();
        AlertDialog askName = latestDialog();
        assertNotEquals(askPassword, askName);
        // The name field is found by type, searching the dialog's whole view tree.
        findEditText(askName.getWindow().getDecorView()).setText(name);
        askName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the upload's result, confirms it and hands it back to the crash screen. */
    private String confirmResult() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, while the latest dialog is not an androidx
        // AlertDialog, running the looper each time so the upload's result can show.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(50);
            idle();
        }
        AlertDialog result = latestDialog();
        String shown = message(result);
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the result dialog must finish the upload screen.
        assertTrue(upload.isFinishing());
        // Hands the upload screen's result code and intent to the crash screen through
        // receiveResult, matched to the request kept earlier.
        shadowOf(crashScreen).receiveResult(uploadRequest.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        idle();
        return shown;
    }

    @Test
    public void uncaughtExceptionIsLoggedAndOpensCrashScreen() throws Exception {
        String log = Logger.gLogger.getFilename();
        // This security manager allows everything except exit, so the handler's System.exit
        // becomes a SecurityException that keeps the test JVM alive and records the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // Reached only if the handler returns without exiting.
            fail("the handler ends the process");
        } catch (SecurityException e) {
            // The handler exits with status 10.
            assertEquals("exit 10", e.getMessage());
        } finally {
            // Removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        String written = text(log);
        // The log holds the thread id, the message and the stack trace, and the handler closes the
        // log last.
        assertTrue(written.contains("Thread " + Thread.currentThread().getId() + " \n\tMessage boom"));
        assertTrue(written.contains("java.lang.IllegalStateException: boom"));
        assertTrue(written.endsWith("Close log\n"));
        assertFalse(Logger.gLogger.isOpened());

        // The handler starts ForceCloseActivity through the application, with the crash title and
        // message as extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceCloseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("NFCGears Force Close", started.getStringExtra("title"));
        assertEquals("WARNING: NFCGears has crashed!!!", started.getStringExtra("message"));
    }

    @Test
    public void crashScreenShowsMessageAndNoCloses() {
        openCrashScreenAndAnswerYes();
        assertEquals("NFCGears Force Close", crashScreen.getTitle().toString());
        assertEquals("WARNING: NFCGears has crashed!!!", ((TextView) crashScreen.findViewById(R.id.textMessage)).getText().toString());
        // No finishes the crash screen.
        crashScreen.findViewById(R.id.buttonNo).performClick();
        assertTrue(crashScreen.isFinishing());
    }

    @Test
    public void logIsUploadedAndThenCleared() throws Exception {
        // A marker line that lets the uploaded zip and the cleared log be checked.
        Logger.gLogger.putt("before the crash\n");
        enterPasswordAndName("secret", "Ann");
        assertEquals("Log uploaded successfully", confirmResult());

        // Exactly one upload arrives: a zip whose name ends in _NFCGears.zip and whose first entry
        // is the log with the marker.
        File[] files = stored.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("_NFCGears.zip"));
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(files[0]))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("NFCGears.txt", entry.getName());
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("before the crash"));
        }

        // After a success a toast repeats the message and the crash screen asks whether to clear
        // the log; Yes clears it and finishes the crash screen.
        assertEquals("Log uploaded successfully", ShadowToast.getTextOfLatestToast());
        AlertDialog askClear = latestDialog();
        assertEquals("Do you want to clear Log file?", message(askClear));
        askClear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(crashScreen.isFinishing());
        String log = text(Logger.gLogger.getFilename());
        // The cleared log keeps only the new-log line, not the old text.
        assertFalse(log.contains("before the crash"));
        assertTrue(log.contains("=== Start new log ==="));
    }

    @Test
    public void turningTheDeviceDuringTheUploadNeitherAsksAgainNorSendsAgain() throws Exception {
        enterPasswordAndName("secret", "Ann");
        // Sets landscape and swaps width and height, then configurationChange recreates the upload
        // screen while the upload runs.
        Configuration turned = new Configuration(upload.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = upload.getResources().getConfiguration().screenWidthDp;
        uploadScreen.configurationChange(turned);
        assertEquals("Log uploaded successfully", confirmResult());
        // Across the recreation the password dialog was shown only once and only one file reached
        // the server.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && "Please enter password for Log".equals(message((AlertDialog) dialog))).count());
        assertEquals(1, stored.listFiles().length);
    }

    @Test
    public void refusalsAndErrorsAreShown() throws Exception {
        // The server refuses a wrong password; the result dialog shows the error, and so does the
        // latest dialog after the result is handed back.
        enterPasswordAndName("wrong", "Ann");
        assertEquals("Error: wrong log login or password", confirmResult());
        assertEquals("Error: wrong log login or password", message(latestDialog()));

        // An empty name is refused with a toast.
        enterPasswordAndName("secret", "");
        assertEquals("Name is required to send log.", ShadowToast.getTextOfLatestToast());

        // An unopened logger in place of the global one leaves no log file, so nothing is sent and
        // no file is stored.
        Logger.gLogger = new Logger();
        enterPasswordAndName("secret", "Ann");
        assertEquals("Log file not found or it is empty", message(latestDialog()));
        assertEquals(0, stored.listFiles().length);

        // Reopens the log in the app's files folder so the last case has a log to send.
        Logger.gLogger.open(new File(app.getFilesDir(), "NFCGears.txt").getPath(), true);
        // With the server stopped, the upload fails and the network message becomes the result.
        server.stop();
        enterPasswordAndName("secret", "Ann");
        assertEquals("Please note network connection is not available.", confirmResult());
    }
}
