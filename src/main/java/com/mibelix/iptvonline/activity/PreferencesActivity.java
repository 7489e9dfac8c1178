/*
 * Shows the settings screen by inflating the preference hierarchy from the preferences XML
 * resource; the framework keeps each value in the default shared preferences, where the settings
 * test reads it back.
 */
package com.mibelix.iptvonline.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.mibelix.iptvonline.R;

/**
 * Settings screen. It holds the auto-update switch that MainActivity reads at start.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

}
