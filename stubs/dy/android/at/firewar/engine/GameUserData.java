/*
 * Stand-in for the user data store of the sibling game that loads BHFYINTERFACE (its host, not in this
 * repository): integers kept in the SharedPreferences it is built on. Only the members the bridge calls.
 */
package dy.android.at.firewar.engine;

import android.content.SharedPreferences;

public class GameUserData {
	private final SharedPreferences preferences;

	public GameUserData(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public int get_Int(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void set_Int(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
