/*
 * Wraps an activity's private shared preferences to save and load strings and booleans, committing
 * each write immediately.
 */
package org.norvotor.weibo.android.platform;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SimpleStorer {
	
	private Activity activity = null;
	private SharedPreferences preferences = null;
	
	public SimpleStorer(Activity activity, String preferencesName) {
		this.activity = activity;
		// A null name selects the preferences belonging to this activity alone; any other name
		// opens a named preferences file.
		if (preferencesName == null) {
			preferences = activity.getPreferences(activity.MODE_PRIVATE);
		} else {
			preferences = activity.getSharedPreferences(preferencesName, activity.MODE_PRIVATE);
		}
	}
	
	public void writeData(String Key, String Value) {	
		Editor editor = preferences.edit();	
		editor.putString(Key, Value);
		editor.commit();
	}
	
	public String readData(String Key) {
		// A missing key yields an empty string; readBoolean likewise falls back to false.
		String Value = preferences.getString(Key, "");
		return Value;
	}
	
	public void writeBoolean(String key, boolean value) {
		Editor editor = preferences.edit();	
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean readBoolean(String key) {
		boolean value = preferences.getBoolean(key, false);
		return value;
	}
}
