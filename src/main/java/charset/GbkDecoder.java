/*
 * Maps double-byte Chinese text to Unicode chars through a table that the constructor reads from
 * /res/unicode.tbl as 13502 big-endian 16-bit values. decode copies each byte below 0xa0 as one
 * char, and turns every other byte and the byte after it into a table index. The table field is
 * static, so each new instance reloads it for all instances.
 */
package charset;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按码表把双字节编码的中文文本解码为Unicode
 */
public class GbkDecoder {

    private static short[] table;

    public GbkDecoder() {
	table = new short[27004];
	String name = "/res/unicode.tbl";
	InputStream inputStream = getClass().getResourceAsStream(name);
	int[] code = { 1, 2 };
	int i = 0;
	try {
	    for (i = 0; i < 13502; i++) {
		code[0] = inputStream.read();
		code[1] = inputStream.read();
		table[i] = (short) ((code[0] << 8) | code[1]);
	    }
	    inputStream.close();
	} catch (IOException e) {
	}
    }

    public int decode(byte[] gbkStr, int len, char[] unicodeBuff, int byteLen) {
	int i = 0;
	int j = 0;
	int index = 0;

	while (i < len) {
	    int head = gbkStr[i] & 0xff;
	    if (head < 0xa0) {
		unicodeBuff[j++] = (char) head;
		i++;
	    } else {
		int tail = gbkStr[i + 1] & 0xff;
		i += 2;
		// Lead byte 0xfe emits ';' (0x3b) and consumes its trail byte without a table lookup.
		if (head == 0xfe) {
		    unicodeBuff[j++] = 0x3b;
		    continue;
		}
		if (head <= 0xa3) {
		    index = (head - 0xa1) * 157 + (tail - 0x40);
		    if (tail > 0x7f) {
			index = index - 34;
		    }
		} else if (head <= 0xc6) {
		    // Example: head 0xa4 with tail 0xa1 gives 0*157 + 0x61 + 408 - 34 = 471.
		    index = (head - 0xa4) * 157 + (tail - 0x40) + 408;
		    if (tail > 0x7f) {
			index = index - 34;
		    }
		} else {
		    index = (head - 0xa4) * 157 + (tail - 0x40) + 408;
		    if (tail > 0x7f) {
			index = index - 34;
		    }
		    if (index >= 5495) {
			index = index - 408;
		    }
		}
		if (index >= 0 && index < 13502) {
		    unicodeBuff[j++] = (char) table[index];
		}

	    }
	}
	return j;
    }

}
