package com.obdaro.android.mln.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.base.Optional;

/** The app's settings: its default SharedPreferences. */
public class SettingRetriever {
    private final SharedPreferences preferences;
    public SettingRetriever(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    /** The value stored under key, absent when nothing is stored. */
    public Optional<Object> getSettingForKey(String key) {
        return Optional.fromNullable(preferences.getAll().get(key));
    }
}
