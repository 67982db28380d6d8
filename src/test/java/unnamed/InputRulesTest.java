/*
 * Checks KeyMapper's map from phone key codes to game keys and its held-key tick counts. It also
 * checks the extra remaps detectPlatform turns on for each platform, and HitBoxes hit testing.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class InputRulesTest {
    private static int press(int code) {
        // -2 marks a press; -3 marks a release.
        return KeyMapper.mapKey(code, (short) -2);
    }

    @Test
    public void phoneKeysMapToGameKeysAndDigitsStayDigitsWhileTyping() {
        // Arrow keys and digits 2, 8, 4, 6 and 5 give the same game keys, 12 to 15 and 18. Other
        // digits keep their value, and an unknown code gives -1.
        int[][] pairs = {{UP, 12}, {DOWN, 13}, {LEFT, 14}, {RIGHT, 15}, {FIRE, 18}, {SOFT_LEFT, 19}, {SOFT_RIGHT, 20},
            {'#', 10}, {'*', 11}, {'2', 12}, {'8', 13}, {'4', 14}, {'6', 15}, {'5', 18}, {'0', 0}, {'9', 9}, {-8, 16}, {'x', -1}};
        for (int[] pair : pairs) {
            assertEquals(String.valueOf(pair[0]), pair[1], press(pair[0]));
        }
        // After pause() digits map to themselves. running is set back so later tests see a running
        // engine.
        GameEngine.instance.pause();
        assertEquals(2, press('2'));
        assertEquals(5, press('5'));
        GameEngine.instance.running = true;
    }

    @Test
    public void heldKeysCountTicksUntilReleased() {
        KeyMapper.resetKeys();
        press(FIRE);
        assertTrue(KeyMapper.isKeyHeld((short) 18));
        KeyMapper.tickKeys();
        KeyMapper.tickKeys();
        // The press counts as one tick and each tickKeys adds one, so the count is 3.
        assertEquals(3, KeyMapper.getKeyTicks((short) 18));
        KeyMapper.mapKey(FIRE, (short) -3);
        assertFalse(KeyMapper.isKeyHeld((short) 18));
    }

    @Test
    public void platformsRemapTheirOwnKeys() {
        try {
            // Each platform string adds its own letter or code remaps. With -20 passed, platform 5
            // maps -20 to FIRE's 18, and -2 gives left instead of down.
            GameEngine.instance.detectPlatform(true, "NokiaE61", -5, "1", false);
            assertEquals(1, GameEngine.platform);
            assertTrue(GameEngine.needsKeyRemap);
            assertEquals(18, press('g'));
            assertEquals(12, press('T'));
            GameEngine.instance.detectPlatform(true, "MAUI", -5, "1", false);
            assertEquals(4, GameEngine.platform);
            assertEquals(13, press('x'));
            GameEngine.instance.detectPlatform(true, "X", -20, "1", false);
            assertEquals(5, GameEngine.platform);
            assertEquals(18, press(-20));
            assertEquals(14, press(-2));
            GameEngine.instance.detectPlatform(true, "RIM", -5, "1", false);
            assertEquals(19, press('q'));
            assertEquals(20, press('p'));
            GameEngine.instance.detectPlatform(true, "SIE-EL71", -5, "1", false);
            assertEquals(12, press(-59));
        } finally {
            // A null platform string in finally restores the standard map for later tests.
            GameEngine.instance.detectPlatform(true, null, -5, "1", false);
        }
    }

    @Test
    public void hitBoxesIncludeTheirEdgesAndTheFirstAddedWins() {
        HitBoxes.clearHitBoxes();
        HitBoxes.addHitBox(1, 10, 10, 20, 20);
        HitBoxes.addHitBox(2, 20, 20, 20, 20);
        assertEquals(1, HitBoxes.hitTest(10, 10));
        // Boxes include both edges, 10 to 30 and 20 to 40, and in the overlap the box added first
        // wins.
        assertEquals(1, HitBoxes.hitTest(30, 30));
        assertEquals(2, HitBoxes.hitTest(31, 31));
        assertEquals(2, HitBoxes.hitTest(40, 40));
        assertEquals(-1, HitBoxes.hitTest(41, 40));
        assertEquals(-1, HitBoxes.hitTest(9, 10));
        HitBoxes.clearHitBoxes();
        assertEquals(-1, HitBoxes.hitTest(10, 10));
    }
}
