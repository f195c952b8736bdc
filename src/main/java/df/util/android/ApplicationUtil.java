/*
 * Finishes the given context when it is an Activity, which closes that screen; any other kind of
 * context is left as it is.
 */
package df.util.android;

import android.app.Activity;
import android.content.Context;

/**
 * 应用程序工具
 */
public class ApplicationUtil {

	/**
	 * 退出程序：结束传入的 Activity
	 * @param ctx
	 */
	public static final void exitApp(final Context ctx) {
		if (ctx instanceof Activity) {
			((Activity) ctx).finish();
		}
	}
}
