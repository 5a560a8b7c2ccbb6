/*
 * Builds the settings screen from R.xml.preferences and keeps it in step with registration state
 * and the NFC turn-off timers. updateUI rebuilds the screen and attaches a confirmation dialog to
 * the "nfc_read_user_data" checkbox. It also hides the MIFARE block options until "is_registered"
 * is set, and unchecks timer options whose period has run out. onCreatePreferences registers a
 * receiver that calls updateUI when ACTION_BROADCAST_PREFERENCES_CHANGED or "update_settings"
 * arrives. onSharedPreferenceChanged records timer start times and sends that same broadcast, and
 * onDestroy unregisters both listeners.
 */
package com.garrobex.nfcgears;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.garrobex.loggerlib.Logger;

import java.util.Calendar;

public class SettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    IntentFilter filter = new IntentFilter("update_settings");
    /**
     * Created in updateUI before the change listener is registered, so it is already set whenever
     * onSharedPreferenceChanged runs.
     */
    private Intent mBroadcastPreferencesChangedIntent;
    /**
     * Sent by RegisterActivity after a key is saved and by this fragment after each preference
     * change; the receiver below listens for it.
     */
    public static final String ACTION_BROADCAST_PREFERENCES_CHANGED = "com.garrobex.nfcgears.action.BROADCAST_PREFERENCES_CHANGED";

    private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    };
    private CheckBoxPreference m_chkNfcReadUserData;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the Preferences from the XML file
        addPreferencesFromResource(R.xml.preferences);
        filter.addAction(ACTION_BROADCAST_PREFERENCES_CHANGED);
        // From Android 13 a dynamically registered receiver must state whether other apps can
        // reach it; earlier versions use the two-argument form.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(mBroadCastReceiver, filter, Context.RECEIVER_EXPORTED);
        }else {
            requireActivity().registerReceiver(mBroadCastReceiver, filter);
        }
        updateUI();

    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the activity, so both listeners are removed only while
        // the fragment is still attached to one.
        if (getActivity()!=null) {
            getActivity().unregisterReceiver(mBroadCastReceiver);
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Remember when a turn-off timer option was switched on; updateTurnOffPref measures from it.
        if ("is_turn_nfcg_off_by_timer10".equals(key) && sharedPreferences.getBoolean(key, false)) {
            sharedPreferences.edit().putLong("is_turn_nfcg_off_10_min_when", Calendar.getInstance().getTimeInMillis()).apply();
        } else if ("is_turn_nfcg_off_by_timer30".equals(key) && sharedPreferences.getBoolean(key, false)) {
            sharedPreferences.edit().putLong("is_turn_nfcg_off_30_min_when", Calendar.getInstance().getTimeInMillis()).apply();
        }
        // The fragment's own receiver also handles this action, so a change ends with updateUI
        // rebuilding the screen.
        if (getActivity()!=null) {
            getActivity().sendBroadcast(mBroadcastPreferencesChangedIntent);
        }
    }

    protected void askNfcReadDataConfirmation()
    {
        // The dialog can't be cancelled, so the user must answer. Yes just closes it and leaves
        // the box checked, while No unchecks it.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.app_name);
        alert.setCancelable(false);
        alert.setMessage("The Card Serial Number (CSN) will not be posted when this is enabled. Are you sure you want to do this?");

        alert.setPositiveButton("Yes", null);
        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                m_chkNfcReadUserData.setChecked(false);
            }
        });

        alert.show();
    }
    /**
     * Elapsed time is counted in whole minutes by integer division and must exceed the limit.
     * Started 11 minutes ago, diff is 660000 ms and 660000/1000/60 = 11 > 10, so the 10-minute
     * option is unchecked; at exactly 10 it stays on. A start time of 0 or one in the future
     * leaves the option alone.
     */
    private  void updateTurnOffPref(){
        CheckBoxPreference p10min =findPreference("is_turn_nfcg_off_by_timer10");
        CheckBoxPreference p30min =findPreference("is_turn_nfcg_off_by_timer30");
        long start10 = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("is_turn_nfcg_off_10_min_when",0);
        long start30 = PreferenceManager.getDefaultSharedPreferences(getContext()).getLong("is_turn_nfcg_off_30_min_when",0);
        long now = Calendar.getInstance().getTimeInMillis();

        // uncheck the timer option once its period has elapsed
        if(p10min.isChecked()){
            if(start10 > 0){
                long diff = now - start10;
                if(diff >0){
                    long mins10 = diff/1000/60;
                    if(mins10 > 10){
                        p10min.setChecked(false);
                    }else {
                        Logger.gLogger.putt("updateTurnOffPref is_turn_nfcg_off_by_timer10: %d\n", mins10);
                    }
                }
            }
        }else if(p30min.isChecked()){
            if(start30 > 0){
                long diff = now - start30;
                if(diff >0){
                    long mins30 = diff / 1000 / 60;
                    if(mins30 > 30){
                        p30min.setChecked(false);
                    }else {
                        Logger.gLogger.putt("updateTurnOffPref is_turn_nfcg_off_by_timer30: %d\n", mins30);
                    }
                }
            }
        }

    }
    void updateUI(){
        PreferenceScreen ps = getPreferenceScreen();
        if(ps != null) {
            ps.removeAll();
        }

        // Reloading the XML brings back items removed by the registration check below, so they
        // reappear once "is_registered" becomes true.
        addPreferencesFromResource(R.xml.preferences);


        mBroadcastPreferencesChangedIntent =
                new Intent(ACTION_BROADCAST_PREFERENCES_CHANGED);

        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        m_chkNfcReadUserData = findPreference("nfc_read_user_data");

        m_chkNfcReadUserData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // The checkbox has already toggled when this runs, so isChecked being true means
                // the user has just switched it on.
                if (m_chkNfcReadUserData.isChecked())
                {
                    askNfcReadDataConfirmation();
                }
                return true;
            }
        });
        PreferenceScreen p = getPreferenceScreen();
        Preference spStart = getPreferenceManager().findPreference("mifare_start_block");
        Preference spCount = getPreferenceManager().findPreference("mifare_count_block");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean enabled =  pref.getBoolean("is_registered",false);

        // Without registration the two MIFARE block settings are taken off the screen; their
        // stored values are left as they are.
        if(!enabled){
            p.removePreference(spStart);
            p.removePreference(spCount);
        }

        updateTurnOffPref();
    }
}
