/*
 * Reads and writes boolean and float values in private SharedPreferences files, one file per
 * fileName, and each call fetches the file again from the context.
 */
package df.util.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录读写，每个文件名对应一个 SharedPreferences
 */
public class PreferenceUtil {

	private static SharedPreferences prefs(final Context ctx, final String fileName) {
		return ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Returns defValue when the key has never been saved in that file.
	 */
	public static final boolean readRecord(final Context ctx, final String fileName, final String key, final boolean defValue) {
		return prefs(ctx, fileName).getBoolean(key, defValue);
	}

	public static final float readRecord(final Context ctx, final String fileName, final String key, final float defValue) {
		return prefs(ctx, fileName).getFloat(key, defValue);
	}

	public static final void saveRecord(final Context ctx, final String fileName, final String key, final boolean value) {
		// commit writes synchronously and blocks the calling thread until the value is stored; its
		// boolean result is dropped.
		prefs(ctx, fileName).edit().putBoolean(key, value).commit();
	}

	public static final void saveRecord(final Context ctx, final String fileName, final String key, final float value) {
		prefs(ctx, fileName).edit().putFloat(key, value).commit();
	}
}
