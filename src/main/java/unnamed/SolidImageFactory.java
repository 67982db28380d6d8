/*
 * Builds a width-by-height image filled with one ARGB pixel, with alpha in the top byte over rgb
 * and transparency kept.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SolidImageFactory {

    public static Image createSolidImage(int width, int height, int rgb, int alpha) {
        int[] data = new int[width * height];

        for (int i = 0; i < data.length; i++) {
            data[i] = (alpha << 24) | rgb;
        }
        return Image.createRGBImage(data, width, height, true);
    }
}
