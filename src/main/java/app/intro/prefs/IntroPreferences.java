/*
 * Stores per-key boolean flags in a private SharedPreferences file; a key reads false until
 * markShown writes true asynchronously through apply.
 */
package app.intro.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class IntroPreferences {

	private SharedPreferences prefs;

	public IntroPreferences(Context context) {
		prefs = context.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE);
	}

	public boolean isShown(String key) {
		return prefs.getBoolean(key, false);
	}

	public void markShown(String key) {
		prefs.edit().putBoolean(key, true).apply();
	}
}
