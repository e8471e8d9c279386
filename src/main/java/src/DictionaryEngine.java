/*
 * Looks words up in a compressed dictionary stored as resource pages. The constructor loads
 * per-context bit-code tables, a BitReader for page data and a GbkDecoder. lookup picks a page
 * through WordList, loads it and binary-searches its entries. readText decodes entry bytes one
 * symbol at a time, where each symbol's code depends on the byte before it. lookup, entryText and
 * entryDefinition each load their page first, because binarySearch and readText read whatever page
 * the shared reader holds.
 */
package src;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import charset.GbkDecoder;

/**
 * 字典内容的读取引擎，也进行查找操作
 * 
 */
public class DictionaryEngine {

    private static int format = 2;
    private static int entryCount = 439;
    private static short startCode = 0xa1;

    BitReader dataReader;
    private static byte[][] bitTables;
    private static short[][] codeTable;
    private static final byte spaceCode = 32;
    private static final byte newlineCode = 10;
    GbkDecoder unicodeTable;

    short[][] codeTableAlt;

    DictionaryEngine() {
	InputStream inputStream = null;
	BookPosition.setLastPage(startCode);

	String name;

	if (format == 2) {
	    /*
	     * 读取码表（每个码两个字节，低位在前）和码长表
	     */
	    name = "/res/e.cde";
	    inputStream = getClass().getResourceAsStream(name);
	    // Row r holds the 16-bit code of each next byte when the previous byte was r; each code is
	    // stored low byte first, as cc[0] then cc[1].
	    codeTable = new short[256][0x101];
	    // readFully, because a read may return fewer bytes than asked before the end.
	    DataInputStream data = new DataInputStream(inputStream);

	    byte[] cc = new byte[2];
	    try {
		for (int i = 0; i < 256; i++)
		    for (int j = 0; j < (0x101); j++) {
			data.readFully(cc);
			codeTable[i][j] = (short) ((cc[1] << 8) | (cc[0] & 0xff));
		    }
		inputStream.close();
	    } catch (IOException e) {
	    }

	    name = "/res/e.bts";
	    inputStream = getClass().getResourceAsStream(name);
	    data = new DataInputStream(inputStream);
	    try {
		// Row r packs the code length of byte 2k in the high four bits of entry k and the length
		// of byte 2k+1 in the low four bits, so 128 bytes hold 256 lengths.
		bitTables = new byte[256][0x80];
		for (int i = 0; i < 256; i++)
		    data.readFully(bitTables[i], 0, 0x80);
		inputStream.close();
	    } catch (IOException e) {
	    }

	} else {
	    /*
	     * 读取另一种格式的码表
	     */
	    codeTableAlt = new short[514][2];
	    name = "/res/e.bt";
	    inputStream = getClass().getResourceAsStream(name);
	    try {
		int[] cc = { 1, 2 };
		for (int i = 0; i < 514; i++) {
		    cc[0] = inputStream.read();
		    cc[1] = inputStream.read();
		    codeTableAlt[i][0] = (short) ((cc[1] << 8) | (cc[0]));
		    cc[0] = inputStream.read();
		    cc[1] = inputStream.read();
		    codeTableAlt[i][1] = (short) ((cc[1] << 8) | (cc[0]));
		}
		inputStream.close();
	    } catch (IOException e) {
	    }
	}

	dataReader = new BitReader();
	// Loads page 0 first so dataReader.page is valid before any search.
	dataReader.load(0);

	unicodeTable = new GbkDecoder();
    }

    /**
     * Searches the page already loaded in dataReader, comparing case-insensitively. It returns the
     * matching index, or on a miss the index of the first entry that sorts after the word,
     * together with the last entry text compared.
     */
    private MatchResult binarySearch(String word) {
	short max = 0, min = 0, mid;
	String s;
	int c;
	String theWord = word.toLowerCase();
	min = 0;
	max = IndexSearch.entryCount((short) dataReader.page);
	do {
	    // Entry 0 starts at offset 0; entry n starts at entryOffsets[n-1].
	    mid = (short) ((min + max) >> 1);
	    if (mid == 0)
		s = readText(0, spaceCode);
	    else
		s = readText(dataReader.entryOffsets[mid - 1], spaceCode);

	    c = theWord.compareTo(s.toLowerCase());
	    if (c == 0)
		return (new MatchResult(s, mid, true));
	    else if (c < 0) {
		if (mid <= 0)
		    break;
		max = (short) (mid - 1);
	    } else {
		min = (short) (mid + 1);
		// When the last probe sorted below the word, mid moves up one, so a miss reports the entry
		// after the word's place rather than the one before it.
		if (min > max)
		    mid++;
	    }

	} while (min <= max);
	if (c == 0)
	    return (new MatchResult(s, mid, true));
	else
	    return (new MatchResult(s, mid, false));
    }

