package src;

/*
  An item in a dynamic list
*/
class ListItem2 {
    /**
     * These are layout values set together by init. Row, endRow, type and number are bytes, so
     * values above 127 wrap to negative numbers.
     */
    private short indent;
    private byte row;
    private short endX;
    private byte endRow;
    private String text;
    private byte type;
    private byte number;

    public static final byte TYPE_ITEM = 1;
    public static final byte TYPE_TITLE = 2;
    public static final byte TYPE_PHONETIC = 3;
    
    public ListItem2() {
        
    }

    /**
     * All fields are set at once, so one instance can be refilled for reuse. None of the values
     * are checked.
     */
    void init(short indent, byte row, short endX, byte endRow, String text, 
                     byte type, byte number) {
        this.indent = indent;
        this.row = row;
        this.endX = endX;
        this.endRow = endRow;
        this.text = text;
        this.type = type;
        this.number = number;
    }

    void adjust(byte yAdjust) {
    }

    void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public short getIndent() {
        return indent;
    }

    public byte getRow() {
        return row;
    }

    public short getEndX() {
        return endX;
    }
    public byte getEndRow() {
        return endRow;
    }

    /**
     * WordSaver.paintList draws by this value: TYPE_PHONETIC is phonetic text, TYPE_ITEM is a list
     * item, and TYPE_TITLE is a title.
     */
    public byte getType() {
        return type;
    }

    public byte getNumber() {
        return number;
    }
}
