/*
 * Holds the texts, optional icon and pixel size of one menu entry as public fields, plus private
 * padding, scroll and caption state.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
    
	public String title;
	public String subtitle;
	public String text;
	public String label;
	public String hint;
	
	public Image icon = null;
	public int width;
	public int height;
	private int padding = 10;
	
    private String caption;
    private int scrollY;
    private int scrollX;
    private String[] lines;

}
