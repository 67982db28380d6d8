/*
 * Encrypts bytes with a 128-bit key read as four little-endian ints. It runs 32 rounds over each
 * 8-byte block and returns Base64 text bytes of a plain length header followed by the ciphertext.
 */
package unnamed;

public final class TeaCipher {
	private static final int delta = -1640531527;	
	private int[] key = new int[4];

	public TeaCipher(byte data[]) {
		if (data == null) {
			throw new RuntimeException("Invalid key: Key was null");
		}
		// Shorter keys are rejected; any bytes past the sixteenth are ignored.
		if (data.length < 16) {
			throw new RuntimeException("Invalid key: Length was less than 16 bytes");
		}
		int offset = 0;
		for (int i = 0; i < 4; i++) {
			key[i] = ((data[offset++] & 0xff) | ((data[offset++] & 0xff) << 8) |
					((data[offset++] & 0xff) << 16) | ((data[offset++] & 0xff) << 24));
		}
	}

	public final byte[] encrypt(byte[] data) {
		// Length header followed by the data padded to whole 8-byte blocks.
		int ints = 2 * ((data.length / 8) + (data.length % 8 == 0 ? 0 : 1));
		int[] v = new int[ints + 1];
		v[0] = data.length;
		packBytes(data, v, 1);
		encipherBlocks(v);
		byte[] b = unpackBytes(v, 0, v.length * 4);
		return Base64.encode(b).getBytes();
	}

	// 32 rounds on each pair of ints after the length header; the header stays plain.
	private void encipherBlocks(int[] v) {
		for (int p = 1; p < v.length; p += 2) {
			int rounds = 32;
			int y = v[p];
			int z = v[p + 1];
			int sum = 0;
			while (rounds-- > 0) {
				sum += delta;
				y += (((z << 4) + key[0]) ^ z) + (sum ^ (z >>> 5)) + key[1];
				z += (((y << 4) + key[2]) ^ y) + (sum ^ (y >>> 5)) + key[3];
			}
			v[p] = y;
			v[p + 1] = z;
		}
	}

	private static byte[] unpackBytes(int v[], int offset, int length) {
		byte[] data = new byte[length];
		int dataOffset = 0;
		int vOffset = offset;
		for (int i = 0; i < length; i++) {
			data[i] = (byte) ((v[vOffset] >> ((24 - 8 * dataOffset)) & 0xff));
			dataOffset++;
			if (dataOffset == 4) {
				dataOffset = 0;
				vOffset++;
			}
		}
		return data;
	}

	private static void packBytes(byte data[], int v[], int vOffset) {
		int shift = 24;
		int index = vOffset;
		int i = 0;
		// The bounds checks stop packBytes from writing past v when the data ends exactly on a
		// block, e.g. 8 bytes leave index at 3 in a 3-entry array.
		if (index < v.length) {
			v[index] = 0;
		}
		while (i < data.length) {
			v[index] |= ((data[i] & 0xff) << shift);
			if (shift == 0) {
				shift = 24;
				index++;
				if (index < v.length) {
					v[index] = 0;
				}
			} else {
				shift -= 8;
			}
			i++;
		}
	}
}
