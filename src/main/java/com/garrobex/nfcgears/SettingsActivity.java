/*
 * An activity whose only work on creation is to inflate activity_settings; all settings handling
 * lives in that layout's content.
 */
package com.garrobex.nfcgears;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows SettingsFragment, which layout activity_settings holds.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
