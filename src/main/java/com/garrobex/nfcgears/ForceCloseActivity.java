/*
 * Crash screen that shows the title and message passed in its intent and offers to upload the log.
 * Yes starts iScanListUploadFileActivity for a result; onActivityResult then shows a toast and
 * asks whether to clear the log when the result reports success, shows an alert when it reports
 * failure, and finishes when no result data came back. No finishes at once, as does every dialog
 * button.
 */
package com.garrobex.nfcgears;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garrobex.loggerlib.Logger;

public class ForceCloseActivity extends AppCompatActivity {

	private String m_strTitle;
	private String m_strMessage;

    private static final String TAG = "NFCGears";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.forcecloseactivity);

        Intent iIntent = getIntent();
		m_strTitle		= iIntent.getStringExtra("title");
		m_strMessage	= iIntent.getStringExtra("message");

        Logger.gLogger.putt("RegisterActivity.onCreate\n");
        Log.i(TAG, "ForceClose.onCreate");
        setTitle(m_strTitle);
        TextView textView         = findViewById(R.id.textMessage);
		textView.setText(m_strMessage);
		
		// buttons
        Button btnYes 		= findViewById(R.id.buttonYes);
        Button btnNo 		= findViewById(R.id.buttonNo);
        // register event
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "Yes");
				doShowUploadFile();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "No");
                finish();
            }
        });
    }

	/**
	 * LISTENERS
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * Request code matched in onActivityResult; being a final int with a constant value, it can
	 * serve as a case label.
	 */
	final private int REQUEST_ISL_UPLOAD_FILE = 1;

	void doShowUploadFile() {
		Intent i = new Intent(ForceCloseActivity.this, iScanListUploadFileActivity.class);
		startActivityForResult(i, this.REQUEST_ISL_UPLOAD_FILE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case REQUEST_ISL_UPLOAD_FILE:
			// Data is null when the upload screen ends without returning an intent, and this
			// screen then just closes.
			if (data != null) {
				String msg = data.getStringExtra("msg");
				// A missing flag counts as a failed upload.
				boolean uploadok = data.getBooleanExtra("upload_ok", false);
				if (uploadok) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					askClearLog();
				} else {
					showAlert("NFCGears", msg);
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Show simple alert
	 *
	 * @param strTitle
	 * @param strMessage
	 */
	private void showAlert(String strTitle, String strMessage) {
		// Prepare a new AlertDialog Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		builder.setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
			}
		});

		// Prepare the Dialog box and show
		builder.show();
	}


	/**
	 * clear log question
	 */
	private void askClearLog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		// Cancelling by back or an outside tap only dismisses the dialog; no button runs, so this
		// screen stays open.
		alertDialog.setCancelable(true);
		alertDialog.setMessage("Do you want to clear Log file?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// clear deletes and restarts the log only if the shared logger is still open and
				// returns false otherwise; the screen finishes either way.
				Logger.gLogger.clear();
				finish();
			}
		});
		alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alertDialog.show();
	}
}
