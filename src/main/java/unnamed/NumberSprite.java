package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Digit sprite sheet loader and number-string display utilities.
 */
public final class NumberSprite {

    // =========================================================================
    // Resources
    // =========================================================================

    /** Digit sprite sheet: ten equally wide glyphs, 0 to 9, side by side. */
    public static Image numberImage;

    /** Fixed permutation of the values 0 to 7. */
    public static int[] permutation = new int[] {0, 3, 6, 5, 2, 1, 4, 7};

    // =========================================================================
    // Lifecycle
    // =========================================================================

    /**
     * Loads the digit sprite sheet from resources.
     * Does nothing if it is already loaded.
     */
    public static void loadImage() {
        // The sheet is loaded only once; on failure numberImage stays null, so a later call
        // retries the load.
        if (numberImage == null) {
            try {
                numberImage = Image.createImage("/numbers.png");
            } catch (IOException e) {
                System.out.println("Load imgNumber error: " + e.toString());
            }
        }
    }

    /** Releases the digit sprite sheet. */
    public static void unloadImage() {
        numberImage = null;
    }

    /** Returns one of the eight drawRegion transforms, 0 to 7, at random. */
    public static int randomTransform() {
        return BattleScene.random.nextInt(permutation.length);
    }

    /** Draws a non-negative number left to right, 16 pixels per digit. */
    public static void drawNumber(Graphics graphics, int number, int x, int y) {
        if (number < 0) {
            return;
        }

        // Digits are read from the decimal string, so 305 draws glyphs 3, 0 and 5 at x, x + 16 and
        // x + 32.
        String numberString = number + "";

        for (int i = 0; i < numberString.length(); i++) {
            int digit = Integer.parseInt(numberString.charAt(i) + "");

            // Each glyph is one tenth of the sheet's width, so the digit value selects its slice
            // directly.
            graphics.drawRegion(numberImage, digit * numberImage.getWidth() / 10, 0, numberImage.getWidth() / 10, numberImage.getHeight(), 0, x + 16 * i, y, Graphics.LEFT | Graphics.TOP);

        }
    }

    /**
     * Draws a number below 1000 zero-padded to four digits, top to bottom,
     * 20 pixels per digit. Larger numbers draw nothing.
     */
    public static void drawPadded(Graphics graphics, int number, int x, int y) {
        // Negative numbers draw nothing.
        if (number < 0) {
            return;
        }

        // Numbers of 1000 or more keep the empty string and draw nothing. For example, 7 becomes
        // "0007" and 42 becomes "0042".
        String numberString = "";
        if (number < 10) {
            numberString = "000" + number;
        } else if (number < 100) {
            numberString = "00" + number;
        }else if (number < 1000) {
            numberString = "0" + number;
        }



        for (int i = 0; i < numberString.length(); i++) {
            int digit = Integer.parseInt(numberString.charAt(i) + "");

            graphics.drawRegion(numberImage, digit * numberImage.getWidth() / 10, 0, numberImage.getWidth() / 10, numberImage.getHeight(), 0, x, y + 20 * i, Graphics.LEFT | Graphics.TOP);

        }
    }

    /** Splits {@code str} by {@code delimiter}. Keeps trailing/intermediate empty parts. */
    public static String[] splitString(String str, String delimiter) {
        Vector vector = new Vector();
        
        int index;
        // Empty parts are kept: "a,,b" split on "," gives "a", "", "b", and a string without the
        // delimiter gives a single element.
        while ((index = str.indexOf(delimiter)) >= 0) {
            vector.addElement(str.substring(0, index));
            str = str.substring(index + delimiter.length());
        }
        // The remainder after the last delimiter is always added, so the result is never empty.
        vector.addElement(str);
        
        String[] arr = new String[vector.size()];
        if (vector.size() > 0) {
            for (int j = 0; j < vector.size(); j++) {
                arr[j] = (String) vector.elementAt(j);
            }
        }
        return arr;
    }
}
