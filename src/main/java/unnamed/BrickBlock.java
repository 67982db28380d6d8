/*
 * One BrickPiece cell: paint draws its image from BrickPiece.images at (x, y), loading the images
 * if that slot is empty; a negative imageIndex means nothing is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BrickBlock {
    public int x, y, imageIndex;

    public BrickBlock() {
        this.x = -100;
        this.y = -100;
        this.imageIndex = -1;
    }

    public final void paint(Graphics g) {
        if (this.imageIndex >= 0) {
            if (BrickPiece.images[this.imageIndex] == null) {
                BrickPiece.loadImages();
            }
            g.drawImage(BrickPiece.images[this.imageIndex], this.x, this.y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
