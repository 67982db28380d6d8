/*
 * Implements a phone-style text field. Keypad keys 0 to 9 give letters by multi-tap or plain
 * digits, a full keyboard supplies characters through KeyMapper.lastChar, and a password field
 * shows '*' except for the character just typed. handleKey edits text and cursorPos, and
 * refreshDisplay then adjusts scrollX so the cursor stays visible. paint draws with GameEngine's
 * mediumFont, and tick must run every frame, since its countdowns end multi-tap cycles, re-mask
 * passwords and time the cursor blink.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextInputField {
    // Mode index: 0 = lowercase (abc), 1 = uppercase (ABC), 2 = numeric (123)
    
    public static TextInputField activeInput = null;
    
    /**
     * Indexed by keypad digit; each repeat press steps through that key's string. A digits-only
     * field leaves it null and never reads it.
     */
    private String[] currentKeys = null;
    private String[] lowerCaseKeys = {
        " 0",
        ".,?!\"1-()@/:*+<=>;_$%&",
        "abc2",
        "def3",
        "ghi4",
        "jkl5",
        "mno6",
        "pqrs7",
        "tuv8",
        "wxyz9"
    };
    
    private String[] upperCaseKeys = {
        " 0",
        ".,?!\"1-()@/:*+<=>;_$%&",
        "ABC2",
        "DEF3",
        "GHI4",
        "JKL5",
        "MNO6",
        "PQRS7",
        "TUV8",
        "WXYZ9"
    };
    
    private String[] modeNames = {"abc", "ABC", "123"};

    /**
     * modeIndex chooses the label and letter case; inputMode decides what digit keys do (0
     * multi-tap, 1 plain digits), and savedMode holds the inputMode restored on leaving mode 2.
     */
    private int modeIndex = 0;
    private int savedMode = 0;
    public String text = "";
    
    private boolean isPassword = false;
    /**
     * One character per character of text, '*' or the revealed one; kept only for password fields.
     */
    private String maskedText = "";
    private String displayText = "";
    private int cursorPos = 0;
    private int frameCounter = 0;
    private int maxLength = 255;
    /**
     * Pixel offset of the text, 0 or negative after refreshDisplay.
     */
    private int scrollX = 0;
    /**
     * Compared with the next keypad key to decide whether multi-tap cycles; -43 is stored to end a
     * cycle.
     */
    private int lastKey = -1983;
    /**
     * Set to 14 by typing and counted down by tick; while above 0, a repeated key keeps cycling
     * and a password shows its last character.
     */
    private int maskRevealTimer = 0;
    private int multiTapIndex = 0;
    private int cursorBlinkTimer = 10;
    
    public int height = 0;
    public int width = 0;
    public int x = 0;
    public int y = 0;
    public int textColor = 0;
    public boolean hasFocus = false;
    /**
     * Set once a key arrives with a pending KeyMapper character; nothing in this class clears it.
     */
    public boolean fullKeyboard = false;
    public int inputMode = 0;
    public boolean isNumericOnly = false;

    public final void setBounds(int x, int y, int width, int height, int textColor) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.textColor = textColor;
    }

    public final void activate() {
        this.hasFocus = true;
        activeInput = this;
        if (SoundPlayer.instance != null) {
            SoundPlayer.instance.setInputMode(this.modeIndex);
        }
    }

    /**
     * Mode 1 makes a digits-only field and mode 2 a password with lowercase multi-tap; other modes
     * copy into inputMode with lowercase letters. The cursor starts after the initial text.
     */
    public TextInputField(String initText, int maxLen, int mode) {
        if (mode != 1) {
            this.currentKeys = this.lowerCaseKeys;
        } else {
            this.modeIndex = 2;
        }
        this.isNumericOnly = this.modeIndex == 2;
        
        this.text = initText;
        this.maxLength = maxLen;
        this.savedMode = mode;
        this.inputMode = mode;
        
        if (mode == 2) {
            this.savedMode = 0;
            this.inputMode = 0;
            this.isPassword = true;
            updateMaskedText();
            this.displayText = this.maskedText;
        }
        
        this.cursorPos = initText.length();
    }

    /**
     * Cuts text and, for a password, maskedText at the same place, keeping both the same length.
     */
    private void backspace() {
        if (this.cursorPos > 0 && this.text.length() > 0) {
            this.text = this.text.substring(0, this.cursorPos - 1) + 
                       this.text.substring(this.cursorPos, this.text.length());
            
            if (this.isPassword) {
                this.maskedText = this.maskedText.substring(0, this.cursorPos - 1) + 
                                 this.maskedText.substring(this.cursorPos, this.maskedText.length());
            }
            
            this.cursorPos--;
            refreshDisplay();
        }
    }

    /**
     * fieldWidth is what remains after 7 pixels of padding on each side of the mode label. A
     * scrolled text that now ends early is pulled back to the right edge, the cursor is then kept
     * inside the field, and scrollX is capped at 0. With fieldWidth 100 and the cursor after 150
     * pixels of text, scrollX becomes -50.
     */
    public final void refreshDisplay() {
        this.displayText = this.isPassword ? this.maskedText : this.text;
        
        int fieldWidth = this.width - 7 - GameEngine.instance.mediumFont.stringWidth(this.modeNames[this.modeIndex]) - 7;
        int textWidth = GameEngine.instance.mediumFont.stringWidth(this.displayText);
        int cursorOffset = GameEngine.instance.mediumFont.stringWidth(this.displayText.substring(0, this.cursorPos));
        
        if (this.scrollX < 0 && textWidth + this.scrollX < fieldWidth) {
            this.scrollX = fieldWidth - textWidth;
        }
        
        if (this.scrollX + cursorOffset <= 0) {
            this.scrollX = -cursorOffset;
        } else if (this.scrollX + cursorOffset >= fieldWidth) {
            this.scrollX = fieldWidth - cursorOffset;
        }
        
        if (this.scrollX > 0) {
            this.scrollX = 0;
        }
    }

    /**
     * Inserts at the cursor; a full field ignores the character rather than overwriting.
     */
    private void insertChar(int ch) {
        try {
            if (this.text.length() >= this.maxLength) {
                return;
            }
            
            String newText = this.text.substring(0, this.cursorPos) + (char)ch;
            if (this.cursorPos < this.text.length()) {
                newText += this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = newText;
            
            this.cursorPos++;
            updateMaskedText();
            refreshDisplay();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * A repeat of lastKey replaces the character before the cursor with the key's next one, so key
     * 2 gives a, b, c, 2, a without moving the cursor. A new key inserts its first character. Both
     * restart maskRevealTimer, whose end in tick closes the cycle.
     */
    private void insertMultiTap(int key) {
        if (this.cursorPos == 0 && this.text.length() == this.maxLength) {
            this.lastKey = -43;
        } else if (key == this.lastKey) {
            this.multiTapIndex = (this.multiTapIndex + 1) % this.currentKeys[key].length();
            
            String newText = this.text.substring(0, this.cursorPos - 1) + 
                       this.currentKeys[key].charAt(this.multiTapIndex);
            
            if (this.cursorPos < this.text.length()) {
                newText += this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = newText;
            
            this.maskRevealTimer = 14;
            updateMaskedText();
        } else if (this.text.length() <= this.maxLength) {
            int oldLength = this.text.length();
            this.multiTapIndex = 0;
            String newText = this.text.substring(0, this.cursorPos - 
                                          (this.text.length() == this.maxLength ? 1 : 0)) +
                       this.currentKeys[key].charAt(this.multiTapIndex);
            
            if (this.cursorPos < this.text.length()) {
                newText += this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = newText;
            
            this.maskRevealTimer = 14;
            
            // The cursor moves past the new character unless the field was already full and the
            // character before the cursor was overwritten. With maxLength 3, "ab" plus a key gives
            // "abc" with the cursor at 3, and a further new key overwrites the 'c'.
            if (this.text.length() > oldLength) {
                this.cursorPos++;
            }
            
            updateMaskedText();
            refreshDisplay();
        }
        
        this.lastKey = key;
    }

    private void insertDigit(int digit) {
        // A full field with the cursor at the start takes no input, as in multi-tap.
        if (this.text.length() <= this.maxLength && (this.cursorPos > 0 || this.text.length() < this.maxLength)) {
            int oldLength = this.text.length();
            String newText = this.text.substring(0, this.cursorPos - 
                                          (this.text.length() == this.maxLength ? 1 : 0)) +
                       String.valueOf(digit);
            
            if (this.cursorPos < this.text.length()) {
                newText += this.text.substring(this.cursorPos, this.text.length());
            }
            this.text = newText;
            
            this.maskRevealTimer = 14;
            
            if (this.text.length() > oldLength) {
                this.cursorPos++;
            }
            
            updateMaskedText();
            refreshDisplay();
        }
    }

    private void changeMode(int mode) {
        setMode(mode);
        SoundPlayer.instance.setInputMode(mode);
    }

    /**
     * Modes 0 and 1 restore inputMode and pick the case table. Mode 2 switches to plain digits
     * only from multi-tap or for a password, saving inputMode first. Cycling abc, ABC, 123 on a
     * plain field gives inputMode 0, 0, 1, then 0 again.
     */
    public final void setMode(int mode) {
        if (mode == 0) {
            this.inputMode = this.savedMode;
            this.currentKeys = this.lowerCaseKeys;
        } else if (mode == 1) {
            this.inputMode = this.savedMode;
            this.currentKeys = this.upperCaseKeys;
        } else if (mode == 2 && (this.inputMode == 0 || this.isPassword)) {
            this.savedMode = this.inputMode;
            this.inputMode = 1;
        }
        
        this.modeIndex = mode;
    }

    public final void handlePointer(int px, int py) {
        if (this.displayText == null) {
            return;
        }
        
        if (px >= this.x && px <= this.x + this.width &&
            py >= this.y && py <= this.y + this.height) {
            // px becomes an offset into the scrolled text. fitCharCount counts the character that
            // crosses it, so a tap inside a character puts the cursor after it: with 5-pixel
            // glyphs, px 3 gives 1 and px 7 gives 2.
            px -= this.x + 7;
            px -= this.scrollX;
            // Moving the cursor ends the current multi-tap character, as the cursor keys do.
            this.multiTapIndex = 0;
            this.lastKey = -43;
            
            int charIndex;
            if ((charIndex = GameEngine.instance.mediumFont.fitCharCount(this.displayText, px)) < 0) {
                this.cursorPos = 0;
            } else if (charIndex >= this.displayText.length()) {
                this.cursorPos = this.displayText.length();
            } else {
                this.cursorPos = charIndex;
            }
            
            refreshDisplay();
        }
    }

    /**
     * Returns false for the caller to handle keys 18 and 19, keys 12 and 13, and, without focus,
     * keys other than 10, 11 and full-keyboard characters; true means consumed.
     */
    public final boolean handleKey(int key) {
        // Key codes of a password field are not logged
        if (!this.isPassword) {
            System.out.println("TextInput Key=" + key);
        }
        
        // Key 10 cycles the modes unless the field is digits-only, and clears any pending keyboard
        // character.
        if (key == 10) {
            System.out.println("Mode=" + this.modeNames[this.modeIndex]);
            
            if (this.isNumericOnly) {
                return true;
            }
            
            this.modeIndex++;
            if (this.modeIndex >= this.modeNames.length) {
                this.modeIndex = 0;
            }
            
            changeMode(this.modeIndex);
            KeyMapper.lastChar = 0;
            return true;
        }
        
        if (key == 11) {
            KeyMapper.lastChar = 0;
            return true;
        }
        
        if (key == -1 && KeyMapper.lastChar != 0) {
            this.fullKeyboard = true;
        }
        
        if (this.fullKeyboard) {
            if (KeyMapper.lastChar == '-') {
                // If lastKey still holds '-' and maskRevealTimer is below 14, the character before
                // the cursor becomes '_' instead of a second '-' being typed. lastKey then
                // changes, so the next '-' is inserted normally.
                if (KeyMapper.lastChar == this.lastKey && this.maskRevealTimer < 14) {
                    this.text = this.text.substring(0, this.cursorPos - 1) + '_' + this.text.substring(this.cursorPos);
                    this.displayText = this.text;
                    updateMaskedText();
                    refreshDisplay();
                    this.lastKey = -1984;
                    KeyMapper.lastChar = 0;
                    return true;
                }
                this.lastKey = '-';
            }
            
            if (KeyMapper.lastChar >= ' ') {
                if (this.isPassword) {
                    this.maskRevealTimer = 14;
                }
                
                // In digit mode, only '0' to '9' from the full keyboard are typed; other
                // characters are consumed.
                if (this.inputMode == 1) {
                    if (KeyMapper.lastChar >= '0' && KeyMapper.lastChar <= '9') {
                        insertChar(KeyMapper.lastChar);
                        KeyMapper.lastChar = 0;
                    }
                    return true;
                }
                
                // abc and ABC force the case; modeIndex 2 keeps the character as given.
                if (this.modeIndex == 0) {
                    KeyMapper.lastChar = String.valueOf(KeyMapper.lastChar).toLowerCase().charAt(0);
                } else if (this.modeIndex == 1) {
                    KeyMapper.lastChar = String.valueOf(KeyMapper.lastChar).toUpperCase().charAt(0);
                }
                
                insertChar(KeyMapper.lastChar);
                KeyMapper.lastChar = 0;
                return true;
            }
        }
        
        if (!this.hasFocus) {
            return false;
        }
        
        if (key >= 0 && key <= 9) {
            if (this.inputMode == 0) {
                insertMultiTap(key);
            } else if (this.inputMode == 1) {
                insertDigit(key);
            }
            return true;
        }
        
        if (key == 18 || key == 19) {
            return false;
        }
        
        if (key == 12 || key == 13) {
            // Up (12) or Down (13): give up focus
            this.hasFocus = false;
            return false;
        }
        
        // Every key from here ends a multi-tap cycle, so the next keypad press starts a new
        // character.
        this.multiTapIndex = 0;
        this.lastKey = -43;
        
        // 14 and 15 move the cursor one place and keep it lit for 10 ticks.
        if (key == 14) {
            if (this.cursorPos > 0) {
                this.cursorPos--;
                refreshDisplay();
                this.cursorBlinkTimer = 10;
            }
            return true;
        }
        
        if (key == 15) {
            if (this.cursorPos < this.text.length()) {
                this.cursorPos++;
                refreshDisplay();
                this.cursorBlinkTimer = 10;
            }
            return true;
        }
        
        // Keys 16 and 20 delete before the cursor; any other key is only recorded in lastKey.
        if (key != 16 && key != 20) {
            this.lastKey = key;
            return true;
        }
        
        backspace();
        return true;
    }

    /**
     * Draws the mode label in grey 5 pixels from the right edge and the text clipped between the
     * left pad and the label. The cursor is a 6 by 2 blue bar below the text, lit while either
     * timer runs and otherwise blinking 5 frames on, 5 off. The clip is then reset to the whole
     * screen, not to its earlier value.
     */
    public final void paint(Graphics g) {
        this.displayText = this.isPassword ? this.maskedText : this.text;
        
        // Draw mode text (abc, ABC, 123) on the right side
        GameEngine.instance.mediumFont.drawString(g, this.modeNames[this.modeIndex], 
            this.x + this.width - 5 - GameEngine.instance.mediumFont.stringWidth(this.modeNames[this.modeIndex]), 
            this.y + (this.height - GameEngine.instance.mediumFont.glyphSize) / 2, 0, 
            10066329);  // Gray color for mode indicator
        
        // Set clip region to exclude mode text area
        g.setClip(this.x + 7, this.y + 2, 
            this.width - 15 - GameEngine.instance.mediumFont.stringWidth(this.modeNames[this.modeIndex]), 
            this.height - 2);
        
        // Draw main text starting from left edge
        GameEngine.instance.mediumFont.drawString(g, this.displayText, 
            this.x + 7 + this.scrollX, 
            this.y + (this.height - GameEngine.instance.mediumFont.glyphSize) / 2, 0, 
            this.textColor);
        
        if (this.hasFocus && (this.maskRevealTimer > 0 || 
            this.cursorBlinkTimer > 0 || this.frameCounter / 5 % 2 == 0)) {
            g.setColor(255);
            g.fillRect(7 + this.scrollX + this.x + 
                GameEngine.instance.mediumFont.stringWidth(this.displayText.substring(0, this.cursorPos)), 
                this.y + (this.height + GameEngine.instance.mediumFont.glyphSize) / 2, 6, 2);
        }
        
        // Restore full clip region
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
    }

    /**
     * While maskRevealTimer runs, the character before the cursor shows in clear: "abc" with the
     * cursor at 3 gives "**c", and "***" once the timer ends.
     */
    private void updateMaskedText() {
        if (this.isPassword) {
            this.maskedText = "";
            
            for (int i = 0; i < this.text.length(); i++) {
                this.maskedText += "*";
            }
            
            if (this.maskRevealTimer > 0) {
                if (this.cursorPos > 0) {
                    this.maskedText = this.maskedText.substring(0, this.cursorPos - 1) +
                                   this.text.charAt(this.cursorPos - 1) + 
                                   this.maskedText.substring(this.cursorPos, this.maskedText.length());
                }
            }
        }
    }

    /**
     * When the reveal timer reaches 0, the multi-tap cycle ends and the revealed password
     * character is hidden again.
     */
    public final void tick() {
        this.frameCounter++;
        
        if (this.maskRevealTimer > 0) {
            this.maskRevealTimer--;
            if (this.maskRevealTimer == 0) {
                this.multiTapIndex = 0;
                this.lastKey = -43;
                updateMaskedText();
            }
        }
        
        if (this.cursorBlinkTimer > 0) {
            this.cursorBlinkTimer--;
        }
    }

    /**
     * Puts the cursor after the new text; scrollX waits for the next refreshDisplay.
     */
    public final void setText(String text) {
        this.text = text;
        
        if (this.isPassword) {
            updateMaskedText();
            this.displayText = this.maskedText;
        }
        
        this.cursorPos = text.length();
    }
}
