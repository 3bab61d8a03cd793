/*
 * Keeps one process-wide wrapper over the default SharedPreferences that holds a boolean "rate"
 * flag, read with a default of false and written with commit.
 */
package com.jalvitia.bhajanaudioo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingStore {
    public static SettingStore store;

    /**
     * The instance is created with the first caller's context, and any later context is ignored
     * once store is set.
     */
    public static SettingStore getInstance(Context context) {
        if (store == null)
            store = new SettingStore(context);
        return store;
    }

    private SharedPreferences pref;

    public SettingStore(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Rate preference key
    private String PRE_Rate = "rate";

    public boolean getPRE_Rate() {
        return (pref.getBoolean(PRE_Rate, false));
    }

    public void setPRE_Rate(boolean rate) {
        pref.edit().putBoolean(PRE_Rate, rate).commit();
    }

}
