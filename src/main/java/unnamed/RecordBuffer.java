package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Byte buffer persisted as record 1 of a named record store. Values are little-endian, low byte
 * first. Writes have no bounds check, so a write past bufferSize throws
 * ArrayIndexOutOfBoundsException.
 */
public final class RecordBuffer {
    /**
     * Shared by every instance. It sets the array size on the first load and the upper limit for
     * seek.
     */
    public static int	bufferSize = 5120;
    private RecordStore store = null;
    private byte[] buffer = null;
    private String storeName = null;
    private int position = 0;
    /**
     * High-water mark of written bytes. Reads stop here, and save writes exactly this many bytes.
     */
    private int size = 0;

    // 3 = success, 2 = empty record, 0 = out of range, -1 = failed
    public byte	status = 3;

    public RecordBuffer(String recordName)		{	storeName = recordName;	}
    /**
     * Drops the buffer, so the next load allocates a fresh one and resets size to 0.
     */
    public final void close()						{	this.buffer = null; this.store = null;	}

	// Methods to Write data
	public final void 	writeInt(int src) {
        // Example: 0x12345678 is stored as 78 56 34 12.
        this.buffer[this.position + 0] = (byte) (src & 0xFF);
        this.buffer[this.position + 1] = (byte)((src >> 8) & 0xFF);
        this.buffer[this.position + 2] = (byte)((src >> 16) & 0xFF);
        this.buffer[this.position + 3] = (byte)((src >> 24) & 0xFF);
        this.position += 4;
        // check if go over buffer size
        if (this.position > this.size) {
            // Overwriting earlier bytes never shrinks size.
            this.size = this.position;
        }
    }

    public final void 	writeShort(short src) {
		this.buffer[this.position+0] = (byte)(src & 0xFF);
		this.buffer[this.position+1] = (byte)((src >> 8) & 0xFF);
		this.position += 2;
		// check if go over buffer size
		if (this.position > this.size) { this.size = this.position; }
	}
	
	public final void 	writeByte(byte src)  {
		this.buffer[this.position+0] = (byte)(src & 0xFF);
		this.position++;
		// check if go over buffer size
		if (this.position > this.size) { this.size = this.position; }
	}
	
	public final void 	writeBoolean(boolean src) {
		this.buffer[this.position+0] = (byte)(src ? 1 : 0);
		this.position ++;
		// check if go over buffer size
		if (this.position > this.size) { this.size = this.position; }
	}

	// Methods to Read data
	public final int		readInt() {
		int dst;
		int number = 4;
        // check range of this.position
        if ((this.position+number) > this.size) {	this.status = 0;	return -1; }

		// Masking with 255 stops sign extension of each byte before the shift.
		dst = (int)((this.buffer[this.position+0] & 255) | ((this.buffer[this.position+1] & 255) << 8) |
                ((this.buffer[this.position+2] & 255) << 16) | ((this.buffer[this.position+3] & 255) << 24));
		this.position += number;
		this.status = 3;
		return dst;
	}

	public final short 	readShort() {
		short dst;
		int number = 2;
		// check range of this.position
		if ((this.position+number) > this.size) { 	this.status = 0;	return -1; }
		
		// The cast restores the sign, so bytes FF FF read back as -1.
		dst = (short)((this.buffer[this.position+0] & 255) | ((this.buffer[this.position+1] & 255) << 8));
		this.position += number;
		this.status = 3;
		return dst;
	}

	public final byte 	readByte() {
		byte dst;
		int number = 1;
		// check range of this.position
		if ((this.position+number) > this.size) {	this.status = 0;	return -1; }
		
		dst = (byte)(this.buffer[this.position+0]);
		this.position += number;
		this.status = 3;
		return dst;
	}

	public final boolean 	readBoolean() {
		byte dst;
		int number = 1;
		// check range of this.position
		if ((this.position+number) > this.size) {	this.status = 0;	return false; }
		
		dst = (byte)(this.buffer[this.position+0]);
		this.position += number;
		this.status = 3;
        // Only 1 counts as true, and any other stored byte reads as false.
        if (dst == 1) { return true; }
		return false;
	}

	// Method to Load from NVM
	public final boolean 	load(boolean newRecord) {
		// Every load rewinds to the start, even when the buffer already holds data.
		this.position = 0;
		boolean success = true;
		if (buffer == null) {
			buffer = new byte[bufferSize];
			size= 0;
		}
		// check if it's new record, then Open exists record
		if ( (newRecord == false) && (this.size == 0) ) {
			try {
				// Passing true creates the store if it does not exist, so a first run lands in the
				// empty branch with status 2.
				store = RecordStore.openRecordStore(storeName, true);
				if (store.getNumRecords() == 0) {	
					log("openRecStore > NumRecords = 0"); 	
					status = 2;
					store.closeRecordStore(); 
					success = false;
					return success; 
				}

                log("openRecStore > Loading data... "+ store.getNumRecords() + " records!");
                // Only record 1 is read. A record larger than bufferSize makes getRecord throw,
                // and that failure is reported as status -1.
                size =  store.getRecord( 1, buffer, 0);
                store.closeRecordStore();
			} catch (Exception ex) { 
						log(ex.toString()); 
						try { store.closeRecordStore(); } catch (Exception e) { } // left open by the failure
						success = false;
						status = -1;
						return success;
					}
		} else { if (newRecord == true) { this.size = 0; }; }
		// return state status
		status = 3;
 		return success;
	}
	
	public final void		save() {
		try {
			// open Exist record and Save
			store = RecordStore.openRecordStore(storeName, true);
			// The first save adds the record, which gets id 1. Later saves overwrite it.
			if (store.getNumRecords() == 0) { 
				store.addRecord(buffer, 0, size);
			} else {
				store.setRecord(1, buffer, 0, size);
			}
			store.closeRecordStore();
		} catch (Exception ex) { 
			log(ex.toString()); 
			try { store.closeRecordStore(); } catch (Exception e) { } // left open by the failure
			status = -1;
		}
	}
	
	// Method to Seek operations
	public final int		seek(int counter, byte mode) {
		int dst = this.position;

		// check seek mode: 8 = current, 7 = begin, 9 = end
        switch(mode) {
		case 8:
			dst = this.position + counter;
			break;
		case 7:
			dst = 0 + counter;
			break;
		case 9:
			// End is the last written byte, not one past it. With size 10, seek(0, 9) gives 9. An
			// empty buffer gives -1, which is rejected.
			dst = (size - 1) + counter;
			break;
		}
		// check the value then modify
		if ( (dst < bufferSize) && (dst >= 0)) {
			this.position = dst;
			this.status = 3;
		} else { 
			this.status = 0;
		}
		// return position
		return this.position;
	}
	
	private static void log(String msg) {		System.err.println("Msg: " + msg);   	}

}
