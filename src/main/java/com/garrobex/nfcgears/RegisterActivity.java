/*
 * Shows the device ID and a registration-key field, and checks an entered key against the device
 * ID through SioGenuine. onCreate reads the saved key with loadPreferences, takes the registration
 * type and root flag from the launching intent, and shows either an entry form or an
 * already-registered view. Pressing the button runs saveRegKey, which checks the key and passes
 * the outcome to savePreferences. It then broadcasts ACTION_BROADCAST_PREFERENCES_CHANGED so
 * SettingsFragment rebuilds its screen, and closes. No path sets a result other than
 * RESULT_CANCELED.
 */
package com.garrobex.nfcgears;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.garrobex.genuine.SioGenuine;
import com.garrobex.loggerlib.Logger;

public class RegisterActivity extends AppCompatActivity {

    TextView textID, textKey, textRoot, textCountdown;
    String keyText ;
    EditText editKey;
    TextView editID;
    /**
     * Key last saved under "reg_key", stored without dashes; loadPreferences fills it before any
     * view is set up.
     */
    private String m_strKey;
    /**
     * Registration type from the intent. Zero or below shows the entry form, 1 shows the
     * pro-license text, and any other positive value shows the licensed_power_upgrade string.
     */
    int m_iRType = 0;
    boolean m_bRoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.gLogger.putt("RegisterActivity.onCreate\n");
        setContentView(R.layout.registration);
        loadPreferences();
        Intent intent = getIntent();

        m_iRType = intent.getIntExtra("com.garrobex.serialmagic.gears.reg_type",0);

        m_bRoot = intent.getBooleanExtra("isRoot",false);

        setResult(Activity.RESULT_CANCELED);
        textCountdown = findViewById(R.id.txt_count_down);
        Button btnReg = findViewById(R.id.button_reg);
        // editKey is assigned later in this same onCreate, which returns before any click can be
        // delivered, so the listener can use it.
        btnReg.setOnClickListener(v -> {
            saveRegKey(editKey.getText().toString());

            Intent intentPrefs = new Intent(SettingsFragment.ACTION_BROADCAST_PREFERENCES_CHANGED);
            sendBroadcast(intentPrefs);

            finish();

        });

        Logger.gLogger.putt("RegisterActivity.onCreate\n");
        textRoot = findViewById(R.id.txt_root);
        textKey = findViewById(R.id.txt_key);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isRegisted = prefs.getBoolean("is_registered",false);
        if(isRegisted){
            textKey.setText("Registered");
            textKey.setTypeface(Typeface.DEFAULT_BOLD);
            int color = getResources().getColor(R.color.colorAecomGreen);
            textKey.setTextColor(color);
        }
        textID = findViewById(R.id.txt_device_id);
        editKey = findViewById(R.id.reg_key);
        // Nineteen characters fit a 16-character key plus its three dashes; AllCaps upper-cases
        // typed and pasted letters.
        editKey.setFilters( new InputFilter[] {
                new InputFilter.LengthFilter(19),
                new InputFilter.AllCaps()
        });
        editKey.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editID = findViewById(R.id.device_id);
        textKey = findViewById(R.id.txt_key);
        String did = NFCGearsApplication.getDeviceID();
        Logger.gLogger.putt("device ID(%d):%s\n",did.length(),did);
        String id = "";

        // For this all-zero ID the entry controls are hidden, and the ID field shows a red,
        // centred error message instead of an ID.
        if (did.contentEquals("0000000000000000")) {
            btnReg.setVisibility(View.GONE);
            textKey.setVisibility(View.GONE);
            editKey.setVisibility(View.GONE);
            textID.setVisibility(View.GONE);
            editID.setTextColor(0xFFFF0000);
            editID.setTextSize(14);
            editID.setGravity(Gravity.CENTER);
            id = "Can't obtain device ID";
        }else{
            // show the device ID as four dash-separated groups of four
            id = id + did.substring(0,4);
            // Needs at least 16 characters; for example ABCD1234EFGH5678 becomes
            // ABCD-1234-EFGH-5678.
            for(int i = 1; i < 4; i++){
                id = id + "-"+ did.substring(i*4,i*4 + 4);
            }
        }
        editID.setText(id);

        if(m_bRoot){
            textRoot.setVisibility(View.VISIBLE);
        }
        // A positive type makes the screen a confirmation. The key field is hidden and the "Done"
        // button spans the full width. Pressing it still runs saveRegKey on the saved key placed
        // in the hidden field.
        if(m_iRType > 0){
            textCountdown.setText("NFC Gears Registered");
            textCountdown.setTextColor(0xFF00FF00);
            if(m_iRType == 1)
                textKey.setText("NFC Gears Registered (pro license)");
            else
                textKey.setText(R.string.licensed_power_upgrade);

            editKey.setText(prepareKeyWithSeparator(m_strKey));
            editKey.setEnabled(false);
            editKey.setInputType(InputType.TYPE_NULL);
            editKey.setVisibility(View.GONE);
            btnReg.setText("Done");
            ViewGroup.LayoutParams lP = btnReg.getLayoutParams();
            lP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            btnReg.setLayoutParams(lP);
        }else{
            textCountdown.setVisibility(View.GONE);
        }

    }

    /**
     * Inserts a dash before positions 4, 8 and 12 of a 16-character key, so 1111222233334444
     * becomes 1111-2222-3333-4444. Empty text, text that already holds a dash, or any other length
     * is returned unchanged.
     */
    private String prepareKeyWithSeparator(String text) {
        if (TextUtils.isEmpty(text) || text.toString().contains("-") || text.length() != 16) {
            return text;
        }

        String finalText = "";
        for (int i = 0; i < text.length(); i++) {
            if (i == 4 || i == 8 || i == 12) {
                finalText += "-";
                finalText += text.charAt(i);
            } else {
                finalText += text.charAt(i);
            }
        }

        return finalText;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Dashes are stripped first, so dashed and undashed forms check the same way. Any result above
     * zero counts as registered, and in both cases the typed key is stored along with the flag.
     */
    void saveRegKey(String regkey){
        String key = regkey.replaceAll("-","");
        int r = checkRegistrationCode(key);
        if(r > 0) {
            Toast.makeText(this,
                    "Registered", Toast.LENGTH_LONG).show();
            savePreferences(true);
        } else {
            Toast.makeText(this,
                    "Invalid Key", Toast.LENGTH_LONG).show();
            savePreferences(false);
        }
    }
    /**
     * A null key is checked as an empty string; the log masks the key as "****" and shows only the
     * device ID and the result in clear.
     */
    public int checkRegistrationCode(String key){
    	String devID;

		if(key == null)
			key = "";
    	devID = NFCGearsApplication.getDeviceID();;

		SioGenuine sio = new SioGenuine();
		int r = sio.isRegistered(devID, key);
		Logger.gLogger.putt("SdmHandler.CheckRegistrationCode[ID:%s][Key:%s]: %d\n", devID, key.isEmpty() ? "" : "****", r);
    	return r;
    }
    /**
     * Stores the key field's text without dashes, not the argument, under "reg_key", and the flag
     * under "is_registered", which SettingsFragment and SplashActivity read; apply writes in the
     * background.
     */
    void savePreferences(boolean e) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        String valueToStore = editKey.getText().toString().replaceAll("-","") ;
        editor.putString("reg_key", valueToStore);
        editor.putBoolean("is_registered", e);

        Logger.gLogger.putt("RegisterActivity.savePreference: %s\n", valueToStore.isEmpty() ? "" : "****");
        editor.apply();
    }

    void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        m_strKey = prefs.getString("reg_key", "");
    }

}
