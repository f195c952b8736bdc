/*
 * Looks up layout and view ids by resource name in the app's own package rather than through
 * generated constants; getIdentifier returns 0 when no such name exists.
 */
package df.util.android;

import android.content.Context;

/**
 * 按名字取资源id，不依赖 R 类
 */
public class ResourceUtil {

	public static final int getLayoutResourceIdFromName(final Context ctx, final String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static final int getIdResourceIdFromName(final Context ctx, final String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
}
