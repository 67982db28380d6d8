/*
 * One SmbPiece cell, drawn from the shared SmbPiece.images at its top-left (x, y); it starts at
 * (-100, -100) with imageIndex -1, meaning empty, and empty cells draw nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SmbBlock {
    public int x;
    public int y;
    public int imageIndex;

    public SmbBlock() {
        this.x = -100;
        this.y = -100;
        this.imageIndex = -1;
    }

    public final void paint(Graphics g) {
        if (this.imageIndex >= 0) {
            // Loads all images the first time a missing slot is found.
            if (SmbPiece.images[this.imageIndex] == null) {
                SmbPiece.loadImages();
            }
            g.drawImage(SmbPiece.images[this.imageIndex], this.x, this.y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
