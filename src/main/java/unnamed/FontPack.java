/*
 * Loads a bitmap font from a classpath resource, then draws, measures, truncates and wraps strings
 * with it. The constructor reads every glyph once into parallel arrays sorted by character code,
 * which findGlyph binary-searches. drawString unpacks each glyph's 1- or 2-bit pixels into the
 * shared glyphBuffer and blits it with drawRGB in fillColor. Every width routine uses the same
 * rule as drawing: the glyph's advance, plus 3 pixels per space. If the resource is missing,
 * glyphCount stays 0, every lookup misses, and only spaces add width.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class FontPack {
    /**
     * Height in pixels of every glyph, read from the font header; drawRGB uses it as the row
     * count.
     */
    public int glyphSize = 0;
    public int fillColor = -16777216;
    public int shadowColor = -1118482;
    public boolean shadowEnabled = false;

    private int glyphCount = 0;
    private char[] glyphChars = null;
    /**
     * Scratch ARGB buffer reused for every drawn glyph, sized for glyphs up to twice as wide as
     * glyphSize.
     */
    private int[] glyphBuffer = null;
    private byte[] glyphAdvance = null;
    private byte[][] glyphBitmaps = null;
    
    /**
     * Unpacking parameters set by loadFont: pixelShift turns a pixel index into a byte index,
     * pixelMask picks the pixel's slot in that byte, bitOrder scales the slot to a bit offset and
     * valueMask extracts the value.
     */
    private int bitsPerPixel = 1;
    private int pixelShift = 0;
    private int pixelMask = 0;
    private int valueMask = 0;
    private int bitOrder = 0;

    public FontPack(String filename) {
        loadFont(filename);
    }

    private boolean loadFont(String filename) {
        System.out.println("LoadFont LoadFont");
        // Class.getResourceAsStream resolves a name without a leading slash relative to the
        // class's package, so the slash makes the name absolute.
        if (filename.charAt(0) != '/') {
            filename = "/" + filename;
        }
        
        try {
            InputStream resource;
            if ((resource = "".getClass().getResourceAsStream(filename)) == null) {
                return false;
            }
            // readFully waits for every byte a read may return in parts, and throws at the end.
            DataInputStream is = new DataInputStream(resource);
            
            // Load font header
            this.glyphCount = is.read();
            if (this.glyphCount == -1) {
                return false;
            }
            
            int highByte;
            if ((highByte = is.read()) == -1) {
                return false;
            }
            
            // The glyph count is little-endian: low byte first, then high byte.
            this.glyphCount |= highByte << 8;
            this.glyphChars = new char[this.glyphCount];
            this.glyphAdvance = new byte[this.glyphCount];
            this.glyphBitmaps = new byte[this.glyphCount][];
            
            this.glyphSize = is.read();
            if (this.glyphSize == -1) {
                return false;
            }
            
            this.glyphBuffer = new int[this.glyphSize * this.glyphSize * 2];
            this.bitsPerPixel = is.read();
            // The shift is 3 for 1 bit per pixel (8 pixels per byte) and 2 for 2 bits (4 pixels
            // per byte); the masks below match those two cases.
            this.pixelShift = 4 - this.bitsPerPixel;
            
            if (this.bitsPerPixel == 1) {
                this.pixelMask = 7;
                this.valueMask = 1;
                this.bitOrder = 0;
            } else {
                this.pixelMask = 3;
                this.valueMask = 3;
                this.bitOrder = 1;
            }
            
            int bytesRead = 0;
            byte[] charBuffer = new byte[2];
            
            // Load character definitions
            for (int i = 0; i < this.glyphCount; i++) {
                is.readFully(charBuffer, 0, 2);
                
                // Character codes are little-endian too, and must come in ascending order for
                // findGlyph's binary search.
                this.glyphChars[i] = (char)((charBuffer[0] & 255) | (charBuffer[1] & 255) << 8);
                
                if ((bytesRead = is.read()) == -1) {
                    return false;
                }
                
                this.glyphAdvance[i] = (byte)bytesRead;
                // The bitmap holds advance × glyphSize pixels plus one spare byte; advance 6,
                // glyphSize 12 at 1 bit per pixel gives 72 >> 3 = 9, so 10 bytes are read.
                int bitmapSize = 1 + (this.glyphAdvance[i] * this.glyphSize >> this.pixelShift);
                this.glyphBitmaps[i] = new byte[bitmapSize];
                
                is.readFully(this.glyphBitmaps[i], 0, bitmapSize);
            }
            
            is.close();
            return true;
        } catch (Exception e) {
            // Any exception ends the load with false, and the fields keep whatever was read before
            // it.
            System.out.println("ERROR : " + e.toString());
            return false;
        }
    }

    private void setFillColor(int color) {
        // Forces the alpha byte to opaque so drawRGB, which processes alpha, shows the colour;
        // callers may pass plain 0xRRGGBB.
        this.fillColor = color | -16777216;
    }

    private int drawGlyph(Graphics g, char ch, int x, int y) {
        int glyphIndex;
        if ((glyphIndex = findGlyph(ch)) == -1) {
            return 0;
        }
        
        renderGlyph(glyphIndex, this.glyphBuffer);
        byte advance = this.glyphAdvance[glyphIndex];
        // Scan length equal to the advance matches renderGlyph's row-major layout of advance
        // pixels per row.
        g.drawRGB(this.glyphBuffer, 0, advance, x, y, advance, this.glyphSize, true);
        
        return advance;
    }

    private int glyphWidth(char ch) {
        int glyphIndex;
        if ((glyphIndex = findGlyph(ch)) == -1) {
            return 0;
        }
        
        return this.glyphAdvance[glyphIndex];
    }

    /**
     * Returns the glyph index or -1; with no glyphs, end starts at -1 and the loop never runs.
     */
    private int findGlyph(char ch) {
        int start = 0;
        int end = this.glyphCount - 1;
        int mid = 0;
        
        while (start <= end) {
            mid = start + end >> 1;
            if (this.glyphChars[mid] == ch) {
                return mid;
            }
            
            if (this.glyphChars[mid] < ch) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        
        return -1;
    }

    /**
     * Pixel i sits in byte i >> pixelShift at bit offset (i & pixelMask) << bitOrder, so at 2 bits
     * per pixel i = 5 gives byte 1, offset 2. Value 1 becomes the fill colour, value 2 the shadow
     * colour when enabled, and anything else 0, which drawRGB treats as transparent.
     */
    private void renderGlyph(int glyphIndex, int[] pixels) {
        int pixelCount = this.glyphSize * this.glyphAdvance[glyphIndex];
        int bitIndex = 0;
        int bitPosition = 0;
        
        if (pixels == null) {
            pixels = new int[pixelCount];
        }
        
        for (int i = 0; i < pixelCount; i++) {
            bitIndex = i >> this.pixelShift;
            bitPosition = (i & this.pixelMask) << this.bitOrder;
            
            if ((this.glyphBitmaps[glyphIndex][bitIndex] >> bitPosition & this.valueMask) == 1) {
                pixels[i] = this.fillColor | 251658240;
            } else if (this.shadowEnabled && (this.glyphBitmaps[glyphIndex][bitIndex] >> bitPosition & this.valueMask) == 2) {
                pixels[i] = this.shadowColor | 251658240;
            } else {
                pixels[i] = 0;
            }
        }
    }

    /**
     * align 1 takes x as the right edge and align 2 as the centre; any other value draws
     * left-aligned. A width of 14 with align 2 and x = 100 starts at 93.
     */
    public final void drawString(Graphics g, String str, int x, int y, int align, int color) {
        if (str == null || str.length() == 0) {
            return;
        }
        
        if (align == 1) {
            x -= stringWidth(str);
        } else if (align == 2) {
            x -= stringWidth(str) >> 1;
        }
        
        setFillColor(color);
        
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            drawGlyph(g, ch, x, y);
            x += glyphWidth(ch);
            
            // A space gets 3 pixels on top of the space glyph's advance, which is 0 when the font
            // has no space glyph.
            if (ch == ' ') {
                x += 3;
            }
        }
    }

    public final int stringWidth(String str) {
        int width = 0;
        
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            width += glyphWidth(ch);
            
            if (ch == ' ') {
                width += 3;
            }
        }
        
        return width;
    }

    /**
     * The fitting prefix gets "1" in front when str was cut and "0" when it is whole; if nothing
     * fits, including for an empty str, the result is just "0".
     */
    public final String prefixWithFlag(String str, int maxWidth) {
        int trimPos;
        if ((trimPos = fitCharCount(str, maxWidth)) == 0) {
            return "0";
        }
        
        return (trimPos < str.length() ? "1" : "0") + str.substring(0, trimPos);
    }

    /**
     * A cut str loses its last three fitting characters to "...", so 10 fitting characters keep 7.
     * With 3 or fewer, the prefix is returned without dots.
     */
    public final String truncateWithDots(String str, int maxWidth) {
        int trimPos;
        if ((trimPos = fitCharCount(str, maxWidth)) == 0) {
            return "";
        }
        
        if (trimPos < str.length()) {
            if (trimPos > 3) {
                return str.substring(0, trimPos - 3) + "...";
            }
            
            return str.substring(0, trimPos);
        }
        
        return str;
    }

    /**
     * The width is tested before each character is added, so the last one counted may cross
     * maxWidth. With 5-pixel glyphs and maxWidth 12 the widths run 5, 10, 15 and 3 is returned;
     * maxWidth 0 or less gives 0.
     */
    public final int fitCharCount(String str, int maxWidth) {
        int width = 0;
        int charCount = 0;
        
        for (charCount = 0; charCount < str.length() && width < maxWidth; charCount++) {
            char ch = str.charAt(charCount);
            width += glyphWidth(ch);
            
            if (ch == ' ') {
                width += 3;
            }
        }
        
        return charCount;
    }

    public final String[] wrapLines(String str, int maxWidth) {
        if (str == null || str.length() == 0) {
            return null;
        }
        
        Vector lines = new Vector();
        int strLength = str.length();
        String currentLine = "";
        int lineStart = 0;
        int lineEnd = 0;
        
        do {
            // As in fitCharCount, a line may end one character past maxWidth, and a newline ends
            // it without being copied.
            while (stringWidth(currentLine) < maxWidth && str.charAt(lineEnd) != '\n') {
                currentLine += str.charAt(lineEnd);
                
                if (++lineEnd == strLength) {
                    break;
                }
            }
            
            // A stop inside a word walks lineEnd back to the first space that directly follows a
            // non-space. "hello world" overflowing at 'r' stops after "hello"; a word wider than
            // the line finds no such space and is cut where it overflowed.
            if (lineEnd < strLength && str.charAt(lineEnd) != ' ' && str.charAt(lineEnd) != '\n') {
                int temp = lineEnd;
                
                while (lineEnd != lineStart && (str.charAt(lineEnd - 1) == ' ' || str.charAt(lineEnd) != ' ')) {
                    lineEnd--;
                }
                
                if (lineEnd == lineStart) {
                    lineEnd = temp;
                }
            }
            
            lines.addElement(str.substring(lineStart, lineEnd));
            
            if (lineEnd == strLength) {
                break;
            }
            
            // A space or newline at lineEnd is not copied into any line, and spaces after it are
            // skipped; a word cut at the overflow goes on from lineEnd.
            for (lineStart = lineEnd + (str.charAt(lineEnd) == ' ' || str.charAt(lineEnd) == '\n' ? 1 : 0); lineStart < strLength && str.charAt(lineStart) == ' '; lineStart++) {
            }
            
            if (lineStart == strLength) {
                break;
            }
            
            lineEnd = lineStart;
            currentLine = "";
        } while (true);
        
        String[] result = new String[lines.size()];
        
        for (int i = 0; i < lines.size(); i++) {
            result[i] = (String)lines.elementAt(i);
        }
        
        return result;
    }
}
