/*
 * Checks FontPack's measuring and cutting with the medium font. Widths add up glyph by glyph,
 * wrapping keeps every word, and the cut-to-width helpers count the glyph that crosses the limit.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class FontPackTest {
    private final FontPack font = GameEngine.instance.mediumFont;

    @Test
    public void widthsAddUpWithThreeExtraPixelsASpaceAndNothingForMissingGlyphs() {
        int a = font.stringWidth("a");
        assertTrue(a > 0);
        assertEquals(a + font.stringWidth("b"), font.stringWidth("ab"));
        assertEquals(2 * a + font.stringWidth(" "), font.stringWidth("a a"));
        // A character with no glyph adds no width.
        assertEquals(a, font.stringWidth("a\u4e00"));
        for (FontPack f : new FontPack[] {font, GameEngine.instance.bigFont}) {
            // Every letter in this sample has a glyph in both fonts, and a space is wider than 3
            // pixels.
            for (char c : "Bạn muốn bật âm thanh? Đồ họa ©Sample Corp ỗ ự ỳ".toCharArray()) {
                assertTrue(String.valueOf(c), f.stringWidth(String.valueOf(c)) > (c == ' ' ? 3 : 0));
            }
        }
    }

    @Test
    public void wrappingBreaksBetweenWordsAndAtNewlines() {
        String text = "Người chơi dùng các phím 4: sang trái, 6: sang phải";
        String[] lines = font.wrapLines(text, 80);
        assertTrue(lines.length > 2);
        StringBuilder joined = new StringBuilder();
        for (String line : lines) {
            assertFalse(line, line.startsWith(" ") || line.endsWith(" "));
            // A line may pass 80 pixels only through its last glyph. Joining the lines with single
            // spaces gives back the text, so each break drops exactly one space.
            assertTrue(line, font.stringWidth(line.substring(0, line.length() - 1)) < 80);
            joined.append(joined.length() == 0 ? "" : " ").append(line);
        }
        assertEquals(text, joined.toString());
        assertArrayEquals(new String[] {"one", "two"}, font.wrapLines("one\ntwo", 200));
        String word = "abcdefghijklmnop";
        // A word wider than the limit is split without losing characters, and empty text gives
        // null.
        assertEquals(word, String.join("", font.wrapLines(word, font.stringWidth("abcd"))));
        assertNull(font.wrapLines("", 200));
    }

    @Test
    public void truncationCountsTheGlyphThatCrossesTheLimit() {
        int i = font.stringWidth("i");
        // At width i + 1 the first i fits and the second crosses the limit but is still counted,
        // so the result is 2.
        assertEquals(2, font.fitCharCount("iiii", i + 1));
        assertEquals(4, font.fitCharCount("iiii", 1000));
        String text = "abcdefghijklmnop";
        String cut = font.truncateWithDots(text, font.stringWidth("abcdefgh"));
        assertEquals("abcde...", cut);
        assertEquals(text, font.truncateWithDots(text, 1000));
        assertEquals("1abcdefgh", font.prefixWithFlag(text, font.stringWidth("abcdefgh")));
        assertEquals("0" + text, font.prefixWithFlag(text, 1000));
        // The flag is 1 when the text was cut and 0 when it was not. At width 0 only the flag is
        // left.
        assertEquals("0", font.prefixWithFlag(text, 0));
    }
}
