package src;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one dictionary page: the packed bit stream plus the start offsets of its entries.
 */
class BitReader {
    int page = -1;
    int bitIndex;
    byte[] bitData;
    int dataPosition;
    short bitMask;
    int currentByte;
    short[] entryOffsets;


    private final static int BUFFER_SIZE = 10240;
    private final static int WORD_LIMIT = 713;

    BitReader() {
	page = -1;
	bitIndex = 0;
	bitMask = 0;
	currentByte = 128;

	bitData = new byte[BUFFER_SIZE];
	entryOffsets = new short[WORD_LIMIT];
    }

    void load(int page) {
	// Reloading the same page is skipped, so the bit position is kept.
	if (this.page == page)
	    return;
	this.page = page;
	String name = "/res/e.e" + page;
	InputStream inputStream = getClass().getResourceAsStream(name);

	name = "/res/e.l" + page;
	InputStream offsets = getClass().getResourceAsStream(name);

	int i = 0, j;
	try {
	    byte s1, s2;
	    // Casting to byte turns EOF into -1, but so does a real 0xff byte, which ends reading
	    // early; entryOffsets holds the largest page, IndexSearch's 713 entries.
	    while ((s1 = (byte) offsets.read()) != -1) // 这里默认码字大小为2个字节
	    {
		short tmp;
		s2 = (byte) offsets.read();
		tmp = (short) ((s1 << 8) | (s2 & 0xff));
		entryOffsets[i++] = tmp;
	    }
	    offsets.close();
	} catch (IOException e) {
	}
	try {
	    int read = 0;
	    j = 0;
	    // Reads in chunks of up to 1024 bytes until the end of the stream (a read may return fewer
	    // bytes before it); a page longer than the 10240-byte buffer is cut short.
	    do {
		read = inputStream.read(bitData, j, Math.min(1024, BUFFER_SIZE - j));
		j += read;
	    } while (read > 0);
	    inputStream.close();
	} catch (IOException e) {
	    inputStream = null;
	}
	dataPosition = 0;

    }

    void seek(int pos) {
	dataPosition = pos;
	bitMask = 128;
    }

    /**
     * Reads MSB first and returns the masked bit value (not 0 or 1); callers test it against zero.
     */
    int readBit() {
	if (bitMask == 128)
	    currentByte = bitData[dataPosition++];
	int result = currentByte & bitMask;
	bitMask >>= 1;
	if (bitMask == 0)
	    bitMask = 128;
	return result;
    }
}
