/*
 * Holds the base screen width and height that layout coordinates assume; enemy start positions use
 * the height.
 */
package dy.android.skywar.conf;

public class Conf {
	public static final float BASE_SCREEN_WIDTH = 480;
	public static final float BASE_SCREEN_HEIGHT = 800;
}
