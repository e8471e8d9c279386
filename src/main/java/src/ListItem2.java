package src;

/*
  An item in a dynamic list
*/
class ListItem2 {
    /**
     * These are layout values set together by init. Row, page, height and level are bytes, so
     * values above 127 wrap to negative numbers.
     */
    private short indent;
    private byte row;
    private short width;
    private byte page;
    private String text;
    private byte height;
    private byte level;

    public static final byte TYPE_ITEM = 1;
    public static final byte TYPE_TITLE = 2;
    public static final byte TYPE_SECTION = 3;
    
    public ListItem2() {
        
    }

    /**
     * All fields are set at once, so one instance can be refilled for reuse. None of the values
     * are checked.
     */
    void init(short indent, byte row, short width, byte page, String text, 
                     byte height, byte level) {
        this.indent = indent;
        this.row = row;
        this.width = width;
        this.page = page;
        this.text = text;
        this.height = height;
        this.level = level;
    }

    void adjust(byte yAdjust) {
        byte currentHeight = height;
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

    public short getWidth() {
        return width;
    }
    public byte getPage() {
        return page;
    }

    /**
     * WordSaver.paintList draws by this value: 3 is phonetic text, 1 is a list item, and 2 is a
     * title.
     */
    public byte getHeight() {
        return height;
    }

    public byte getLevel() {
        return level;
    }
}
