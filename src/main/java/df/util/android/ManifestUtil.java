/*
 * Reads one meta-data value declared under the application element of the app's own manifest, and
 * falls back to a caller-supplied default.
 */
package df.util.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * AndroidManifest.xml 工具
 */
public class ManifestUtil {

	/**
	 * 读取 application 下的 meta-data
	 * @param ctx
	 * @param key
	 * @param defValue 没有该项时的返回值
	 * @return
	 */
	public static final String getMetadata(final Context ctx, final String key, final String defValue) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// A key that is absent or mapped to null yields defValue; any other value, such as an
			// integer, is returned in its String form.
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Only the failure to find this app's own package is caught; it is logged and the
			// default is returned.
			LogUtil.e("ManifestUtil", "getMetadata " + key + ", e " + e.getMessage());
		}
		return defValue;
	}
}
