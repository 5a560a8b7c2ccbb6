/*
 * Splash screen that shows registration status, the app version in the title and bundled HTML in a
 * WebView, and closes itself after six seconds. Continue finishes with RESULT_OK; the timer
 * finishes with RESULT_CANCELED, and Back is ignored. Settings opens SettingsActivity. The
 * auto-close timer is started in onCreate and cancelled in onDestroy through stopAutoCloseTimer.
 */
package com.garrobex.nfcgears;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    TimerTask taskAutoClose = null;
    Timer timerAutoClose = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.splashscreen);
        Button btnContinue = findViewById(R.id.btnContinue);
        setResult(Activity.RESULT_CANCELED);
        TextView tv= findViewById(R.id.tvRegistered);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isReg = prefs.getBoolean("is_registered",false);
        // Registered users keep the label text from the layout; only unregistered ones get grey
        // "Unregistered".
        tv.setVisibility(View.VISIBLE);
        if(!isReg){
            tv.setText("Unregistered");
            tv.setTextColor(0xFF888888);
        }
        btnContinue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
        );
        Button btnSettings = findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doOpenSettings();
                }
            }
        );

        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            // If the package lookup fails the title is simply left as it is.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            setTitle(String.format("NFC Gears %s",pi.versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
        WebView wv = findViewById(R.id.wvBrowser);
        String html = loadResToString(R.raw.splashscreen,this);
        // loadResToString gives null on any read failure, so a minimal page is shown instead.
        if(html == null) html = "<html><body>boo</body></html>";
        wv.loadData(html, "text/html", "UTF-8");
        // The first run, after 6000 ms, ends the activity; finish() is called from the Timer's own
        // thread.
        startAutoCloseTimer(6000,6000);

        Log.d("NFCG","SplashActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        stopAutoCloseTimer();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("NFCG","SplashActivity onNewIntent");
    }

    /**
     * Reads the raw resource into memory in 4096-byte chunks and decodes it with the platform
     * default charset; any exception returns null.
     */
    public static String loadResToString(int resId,Activity a) {

        try {
            InputStream is = a.getResources().openRawResource(resId);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int rlen = is.read(buffer);
                if (rlen == -1)
                    break;
                baos.write(buffer, 0, rlen);
            }
            baos.close();
            is.close();
            return baos.toString();
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Empty override so Back does nothing; the splash closes only through its buttons or the
     * timer.
     */
    @Override
    public void onBackPressed() {
    }
    private void doOpenSettings()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        // Ensure the launched activity runs as a new task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Start the activity, expect a result (the status)
        startActivityForResult(intent, 1);
    }

    /**
     * Repeats every interval_ms until stopAutoCloseTimer cancels it; the task and the timer are
     * stored together so both can be cancelled.
     */
    private void startAutoCloseTimer(int delay_ms, int interval_ms) {
        taskAutoClose = new TimerTask() {
            public void run() {
                finish();
            }
        };
        timerAutoClose = new Timer();
        timerAutoClose.scheduleAtFixedRate(taskAutoClose, delay_ms, interval_ms);
    }
    /**
     * Testing only the task is enough because both fields are set and cleared together; a second
     * call does nothing.
     */
    void stopAutoCloseTimer(){
        if (taskAutoClose != null) {
            taskAutoClose.cancel();
            taskAutoClose = null;
            timerAutoClose.cancel();
            timerAutoClose = null;
        }
    }
}