    /**
     * Returns the first page whose WordList word sorts at or after the lowercased prefix. A prefix
     * starting with an ASCII char searches pages 0 to 0xa0; any other prefix searches pages from
     * 0xa1 on. The prefix must be non-empty, since charAt(0) is read.
     */
    private short indexOfPrefix(String prefix) {
	String nprefix = prefix.toLowerCase();
	short i = 0;
	short start, end;
	if (prefix.charAt(0) <= 0x7f) {
	    start = 0;
	    end = startCode;
	} else {
	    start = startCode;
	    end = WordList.count();
	}
	for (i = start; i < end; i++) {
	    String word = WordList.wordAt(i).toLowerCase();
	    if (nprefix.compareTo(word) <= 0)
		return (short) i;
	}
	// If no word sorts at or after the prefix, this returns end, one past the last page of the
	// English range; past the Chinese range it returns the last page, which carries an entry
	// after its last word.
	return (short) (i == WordList.count() ? i - 1 : i);
    }

    public LookupResult lookup(String word) {
	String nWord = spaceToUnderscore(word);
	short page = indexOfPrefix(nWord);
	dataReader.load(page);
	MatchResult result = binarySearch(nWord);
	return new LookupResult(result, page);
    }

    /**
     * 把空格转换成'_'
     * 
     * @param spaceStr
     *            要转换的字符串
     * @return 转换后的字符串
     */
    public static String spaceToUnderscore(String spaceStr) {
	StringBuffer str = new StringBuffer();
	for (int i = 0; i < spaceStr.length(); i++)
	    if (spaceStr.charAt(i) == ' ')
		str.append('_');
	    else
		str.append(spaceStr.charAt(i));
	return str.toString();
    }

    /**
     * 把含有'_'的字符串转换为含有空格的字符串，原有的空格被去掉
     * 
     * @param underscoreStr
     *            要转换的字符串
     * @return 转换后的字符串
     */
    public static String underscoreToSpace(String underscoreStr) {
	StringBuffer str = new StringBuffer();
	for (int i = 0; i < underscoreStr.length(); i++)
	    if (underscoreStr.charAt(i) == ' ')
		continue;
	    else if (underscoreStr.charAt(i) == '_')
		str.append(' ');
	    else
		str.append(underscoreStr.charAt(i));
	return str.toString();
    }

    /**
     * 返回一个条目文字，其中的'_'被转换回空格
     * 
     * @param position
     *            指定的条目位置
     * @return 条目的文字
     */
    public String entryText(BookPosition position) {
	dataReader.load(position.page);
	String rst = null;
	if (position.index == 0)
	    rst = readText(0, spaceCode);
	else
	    rst = readText(dataReader.entryOffsets[position.index - 1], spaceCode);
	return underscoreToSpace(rst);
    }

    /**
     * 读取一个条目定义
     * 
     * @param position
     *            指定的条目位置对象
     * @return 条目定义
     */
    public String entryDefinition(BookPosition position) {
	// Reads from the same start as entryText but up to a newline, so the result begins with the
	// entry word itself.
	dataReader.load(position.page);
	String rst = null;
	if (position.index == 0)
	    rst = readText(0, newlineCode);
	else
	    rst = readText(dataReader.entryOffsets[position.index - 1], newlineCode);
	return rst;

    }

    public String readText(int start, byte separator) {
	byte byteBuffer[] = new byte[1024];
	char charBuffer[] = new char[1024];
	int index = 0, byteLen = 0, readData = 0, bits = 0, bitCount = 0;
	dataReader.seek(start & 0xffff);
	// 以换行符作为起始的上下文
	short[] curTable = codeTable[newlineCode];
	byte[] curBitTable = bitTables[newlineCode];
	while (readData != separator) {
	    boolean found = false;
	    while (found == false) {
		// bits collects the code read so far and bitCount its length; a symbol matches only when
		// both value and length agree, so code 1 of length 1 differs from 01.
		bits = bits << 1;
		bitCount++;
		bits += dataReader.readBit() != 0 ? 1 : 0;
		for (readData = 0; readData < 256; readData++) {
		    byte bc;
		    if ((readData & 1) == 0)
			// 偶数列
			bc = (byte) ((curBitTable[readData >> 1] >> 4) & 0x0f);
		    else
			// 奇数列
			bc = (byte) (curBitTable[readData >> 1] & 0x0f);

		    if (curTable[readData] == bits && bc == bitCount) {
			byteBuffer[byteLen++] = (byte) readData;
			bits = 0;
			bitCount = 0;

			found = true;
			break;
		    }
		}
	    }
	    // The decoded byte becomes the context that selects the tables for the next symbol.
	    curTable = codeTable[readData];
	    curBitTable = bitTables[readData];
	}

	// byteLen - 1 leaves out the separator, which was stored as the last byte; for "cat " four
	// bytes are decoded but only three are converted.
	int len = unicodeTable.decode(byteBuffer, byteLen - 1, charBuffer, 1024);

	return new String(charBuffer, 0, len);
    }

    /**
     * Joins each pair of bytes, high byte first, into one char: 0x4e then 0x2d gives char 0x4e2d.
     * Fewer than two bytes gives null, and an odd trailing byte is dropped.
     */
    public static String bytesToString(byte[] buff, int len) {
	int state = 0;
	int c = 0;
	StringBuffer result = new StringBuffer(0);
	if (len < 2)
	    return null;
	for (int i = 0; i < len; i++) {
	    if (state == 0) {
		c = (buff[i] & 0xff) << 8;
		state++;
	    } else {
		state = 0;
		c += (buff[i] & 0xff);
		result.append((char) c);
	    }
	}
	return result.toString();
    }

}
