/*
 * Notice screen showing the disable_default_nfc_app layout; onClickOk, a View click handler, only
 * finishes the activity.
 */
package com.garrobex.nfcgears;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class DisableDefaultNFCAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disable_default_nfc_app);
	}

	public void onClickOk(View view) {
			finish();
	}
}
