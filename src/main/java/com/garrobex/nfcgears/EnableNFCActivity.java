/*
 * Prompt screen with two View click handlers: onClickOk opens the system NFC settings screen and
 * finishes this activity, onClickCancel only finishes it.
 */
package com.garrobex.nfcgears;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class EnableNFCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.enable_nfc);
    }

    public void onClickOk(View view) {
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
		finish();
    }

    public void onClickCancel(View view) {
		finish();
    }
}
