/*
 * Stand-in for the game screen of the sibling game that loads DDZINTERFACE (its host, not in this
 * repository): it keeps how many "toushi" purchases it was told of. Only the member the bridge calls.
 */
package dy.android.at.sanguoddz.activity;

import android.app.Activity;

public class GameActivity extends Activity {
	public int toushi;

	public void enjoyPaySuccessForToushi() {
		toushi++;
	}
}
