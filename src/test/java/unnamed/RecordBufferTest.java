/*
 * Checks how RecordBuffer reads and writes values low byte first, how it seeks, which status codes
 * it sets and how a buffer survives a save and load through the record store. Every test starts
 * from written(), which fills a new buffer with eight bytes. These are a four-byte int at 0, a
 * short at 4, a byte at 6 and a boolean at 7. Tests read status right after a call to see whether
 * that call succeeded: 3 after a successful step and 0 after a failed one, as these tests expect.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class RecordBufferTest {
    private static RecordBuffer written() {
        RecordBuffer buffer = new RecordBuffer("RecordBufferTest");
        buffer.load(true);
        buffer.writeInt(0x12345678);
        buffer.writeShort((short) -2);
        buffer.writeByte((byte) -1);
        buffer.writeBoolean(true);
        return buffer;
    }

    @Test
    public void valuesAreStoredLowByteFirstAndReadBackWithTheirSign() {
        RecordBuffer buffer = written();
        // Mode 7 counts from the first byte. 0x12345678 stored low byte first reads back as 0x78,
        // then 0x56.
        buffer.seek(0, (byte) 7);
        assertEquals(0x78, buffer.readByte());
        assertEquals(0x56, buffer.readByte());
        buffer.seek(0, (byte) 7);
        assertEquals(0x12345678, buffer.readInt());
        // The short written as -2 comes back as -2, not 0xFFFE, so reads keep the sign.
        assertEquals(-2, buffer.readShort());
        assertEquals(-1, buffer.readByte());
        assertTrue(buffer.readBoolean());
    }

    @Test
    public void seekFromTheStartTheCurrentPositionOrTheLastByte() {
        RecordBuffer buffer = written();
        // Mode 7 is absolute, mode 8 is relative (2 + 1 = 3) and mode 9 counts back from the last
        // written byte (7 - 2 = 5).
        assertEquals(2, buffer.seek(2, (byte) 7));
        assertEquals(3, buffer.seek(1, (byte) 8));
        assertEquals(7, buffer.seek(0, (byte) 9));
        assertEquals(5, buffer.seek(-2, (byte) 9));
        assertEquals(3, buffer.status);
        // A target outside the written bytes fails with status 0 and leaves the position at 5.
        assertEquals(5, buffer.seek(-1, (byte) 7));
        assertEquals(0, buffer.status);
        assertEquals(5, buffer.seek(RecordBuffer.bufferSize, (byte) 7));
        assertEquals(0, buffer.status);
    }

    @Test
    public void readsPastTheWrittenBytesFail() {
        RecordBuffer buffer = written();
        buffer.seek(6, (byte) 7);
        // From 6 only two bytes remain, so readInt fails with -1 and status 0. The position does
        // not move, because the next readShort still reads bytes 6 and 7.
        assertEquals(-1, buffer.readInt());
        assertEquals(0, buffer.status);
        // Byte 6 is 0xFF and byte 7 is 0x01 (true), so taking the low byte first gives 0x01FF.
        assertEquals(0x01FF, buffer.readShort());
        assertEquals(3, buffer.status);
        assertEquals(-1, buffer.readShort());
        assertEquals(0, buffer.status);
        assertFalse(buffer.readBoolean());
        assertEquals(0, buffer.status);
    }

    @Test
    public void aSavedBufferLoadsBackFromTheRecordStore() {
        RecordBuffer empty = new RecordBuffer("RecordBufferTest.empty");
        // No record has been saved under this name, so load(false) returns false with status 2.
        assertFalse(empty.load(false));
        assertEquals(2, empty.status);

        written().save();
        RecordBuffer loaded = new RecordBuffer("RecordBufferTest");
        // A load leaves the position at 0, so the int comes first.
        assertTrue(loaded.load(false));
        assertEquals(0x12345678, loaded.readInt());
        loaded.seek(0, (byte) 9);
        assertTrue(loaded.readBoolean());
    }
}
