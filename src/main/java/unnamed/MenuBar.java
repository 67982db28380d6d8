package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Touch bar along the bottom of the screen with a left, a middle and a right icon. A press on the
 * left icon followed by a release runs the first callback, one on the right icon the second.
 * Arguments of -1 keep the defaults.
 */
public final class MenuBar {
    public int height = 0;
    public int width = 0;
    public int x = 0;
    public int y = 0;
    private int background = 0x333333;
    private int highlight = 0xFFCC00;
    /**
     * Hidden until configure says otherwise. Draw paints nothing while hidden, but drag and
     * release still react.
     */
    private boolean visible = false;
    private Image[] icons = new Image[3];
    /**
     * Only the left and right icons have actions; the middle icon can highlight but never runs
     * anything.
     */
    private Callback[] callbacks = new Callback[2];
    /**
     * Index of the icon under the press (0 left, 1 middle, 2 right), or -1 with no press.
     */
    private int pressed = -1;

    /**
     * A colour of -1 keeps the current one, so -1 itself cannot be set; visible is always applied.
     */
    public final void configure(int background, int highlight, boolean visible) {
        if (background != -1) this.background = background;
        if (highlight != -1) this.highlight = highlight;
        this.visible = visible;
    }

    /**
     * The bar is as tall as its tallest icon.
     */
    public final void setIcons(Image left, Image middle, Image right) {
        this.icons[0] = left;
        this.icons[1] = middle;
        this.icons[2] = right;
        // Reset first so a smaller set of icons shrinks the bar. Null icons add no height.
        this.height = 0;
        for (int i = 0; i < this.icons.length; i++) {
            if (this.icons[i] != null && this.icons[i].getHeight() > this.height) {
                this.height = this.icons[i].getHeight();
            }
        }
    }

    public final void setCallbacks(Callback left, Callback right) {
        this.callbacks[0] = left;
        this.callbacks[1] = right;
    }

    /**
     * align uses FontPack's codes: 0 puts the bar at the left edge, 1 at the right and 2 in the
     * centre. Without a y the bar sits on the bottom of the screen.
     */
    public final void place(int x, int y, int height, int width, byte align) {
        if (height != -1) this.height = height;
        // Width is settled before x because both the right and centre alignments depend on it.
        this.width = width != -1 ? width : GameEngine.screenWidth;
        if (x != -1) {
            this.x = x;
        } else if (align == 1) {
            this.x = GameEngine.screenWidth - this.width;
        } else if (align == 2) {
            // Centring example: screen 240 and bar 200 give x 20.
            this.x = (GameEngine.screenWidth - this.width) >> 1;
        } else {
            this.x = 0;
        }
        // Reads this.height, so call setIcons or pass a height before placing, or the bar sits at
        // the screen's bottom edge with no height.
        this.y = y != -1 ? y : GameEngine.screenHeight - this.height;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void reset() {
        this.pressed = -1;
    }

    /**
     * Remembers the icon under the pointer; a press elsewhere leaves nothing pressed.
     */
    public final void drag(int px, int py) {
        // Cleared first so a pointer that leaves every icon drops the highlight. Where icons
        // overlap, the later index wins.
        this.pressed = -1;
        for (int i = 0; i < this.icons.length; i++) {
            if (this.icons[i] != null && px >= iconX(i) && px < iconX(i) + this.icons[i].getWidth()
                    && py >= this.y && py < this.y + this.height) {
                this.pressed = i;
            }
        }
    }

    public final void release() {
        int icon = this.pressed;
        // Cleared before the callback runs, so a callback that opens another screen leaves no icon
        // pressed.
        this.pressed = -1;
        if (icon == 0 && this.callbacks[0] != null) {
            this.callbacks[0].run();
        } else if (icon == 2 && this.callbacks[1] != null) {
            this.callbacks[1].run();
        }
    }

    public final void draw(Graphics g) {
        if (!this.visible) {
            return;
        }
        g.setColor(this.background);
        g.fillRect(this.x, this.y, this.width, this.height);
        for (int i = 0; i < this.icons.length; i++) {
            if (this.icons[i] == null) {
                continue;
            }
            // The highlight spans the bar's full height and is drawn beneath the icon.
            if (i == this.pressed) {
                g.setColor(this.highlight);
                g.fillRect(iconX(i), this.y, this.icons[i].getWidth(), this.height);
            }
            g.drawImage(this.icons[i], iconX(i), this.y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * The left icon sits on the bar's left edge, the right one on its right edge and the middle
     * one in its centre.
     */
    private int iconX(int icon) {
        if (icon == 0) {
            return this.x;
        }
        if (icon == 2) {
            return this.x + this.width - this.icons[2].getWidth();
        }
        // For example, bar x 0, width 240 and an icon 40 wide give 100.
        return this.x + ((this.width - this.icons[1].getWidth()) >> 1);
    }
}
