package com.garrobex.nfccontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * STAND-IN for the app that drives the tag writer (the built-in NFC reader or an external one),
 * which is a device and is not rebuilt here. It takes the SETDATA requests that WriteNDEFActivity
 * and WriteToNFCActivity send, keeps the last one, writes no tag, and answers with RES_SEND_DATA
 * whose "result" is the request's "nfcFormat": 0 (write ok) when absent, 1 (format ok).
 * The app's manifest does not declare it: register it on the application context.
 */
public class TagWriterStandIn extends BroadcastReceiver {
    public static final String ACTION_SETDATA = "com.garrobex.nfccontact.action.SETDATA";
    public static final String ACTION_RES_SEND_DATA = "com.garrobex.nfccontact.action.RES_SEND_DATA";

    public Intent lastRequest;

    public static TagWriterStandIn register(Context context) {
        TagWriterStandIn writer = new TagWriterStandIn();
        IntentFilter filter = new IntentFilter(ACTION_SETDATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(writer, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(writer, filter);
        }
        return writer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastRequest = intent;
        context.sendBroadcast(new Intent(ACTION_RES_SEND_DATA)
                .putExtra("result", intent.getIntExtra("nfcFormat", 0)));
    }
}
