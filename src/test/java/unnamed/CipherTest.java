/*
 * Pins Base64 and TeaCipher output to fixed strings.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The score SMS's encoding, against vectors worked out apart from the game. */
@RunWith(PhoneRunner.class)
public class CipherTest {
    @Test
    public void base64PadsOneAndTwoLeftoverBytes() {
        // Three bytes give four characters with no padding, two bytes give one '=' and one byte
        // gives two. Bytes above 127 count as unsigned, and empty input gives an empty string.
        assertEquals("TWFu", Base64.encode("Man".getBytes()));
        assertEquals("TWE=", Base64.encode("Ma".getBytes()));
        assertEquals("TQ==", Base64.encode("M".getBytes()));
        assertEquals("//79", Base64.encode(new byte[] {-1, -2, -3}));
        assertEquals("", Base64.encode(new byte[0]));
    }

    @Test
    public void teaEncryptsWholeBlocksAfterAPlainLengthHeader() {
        // encrypt returns its encoded text as bytes. 19 input bytes give 40 characters, 8 give 16,
        // and no bytes still give 8.
        assertEquals("AAAAEwEJ2kYGiAMAwDbt3PCzMH/REud6c7T54A==",
                new String(new TeaCipher("CHANGE_ME_KEY_16".getBytes()).encrypt("0.1234567890|An|700".getBytes())));
        assertEquals("AAAACPN17xZVg0EI",
                new String(new TeaCipher("0123456789abcdef".getBytes()).encrypt("abcdefgh".getBytes())));
        assertEquals("AAAAAA==", new String(new TeaCipher("0123456789abcdef".getBytes()).encrypt(new byte[0])));
    }
}
