/*
 * Thin wrappers over android.util.Log that turn their message arguments into one string before
 * logging at debug, info or error level.
 */
package df.util.android;

import android.util.Log;

/**
 * 日志工具，基于 android.util.Log
 */
public class LogUtil {

	/**
	 * 调试日志，多段信息依次连接
	 * @param tag
	 * @param msgs
	 */
	public static final void d(final String tag, final String... msgs) {
		StringBuilder sb = new StringBuilder();
		// A null varargs array logs an empty message, while each null element is appended as the
		// text null.
		if (msgs != null) {
			for (String msg : msgs) {
				sb.append(msg);
			}
		}
		Log.d(tag, sb.toString());
	}

	public static final void i(final String tag, final String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static final void e(final String tag, final String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
