/*
 * Feeds key codes straight into TextInputField.handleKey to check multi-tap letters, the input
 * modes, cursor moves, deletes and a full field. Keys 0 to 9 are the keypad digits and 10 is #.
 * Modes 0, 1 and 2 are reported through SoundPlayer.instance.inputMode. A field made with mode 1
 * accepts only digits.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class TextInputFieldTest {
    private static TextInputField field(int maxLength, int mode) {
        TextInputField field = new TextInputField("", maxLength, mode);
        field.setBounds(0, 0, 150, 25, 0);
        field.hasFocus = true;
        return field;
    }

    private static void type(TextInputField field, int... keys) {
        for (int key : keys) {
            field.handleKey(key);
        }
    }

    @Test
    public void multiTapCyclesAKeysLettersAndAnotherKeyStartsTheNextLetter() {
        TextInputField field = field(25, 0);
        type(field, 2);
        assertEquals("a", field.text);
        // Key 2 cycles a, b, c, 2, so four presses in all end on "2", and a fifth wraps back to
        // "a".
        type(field, 2, 2, 2);
        assertEquals("2", field.text);
        type(field, 2);
        assertEquals("a", field.text);
        // Another key commits the pending letter and starts a new one. Key 0 gives a space.
        type(field, 3, 0);
        assertEquals("ad ", field.text);
        // Fourteen ticks end the pending letter, so the same key 0 then adds a second space
        // instead of cycling.
        for (int i = 0; i < 14; i++) {
            field.tick();
        }
        type(field, 0);
        assertEquals("ad  ", field.text);
    }

    @Test
    public void aFullFieldOverwritesItsLastLetter() {
        TextInputField field = field(2, 0);
        // With the field full, 4 replaces the d with g instead of adding a third letter.
        type(field, 2, 3, 4);
        assertEquals("ag", field.text);
    }

    @Test
    public void hashSwitchesLowerUpperAndDigitsAndReportsTheMode() {
        TextInputField field = field(25, 0);
        // # moves to mode 1, so 4 gives G, then to mode 2 for digits, then back to mode 0, where 5
        // gives j.
        type(field, 10);
        assertEquals(1, SoundPlayer.instance.inputMode);
        type(field, 4);
        type(field, 10);
        assertEquals(2, SoundPlayer.instance.inputMode);
        type(field, 4, 4);
        type(field, 10);
        assertEquals(0, SoundPlayer.instance.inputMode);
        type(field, 5);
        assertEquals("G44j", field.text);

        TextInputField digits = field(25, 1);
        // In a digits-only field, # does not leave digits.
        type(digits, 10, 4, 4);
        assertEquals("44", digits.text);
    }

    @Test
    public void cursorKeysOrATouchMoveTheInsertPointAndDeleteRemovesBeforeIt() {
        TextInputField field = field(25, 0);
        type(field, 2, 3, 14, 11, 4);
        assertEquals("agd", field.text);
        // Key 20 removes the g just before the cursor.
        type(field, 20);
        assertEquals("ad", field.text);
        type(field, 15, 16);
        assertEquals("a", field.text);
        field.hasFocus = false;
        // Without focus the key is refused and the text stays the same.
        assertFalse(field.handleKey(5));
        assertEquals("a", field.text);

        field = field(25, 0);
        type(field, 2);
        // The touch ends the pending multi-tap, so the next 2 starts a new letter.
        field.handlePointer(7, 5);
        type(field, 2);
        assertEquals("aa", field.text);
    }

    @Test
    public void aLetterThatFillsTheFieldMidTextPutsTheCursorAfterIt() {
        TextInputField field = field(3, 0);
        // Key 14 puts the cursor between a and d. The g fills the field with the cursor after it,
        // so the second 4 cycles it to h.
        type(field, 2, 3, 14, 4, 4);
        assertEquals("ahd", field.text);

        TextInputField digits = field(3, 1);
        // 3 goes in after the 1 and fills the field. Then 4 overwrites that 3, giving "142".
        type(digits, 1, 2, 14, 3, 4);
        assertEquals("142", digits.text);
        type(digits, 14, 14, 5);
        assertEquals("142", digits.text);
    }

    @Test
    public void twoDashesFromAFullKeyboardBecomeAnUnderscoreInPlace() {
        TextInputField field = field(25, 0);
        for (int code : new int[] {'a', 'b', Phone.LEFT, '-', '-'}) {
            // Codes from a full keyboard go through KeyMapper with -2. The second dash turns the
            // first into an underscore between a and b.
            field.handleKey(KeyMapper.mapKey(code, (short) -2));
        }
        assertEquals("a_b", field.text);
    }
}
