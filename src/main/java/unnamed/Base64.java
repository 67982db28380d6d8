/*
 * Encodes a byte array as Base64 text, padded to a multiple of four characters. Each full group of
 * three input bytes becomes four characters, each looked up from a 6-bit value in encodeTable. A
 * trailing one or two bytes yields two or three characters followed by padding.
 */
package unnamed;

public final class Base64
{
  private Base64() { }

  private static String encodeChunk(byte[] inBuffer, int inOffset, int inLen)
  {
    // Reserves four output bytes per started group of three: 5 input bytes give (5+2)/3 = 2
    // groups, so 8 output bytes.
    byte[] outBuffer = new byte[4 * ((inLen + 2) / 3)];
    // The loop only takes groups whose third byte lies before the end: for inLen 5 at offset 0,
    // limit is 3, so only i = 0 runs and i ends at 3.
    int limit = inOffset + inLen - 2;
    int outCount = 0;
    int i;
    for (i = inOffset; i < limit; i += 3)
    {
      // The masks after each shift drop the sign bits that >> copies in from a negative byte,
      // which keeps every index within 0..63.
      outBuffer[(outCount++)] = encodeTable[( inBuffer[i] >> 2 & 0x3F)];
      outBuffer[(outCount++)] =
        encodeTable[((inBuffer[i] & 0x3) << 4 | inBuffer[(i + 1)] >> 4 & 0xF)];
      outBuffer[(outCount++)] =
        encodeTable[((inBuffer[(1 + i)] & 0xF) << 2 | inBuffer[(2 + i)] >> 6 & 0x3)];
      outBuffer[(outCount++)] = encodeTable[( inBuffer[(2 + i)] & 0x3F)];
    }

    // One or two bytes remain; byte 61 always pads the last of the four positions.
    if (i - inOffset < inLen)
    {
      outBuffer[outCount] = encodeTable[( inBuffer[i] >> 2 & 0x3F)];
      outBuffer[(outCount + 3)] = 61;

      // With one byte left, only two characters carry data and both remaining slots are padding;
      // with two left, three carry data and one is padding.
      if (inLen + inOffset - i == 1)
      {
        outBuffer[(outCount + 1)] =
          encodeTable[((inBuffer[i] & 0x3) << 4)];
        outBuffer[(outCount + 2)] = 61;
      }
      else
      {
        outBuffer[(outCount + 1)] =
          encodeTable[((inBuffer[i] & 0x3) << 4 | inBuffer[(i + 1)] >> 4 & 0xF)];
		outBuffer[(outCount + 2)] =
		  encodeTable[((inBuffer[(1 + i)] & 0xF) << 2)];

      }
    }
    // Turned into a String with the platform default charset.
    return new String(outBuffer);
  }

  public static final String encode(byte[] inData)
  {
    // An empty array gives an empty string: the output is 0 bytes long and neither branch runs. A
    // null array throws NullPointerException at inData.length.
    return encodeChunk(inData, 0, inData.length);
  }

  private static final byte[] encodeTable = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };

  private static final byte[] decodeTable = { -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, -2, 62, -2, -2, -2, 63, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, -2, -2, -2, -1, -2, -2, -2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -2, -2, -2, -2, -2, -2, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, -2, -2, -2, -2, -2 };
}
