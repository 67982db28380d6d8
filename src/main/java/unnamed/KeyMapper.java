/*
 * Turns raw device key codes into game codes 0 to 20 and tracks how many update ticks each key is
 * held. mapKey first translates platform-specific codes according to GameEngine.platform, then
 * applies remapKey while the engine is running, then maps the result. A press sets the hold count
 * to 1, tickKeys raises it each frame, and any other action clears it. Screens read the counts
 * through isKeyHeld and getKeyTicks.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {

    /**
     * Holds the character of the raw code when that code is 32 or more, else the zero char.
     * remapKey reads it for letter keys.
     */
    public static char lastChar; // "\0"
	/**
	 * Indexed by game code 0 to 20: 0 means not held, 1 means just pressed, and higher values
	 * count ticks held.
	 */
	public static short[] keyHeldTicks = new short[21];
	
	/**
	 * Returns -1 and leaves all counts alone for unmapped codes. Example on platform 3 while
	 * running: raw 'q' (113) becomes -6, remapKey leaves it as is, and it maps to 19.
	 */
	public static int mapKey(int rawCode, short action) {
	    int code = -1;
	    KeyMapper.lastChar = (rawCode >= 32) ? (char) rawCode : '\0';

	    // ===== JOYSTICK MAPPING =====
	    if (GameEngine.platform == 5) {
	    	rawCode = mapJoystickKey(rawCode);
	    } else if (GameEngine.platform == 6) {
	        rawCode = mapSiemensKey(rawCode);
	    } else if (GameEngine.platform == 3) {
	        if (rawCode == 113 || rawCode == 35 || rawCode == 81) {
	            rawCode = -6; // [#]
	        } else if (rawCode == 112 || rawCode == 64 || rawCode == 80) {
	            rawCode = -7; // [@]
	        }
	    }

	    // ===== KEY REMAP FOR EMULATOR / SPECIAL MODELS =====
	    if (GameEngine.instance.running) {
	        // remapKey also turns number keys 2, 4, 5, 6 and 8 into direction and fire codes, so
	        // while running only 0, 1, 3, 7 and 9 reach the digit case.
	        rawCode = KeyMapper.remapKey(rawCode);
	    }

	    // ===== MAIN MAPPING =====
	    switch (rawCode) {
	        case 1: case -1:
	            code = 12; break; // UP

	        case 6: case -2:
	            code = 13; break; // DOWN

	        case 2: case -3:
	            code = 14; break; // LEFT

	        case 5: case -4:
	            code = 15; break; // RIGHT

	        case 10: case 13: case -5:
	            code = 18; break; // FIRE

	        case 8: case -8:
	            code = 16; break;

	        case Canvas.KEY_NUM0: case Canvas.KEY_NUM1: case Canvas.KEY_NUM2: case Canvas.KEY_NUM3: case Canvas.KEY_NUM4:
	        case Canvas.KEY_NUM5: case Canvas.KEY_NUM6: case Canvas.KEY_NUM7: case Canvas.KEY_NUM8: case Canvas.KEY_NUM9:
	            // KEY_NUM0 is '0' (48), so '7' (55) yields 7.
	            code = rawCode - Canvas.KEY_NUM0; break; // 0-9

	        case Canvas.KEY_POUND:
	            code = 10; break; // #

	        case Canvas.KEY_STAR:
	            code = 11; break; // *

			case -7:
	            code = 20; break;

			case -6:
	            code = 19; break;

	        case -11:
	            code = 17; break;
	    }

	    // ===== SAVE HOLD STATE =====
	    if (code != -1) {
	        // Only action -2 marks a press; every other action, such as the release value -3,
	        // clears the count.
	        KeyMapper.keyHeldTicks[code] = (short)((action != -2) ? 0 : 1);
	    }

	    return code;
	}

	/* Joy Mapping */
	private static int mapJoystickKey(int k) {
	    // Rewrites joystick codes into codes the main switch knows, e.g. -20 to -5 (fire) and -6
	    // to -2 (down). Unlisted codes pass through unchanged.
	    switch (k) {
	        case -2:  k = -3; break;   // Left
	        case -5:  k = -4; break;   // Right
	        case -6:  k = -2; break;   // Down
	        case -22: k = -7; break;
	        case -23: k = -8; break;
	        case -20: k = -5; break;   // FIRE
	        case -21: k = -6; break;
	    }
	    return k;
	}

	
	/* Joy Mapping */
	private static int mapSiemensKey(int k) {
	    // Does the same for platform 6, e.g. -59 becomes -1 (up) and -26 becomes -5 (fire).
	    switch (k) {
	        case -4:  k = -7; break;
	        case -59: k = -1; break;
	        case -60: k = -2; break;
	        case -61: k = -3; break;
	        case -62: k = -4; break;
	        case -1:  k = -6; break;
	        case -26: k = -5; break;
	    }
	    return k;
	}

	/* Key Mapping */
	private static int remapKey(int k) {

	    // Remap theo model riêng
	    if (GameEngine.needsKeyRemap) {

	        // Letter remapping works from lastChar rather than k, so it applies only when the raw
	        // code was a printable character. Case is folded so 'd' and 'D' act alike.
	        int c = KeyMapper.lastChar;

	        // lowercase -> uppercase
	        if (c >= 97 && c <= 122) {
	            c -= 32;
	        }

	        // Maui
	        if (GameEngine.platform == 4) {
	            switch (c) {
	                case 68: k = -5; break; // D
	                case 88: k = -2; break; // X
	                case 70: k = -4; break; // F
	                case 69: k = -1; break; // E
	                case 83: k = -3; break; // S
	            }
	            // Nokia
	        } else if (GameEngine.platform == 1) {
	            switch (c) {
	                case 71: k = -5; break; // G
	                case 66: k = -2; break; // B
	                case 72: k = -4; break; // H
	                case 84: k = -1; break; // T
	                case 70: k = -3; break; // F
	            }
	            // Samsung
	        } else if (GameEngine.platform == 7) {
	            switch (c) {
	                case 82: k = -1; break; // R
	                case 67: k = -2; break; // C
	                case 68: k = -3; break; // D
	                case 71: k = -4; break; // G
	                case 70: k = -5; break; // F
	            }
	        }
	    }

	    // Mandatory final remap
	    switch (k) {
	        // This step runs regardless of needsKeyRemap, so keypad digits double as directions
	        // and 5 as fire.
	        case Canvas.KEY_NUM2: k = -1; break;
	        case Canvas.KEY_NUM8: k = -2; break;
	        case Canvas.KEY_NUM4: k = -3; break;
	        case Canvas.KEY_NUM5: k = -5; break;
	        case Canvas.KEY_NUM6: k = -4; break;
	    }

	    return k;
	}


	/**
	 * key must be 0 to 20; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean isKeyHeld(short key) {
		return KeyMapper.keyHeldTicks[key] > 0;
	}
	
	public static int getKeyTicks(short key) {
		return KeyMapper.keyHeldTicks[key];
	}

	public static void resetKeys() {
		for (int i = 0; i < 21; i++) {
			keyHeldTicks[i] = 0;
		}
    }
    
    public static void clearKey(short key){
        keyHeldTicks[key] = 0;
    }

    /**
     * Counts stop at 32767, the short maximum, so a long hold never wraps negative and still reads
     * as held.
     */
    public static void tickKeys() {
		for (int i = 0; i < 21; i++) {
			// nếu phím đang giữ
			if (keyHeldTicks[i] > 0 && keyHeldTicks[i] < 32767) { 
				keyHeldTicks[i]++;   // tăng tick
			}
		}
	}
}
