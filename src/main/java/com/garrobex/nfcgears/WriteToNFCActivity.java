/*
 * Lets the user either write typed text or request a format by broadcasting a request, then shows
 * the result that comes back in a reply broadcast. Send wraps the text in a UTF-8 text NDEF record
 * and broadcasts it with nfcFormat 0. Format broadcasts nfcFormat 1 and carries no message. Both
 * actions open the same progress dialog, and the receiver registered in onCreate dismisses it when
 * a reply arrives. onDestroy unregisters that receiver.
 */
package com.garrobex.nfcgears;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefRecord;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garrobex.loggerlib.Logger;

import java.nio.charset.StandardCharsets;

public class WriteToNFCActivity extends Activity implements View.OnClickListener {
    Button ButtonSend, ButtonFormat;
    EditText EditData;
    TextView tvRES;
    ProgressDialog progr_d;
    BroadcastReceiver br;
    /**
     * Action string of the outgoing request; whatever performs the write or format must listen for
     * this exact string.
     */
    private static final String SM_BCAST_SETDATA = "com.garrobex.nfccontact.action.SETDATA";
    /**
     * Action string of the reply; it is the only action the receiver below is registered for.
     */
    private static final String SM_BCAST_RES_SEND_DATA = "com.garrobex.nfccontact.action.RES_SEND_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_to_nfc);

        ButtonSend = findViewById(R.id.btn_send);
        ButtonFormat = findViewById(R.id.btn_format);
        EditData = findViewById(R.id.et_send);
        tvRES = findViewById(R.id.tv_res);

        ButtonSend.setOnClickListener(this);
        ButtonFormat.setOnClickListener(this);

        progr_d = new ProgressDialog(this);
        progr_d.setMessage("processing...");
        // The listener is empty, but the Close button still closes the dialog, because dialog
        // buttons dismiss it after their click by default.
        progr_d.setButton(DialogInterface.BUTTON_POSITIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progr_d.dismiss();
                // 0 means the write succeeded, 1 means the format succeeded, and any other value
                // is an error. A reply without the extra reads as -1, so it shows "Err #-1".
                int res = intent.getIntExtra("result", -1);
                Logger.gLogger.putt("WriteToNFCActivity: onReceive res=%d\n", res);
                switch (res) {
                    case 0:
                        tvRES.setText("Result write: ok");
                        break;
                    case 1:
                        tvRES.setText("Result format: ok");
                        break;
                    default:
                        tvRES.setText(String.format("Result: error. (Err #%d)", res));
                }
            }
        };
        IntentFilter ifil = new IntentFilter(SM_BCAST_RES_SEND_DATA);
        // On Android 13 and later a receiver registered at run time must declare whether it is
        // exported. Exported lets broadcasts from other apps reach it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(br, ifil, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(br, ifil);
        }
        // Keeps the soft keyboard closed when the screen opens, even though it contains an
        // EditText.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        this.unregisterReceiver(br);
        super.onDestroy();
    }

    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token, which hides any keyboard open for this activity's
        // window.
        imm.hideSoftInputFromWindow(EditData.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
                String text = EditData.getText().toString();
                Logger.gLogger.putt("WriteToNFCActivity: sendBroadcast (write)\n");

                tvRES.setText("Result write:");
               
                Intent intentw = new Intent(SM_BCAST_SETDATA);
                // 0 selects a write. The receiving side is expected to read the record from
                // "nfcMessage".
                intentw.putExtra("nfcFormat", 0);
                // The text is passed as UTF-8 bytes; the final argument is left null.
                NdefRecord ndef_rec = NDEFRecordCreator.createNDEFRecord(this,
                        NDEFRecordCreator.NDEFMRecordType.TextRecord,
                        text.getBytes(StandardCharsets.UTF_8), null);
                // NdefRecord is Parcelable, so it can travel inside the broadcast as an extra.
                intentw.putExtra("nfcMessage",ndef_rec);
            
                sendBroadcast(intentw);
                HideKeyboard();

            
                // Title and message are set again on every click because one dialog instance
                // serves both actions.
                progr_d.setTitle("Write NFC");
                progr_d.setMessage("processing...");
                progr_d.show();
        } else if (id == R.id.btn_format) {
                Logger.gLogger.putt("WriteToNFCActivity: sendBroadcast (format)\n");

                tvRES.setText("Result format:");
                Intent intentf = new Intent(SM_BCAST_SETDATA);
                // 1 selects a format, so no nfcMessage extra is added.
                intentf.putExtra("nfcFormat", 1);
                sendBroadcast(intentf);
                HideKeyboard();
               
                progr_d.setTitle("Format NFC");
                progr_d.setMessage("processing...");
                progr_d.show();
        }
    }
}
