/*
 * Holds a start position as a short and an end as a byte, which are set together by set.
 */
package src;

public class Cursor {
    private short start;
    private byte end;

    public void set(short n, byte e) {
        start = n;
        end = e;
    }

    public short getStart() {
        return start;
    }
    public byte getEnd() {
        return end;
    }
}
