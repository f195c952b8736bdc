/*
 * Stand-in for the player character of the sibling game that loads DCMDINTERFACE (its host, not in this
 * repository): it keeps whether he is dead and his health. Only the members the bridge uses.
 */
package dy.android.at.bloodgoddess.miragames.engine.characters;

public class John {
	public boolean death;
	public int health;
}
