package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * StringHistory kept in step with one RecordStore. Each record holds one word as two bytes per
 * char.
 */
public class WordStore
	extends StringHistory
{
	private RecordStore store;
	private String storeName;
	/**
	 * Set once from getNumRecords at open; it is not updated by addWord or removeWord.
	 */
	int recordCount; // How many records have we read at startup?
	
	public WordStore(int size, String store) {
		super(size);
		open(store);
	}
	
	public void open(String store) {
		storeName = store;
		try {
			this.store = RecordStore.openRecordStore(storeName, true);
			recordCount = this.store.getNumRecords();
			// Loaded records go through addUnique, so duplicate records in the store give only one
			// entry in memory. They are read in the order they were added (ascending record IDs),
			// which an enumeration leaves to the implementation.
			for (int index = 1; index < this.store.getNextRecordID(); index++) {
				try {
					byte[] data = this.store.getRecord(index);
					String word = decode(data);
					addUnique(word);
				} catch (InvalidRecordIDException deleted) {
					// a deleted record
				}
			}
			// The store is closed after each operation, so every method reopens it by name.
			this.store.closeRecordStore();
		} catch (RecordStoreNotOpenException rsnoe) {
			// who needs to know?
		} catch (InvalidRecordIDException irie) {
			// this too...
		} catch (RecordStoreException rse) {
			// shouldnt happen...
		}
		
	}
	
	String decode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			while(true) {
				// Reads two-byte chars until EOF ends the loop. An odd trailing byte is dropped.
				sb.append(dis.readChar());
			}
		} catch (EOFException eofe) {
		} catch (IOException ioe) {
			// Not possible with ByteArrayInputStream;
		}
		try {
			dis.close();
		} catch (IOException ioe) {
			// not possible with ByteArrayInputStream
		}
		return sb.toString();
	}
	
	/**
	 * Writes every char as two bytes, high byte first, which is the form readChar reads back.
	 * Example: 'a' gives 0x00 0x61.
	 */
	byte[] encode(String word) {
		byte[] pair = new byte[2];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for(int i=0;i<word.length();i++) {
			char letter = word.charAt(i);
			if (letter > (char)0x7f) {
				pair[0] = (byte)((letter >> 8) & 0xff);
				pair[1] = (byte)(letter & 0xff);
			} else {
				pair[0] = 0;
				pair[1] = (byte)(letter & 0xff);
			}
			baos.write(pair, 0, 2);
		}
		return baos.toByteArray();
	}
	
	public void addWord(String word) {
		if (!addUnique(word)) {
			// Nothing to do.
			return;
		}
		try {
			store = RecordStore.openRecordStore(storeName, true);
			byte[] data = encode(word);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch(RecordStoreNotOpenException rsnoe) {
			// Who needs to know?
		} catch(InvalidRecordIDException e) {
			// Shouldn't happen
		} catch(RecordStoreException e) {
			// Shouldn't happen
		}
	}
	
	public void removeWord(String word) {
		// The in-memory copy and the records are both matched in lower case.
		String lower = word.toLowerCase();
		if (!remove(lower)) {
			// Nothing else to do
			return;
		}
		try {
			store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			while(re.hasNextElement()) {
				int index = re.nextRecordId();
				byte[] rec = store.getRecord(index);
				String str = decode(rec);
				if (str.toLowerCase().compareTo(lower) == 0) {
					store.deleteRecord(index);
					// Stops after the first match, because addUnique lets each word be stored only
					// once.
					break;
				}
			}
			store.closeRecordStore();
		} catch(RecordStoreNotOpenException rsnoe) {
			// Who needs to know?
		} catch(InvalidRecordIDException e) {
			// Shouldn't happen
		} catch(RecordStoreException e) {
			// Shouldn't happen
		}
	}
	
	public void deleteStore() {
		// clear the queue, which should be synchronized to the store.
		clear();
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (RecordStoreException rse) {
			// Shouln't happen
		}
	}

}
