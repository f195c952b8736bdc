/*
 * Stand-in for the game view of the sibling board game that loads GSDJINTERFACE (a host program,
 * not in this repository). Only the member the bridge calls: it counts the moves taken back.
 */
package dy.android.game;

public class GameView {

	public int huiqiCount = 0;

	public void huiqi() {
		huiqiCount++;
	}
}
