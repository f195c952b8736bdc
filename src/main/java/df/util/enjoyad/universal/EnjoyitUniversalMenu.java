/*
 * Shows a short toast from any thread by posting it to the Activity's UI thread, because toasts
 * must be created there.
 */
package df.util.enjoyad.universal;

import android.app.Activity;
import android.widget.Toast;

/**
 * 通用菜单功能
 */
public class EnjoyitUniversalMenu {

	/**
	 * 在UI线程中提示文字
	 * @param act
	 * @param text
	 */
	public static final void runOnUiThread(final Activity act, final String text) {
		act.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
