/*
 * Backs IPersistent with the private "parameter_config" SharedPreferences file, opened once on the
 * application context. Values are stored as strings or string sets. Reads return "" for missing
 * keys, and the typed getters parse that string. An empty file is seeded with is_first_start set
 * to "true".
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalnorix.superme.phone.App;

import java.util.Set;

/**
 * SharedPreferences
 */
public final class PreferencesHelper implements IPersistent {

    private static final String CONFIG_NAME = "parameter_config";

    private SharedPreferences preferences = null;

    private static PreferencesHelper helper = null;

    public static synchronized PreferencesHelper getInstance() {
        if (helper == null) {
            helper = new PreferencesHelper(App.instance);
        }
        return helper;
    }

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // After seeding, the file is no longer empty, so the seed is written only when no key
        // exists.
        if (preferences.getAll().isEmpty()) {
            onCreate();
        }
    }

    private void onCreate() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("is_first_start", "true");
        editor.apply();
    }

    /**
     * Narrows the interface's Object to String. A key holding a string set makes getString throw
     * ClassCastException.
     */
    @Override
    public String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        else {
        	return preferences.getString(key, "");
        }
    }
    
    public String getString(String key) {
    	return String.valueOf(getValue(key));
    }
    
    public boolean getBoolean(String key) {
    	// Only "true", in any case, gives true. A missing key reads as "" and gives false.
    	return Boolean.parseBoolean(getString(key));
    }
    
    public int getInteger(String key, int defaultValue) {
    		try {
    			// A missing key reads as "", which fails to parse, so defaultValue is returned.
    			// For example "12" gives 12.
    			return Integer.parseInt(getString(key));
    		}
    		catch (NumberFormatException e) {
    			return defaultValue;
    		}
    }

    @Override
    public boolean setValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A null value removes the key but still returns false.
        if (value == null) {
            remove(key);
            return false;
        }
        else {
        	SharedPreferences.Editor editor = preferences.edit();
        	if(value instanceof Set){
        		editor.putStringSet(key, (Set<String>) value);
        	} else {
        		// Other values are stored as text, for example Integer 5 becomes "5", which
        		// getInteger can read back.
        		editor.putString(key, String.valueOf(value));
        	}
        	// apply writes to disk in the background, while later reads in this process already
        	// see the new value.
        	editor.apply();
        	return true;
        }
    }

    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
            return true;
        }
    }
}
