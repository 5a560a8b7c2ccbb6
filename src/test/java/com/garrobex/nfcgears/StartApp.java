/*
 * Launches the launcher activity that the package manager resolves for this package, as a device
 * would. Before that it registers the tag-writer receiver and an upload server and stores the
 * server's address in preferences. It then prints the title and every visible non-empty text and
 * renders the window to a PNG file. NATIVE graphics mode makes drawing produce real pixels. At the
 * end the activity is destroyed before the upload server is stopped.
 */
package com.garrobex.nfcgears;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.garrobex.nfccontact.TagWriterStandIn;
import com.garrobex.uploadserver.UploadServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start: launches the app as Android would, prints the title and the visible texts
 * of its first screen and saves a picture of it to target/start.png. Run it by name:
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is registered on the application context before launch, so requests sent
        // from any screen reach it.
        TagWriterStandIn.register(app);
        UploadServerStandIn uploads = new UploadServerStandIn("Log", "secret", app.getFilesDir());
        // commit stores the address synchronously, before the activity is built and can read it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("upload_server", uploads.getAddress()).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Turns the manifest's launcher class name into a class that buildActivity accepts.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so isShown() can be true and the decor view gets the size
        // used for the bitmap.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup().visible();
        Activity screen = controller.get();

        System.out.println("Title: " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // createBitmap throws IllegalArgumentException when the width or height is zero, which
        // happens if the decor view was never laid out.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory. If the target directory does not exist,
        // the stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        controller.destroy();
        uploads.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are printed as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
