/*
 * Default view size as width then height: 240 by 320.
 */
package unnamed;

public interface ScreenSize {

	public static final int[]	screenSize = { 240, 320 };
}
