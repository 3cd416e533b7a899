package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** One record store holding one record: read it as a stream, or write a stream that becomes the record on close. */
public final class SaveStore {
    private String name;
    private ByteArrayOutputStream buffer = null;

    private SaveStore(String name) {
        this.name = name;
    }

    /**
     * A reader has no buffer, so its close() writes nothing.
     */
    public static SaveStore openForRead(String name) {
        return new SaveStore(name);
    }

    public static SaveStore openForWrite(String name) {
        SaveStore store = new SaveStore(name);
        store.buffer = new ByteArrayOutputStream();
        return store;
    }

    /** The stored record, or null when there is none. */
    public final DataInputStream openInput() {
        try {
            RecordStore records = RecordStore.openRecordStore(this.name, false);
            try {
                // A store's first added record gets id 1, and close() always writes that id. The
                // store is closed before returning, and the stream holds the bytes already read.
                return new DataInputStream(new ByteArrayInputStream(records.getRecord(1)));
            } finally {
                records.closeRecordStore();
            }
        } catch (Exception e) {
            // Any failure, such as no store or no record, reads as null.
            return null;
        }
    }

    public final DataOutputStream openOutput() {
        // Every call wraps the same buffer, so writes add up until close.
        return new DataOutputStream(this.buffer);
    }

    /** Writes what was put into the output stream as the store's record. */
    public final void close() {
        if (this.buffer == null) {
            return;
        }
        try {
            RecordStore records = RecordStore.openRecordStore(this.name, true);
            try {
                byte[] data = this.buffer.toByteArray();
                // The first save adds record 1, and later saves overwrite it.
                if (records.getNumRecords() == 0) {
                    records.addRecord(data, 0, data.length);
                } else {
                    records.setRecord(1, data, 0, data.length);
                }
            } finally {
                records.closeRecordStore();
            }
        } catch (Exception e) {
            // Write failures are only printed; the caller is not told.
            System.out.println("SaveStore " + this.name + ": " + e);
        }
    }
}
