package src;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import phonetic.PhoneticRenderer;

/**
 * The model for the page screen
 */
public class PageModel
{
    /**
     * Compared without the trailing dot against the text buffered before a '.'.
     */
    private final static String[] posAbbreviations = { "n", "vt", "art", "prep", "pref", "aux", "a", "adv", "abbr", "excl", "vi", "pl", "conj", "suf" };
    private final static String separators = ";,-";
    private final static String shortSeparators = ";,";
    public final static int MODE_SINGLE = 1;
    public final static int MODE_MULTI = 2;
    /**
     * Treated like -1: no number prefix is measured.
     */
    private final static int NO_INDEX = 0;
    /* Layout info of the headword */
    private static ListItem2 entryHelper = new ListItem2();
    /* Start of the entire page */
    private int start = -1;
    /* End of the entire page */
    private int end = -1;
    /* Currently selected item */
    private int currentIndex = -1;
    /* Number of lines that can be scrolled */
    private int scrollLimit;
    /* Current scroll position in lines */
    private int scrollPos;
    /* ListItem2s that contains results */
    private Vector items;
    /* Number of lines on a page */
    private static byte pageSize;
    
    /* Cached font info */
    private static final Font font = Font.getDefaultFont();
    /**
     * One extra pixel separates lines.
     */
    private static final int lineHeight = font.getHeight() + 1;
    
    /* Width of the model in pixels */
    short width;
    /* Height of a model in pixels */
    short height;

    public PageModel(int width, int height)
    {
        this.width = (short) width;
        this.height = (short) height;
        this.items = new Vector();
    }

    public int getStart()
    {
        return start;
    }


    public int getEnd()
    {
        return end;
    }

    public Vector getItems()
    {
        return items;
    }

    public short getWidth()
    {
        return width;
    }

    public int getLineHeight()
    {
        return PageModel.lineHeight;
    }

    public int getScrollPos()
    {
        return scrollPos;
    }

    public int getScrollLimit()
    {
        return scrollLimit;
    }

    public int getPageSize()
    {
        return PageModel.pageSize;
    }

    public ListItem2 getEntry()
    {
        return entryHelper;
    }

    private void reset()
    {
        // -1 marks nothing parsed or selected. parse sets scrollPos to 0 once layout is done.
        this.scrollPos = -1;
        this.scrollLimit = -1;
        this.currentIndex = -1;
        this.end = -1;
        this.start = -1;
        this.items.removeAllElements();
    }

    private boolean isAbbreviation(StringBuffer checkBuf)
    {
        String s = checkBuf.toString();

        int posAbbrLength = PageModel.posAbbreviations.length;

        for (int i = 0; i < posAbbrLength; i++)
        {
            // The match is exact and case-sensitive, so "n" matches and "N" does not.
            if (s.compareTo(PageModel.posAbbreviations[i]) == 0)
            {
                return true;
            }
        }
        return false;
    }

    public void parse(String data)
    {
        reset();
        /* To buffer contents of an item */
        StringBuffer tmp = new StringBuffer();
        /* Current item */
        ListItem2 item = new ListItem2();
        /* Font attributes */
        Cursor fontInfo = new Cursor();
        Cursor lineInfo = new Cursor();
        Cursor rectInfo = new Cursor();
        /* Inside [] ? */
        int insideBrackets = 0;
        /* Inside () ? */
        int insideParen = 0;
        /* [ is already met ? */
        int metStart = 0;

        /* Limit number of re-allocations of the string buffer */
        int charBufInitSize = 100;
        tmp.ensureCapacity(charBufInitSize);

        /* Parses the WORD part */
        /* End of the word */
        int index = data.indexOf(' ');
        // The headword is everything before the first space, with underscores turned into spaces.
        // The data must contain a space, or substring(0, -1) throws.
        String lword = DictionaryEngine.underscoreToSpace(data.substring(0, index));
        byte type = measureLine(lword, fontInfo, lineInfo, rectInfo, (byte)-1);
        entryHelper.init(fontInfo.getStart(), fontInfo.getEnd(), lineInfo.getStart(), lineInfo.getEnd(), lword, type, (byte) -1);
        // Lines left for the body after the headword's lines. For example, height 200 and line
        // height 17 give 11 lines; if the headword ended on line 1, pageSize is 11 - 2 = 9. It is
        // static, so every parse overwrites it for all models.
        PageModel.pageSize = (byte) (this.height / lineHeight - (lineInfo.getEnd() + 1));

        int pos = index + 1;

        /* Parses the POS part */
        if (lword.charAt(0) < 0xA0)
        {
            // A second token is read only when the headword starts below 0xA0. An empty headword
            // throws at charAt(0).
            index = data.indexOf(' ', pos);
            String word = data.substring(pos, index);
            // A lone "@" produces no item, but it is still consumed, because pos moves past it
            // below.
            if (word.length() != 1 || !(word.charAt(0) == '@'))
            {
                layoutToken(word, fontInfo, lineInfo, rectInfo);
                item.init(fontInfo.getStart(), fontInfo.getEnd(), lineInfo.getStart(), lineInfo.getEnd(), word, ListItem2.TYPE_PHONETIC, (byte) 0);                 
                /* Modify cursor position for next item */
                fontInfo.set((short) 0, (byte) (rectInfo.getEnd() + 1));
                this.items.addElement(item);
                item = new ListItem2();
            }
            pos = index + 1;
        }

        /* This is a blank separated list of shared root item(s) and a single item
        which contains the meaning of the word and all definitions */
        data = DictionaryEngine.underscoreToSpace(data.substring(pos));

        int offset = 0;
        int dataLength = data.length();
        /* Number of numbered items */
        byte numberedItemNumber = 0;

        while (offset < dataLength)
        {
            char c = data.charAt(offset++);

            /* The end of ( ) block, now in ORIG */
            if (metStart != 0 && insideBrackets == 0)
            {
                // Once a '[' has been met and its ']' closed, every later character counts as
                // inside parentheses. Text is then buffered until the next '['.
                insideParen = 1;
            }

            /* Open of a delimiter block ( “ （ */
            if (c == '(' || c == '“' || c == '（')
            {
                insideParen = 1;
            }

            /* Close of a delimiter block ) ” ） */
            if (c == ')' || c == '”' || c == '）')
            {
                insideParen = 0;
            }

            /*
             * [ can be either root separator or guidance word if inside
             */
            /* a block or marks start of POS block */
            if (c == '[')
            {
                // A '[' inside parentheses flushes the buffered text as the next numbered item.
                // The offset is then stepped back so the same '[' is read again with an empty
                // buffer, which opens the bracket block.
                if (insideParen != 0)
                {
                    String lorig = tmp.toString();

                    numberedItemNumber++;
                    type = measureLine(lorig, fontInfo, lineInfo, rectInfo, numberedItemNumber);
                    item.init(fontInfo.getStart(), fontInfo.getEnd(), lineInfo.getStart(), lineInfo.getEnd(), lorig, type, numberedItemNumber);
                    // The next item continues on the same line, 5 pixels right of where this one
                    // ended.
                    fontInfo.set((short) (lineInfo.getStart() + 5), lineInfo.getEnd());

                    this.items.addElement(item);
                    tmp.setLength(0);
                    item = new ListItem2();
                    insideParen = 0;
                    insideBrackets = 1;
                    metStart = 1;
                    offset--;
                    continue;
                }
                else
                {
                    if (tmp.length() == 0)
                    {
                        insideBrackets = 1;
                        continue;
                    }
                    else
                    {
                        // A '[' after buffered text acts as ';' to flush that text. The step back
                        // makes the '[' be read again with an empty buffer.
                        c = ';';
                        offset--;
                    }
                }
            }
            /* Start of Chinese local language text or 「 */
            if (insideBrackets != 0 && c != ']')
            {
                // Inside brackets every character, separators included, is kept until ']'.
                tmp.append(c);
                continue;
            }
            else
            {
                /* Previous string is an original form */
                if (insideParen != 0)
                {
                    tmp.append(c);
                    continue;
                }
                /* Previous string is the POS part */
                boolean isPOSAbbr = (c == '.' ? isAbbreviation(tmp) : false);
                /*
                 * Last worked section reached.
                 */
                if (offset >= dataLength) /* last item */
                {
                    // On the last character, separators are dropped and anything else is appended,
                    // so the final token is not lost.
                    if (isPOSAbbr || c == ',' || c == ';' || c == '[' || c == ']' || insideBrackets != 0)
                    {
                        /* Only POS and Chinese local language handles punctuations */
                    }
                    else
                    {
                        /* Otherwise appends the punctuation to current group */
                        tmp.append(c);
                    }
                }
                /* Processes other words */
                else if (isPOSAbbr || c == ',' || c == ';' || c == '[' || c == ']' || insideBrackets != 0)
                {
                    /* End of a token */
                }
                else
                {
                    tmp.append(c);
                    continue;
                }

                if (insideBrackets == 0) /* if not processing Chinese local languages */
                {
                    if (isPOSAbbr)
                    {
                        // A POS keeps its dot and restarts numbering, so the meanings after each
                        // POS are numbered from 1.
                        tmp.append(c);
                        numberedItemNumber = 0;
                    }
                    else
                    {
                        /* Perhaps root text */
                        if (tmp.length() != 0)
                        {
                            numberedItemNumber++;
                        }
                    }
                }

                String lorig = tmp.toString();

                // Empty tokens, such as two separators in a row or "[]", produce no item.
                if (lorig.length() == 0)
                {
                    insideBrackets = 0;
                    continue;
                }

                if (isPOSAbbr) /* POS */
                {
                    type = layoutSingle(lorig, fontInfo, lineInfo, rectInfo);
                }
                else /* ORIG */
                {
                    if (insideBrackets != 0)
                    {
                        layoutToken(lorig, fontInfo, lineInfo, rectInfo);
                        if (metStart != 0)
                        {
                            rectInfo.set((short) (lineInfo.getStart() + 5), lineInfo.getEnd());
                        }
                        else
                        {
                            rectInfo.set((short) 0, (byte) (rectInfo.getEnd() + 1));
                        }
                        type = ListItem2.TYPE_PHONETIC;
                        insideBrackets = 0;
                    }
                    else
                    {
                        if (tmp.length() == 0)
                        {
                            tmp.setLength(0);
                            if (offset >= dataLength)
                            {
                                break;
                            }
                            continue;
                        }
                        else
                        {
                            /**
                             * Determines the POS in meaning items
                             */
                            if (metStart != 0) /* If after [ */
                            {
                                type = measureLine(lorig, fontInfo, lineInfo, rectInfo, (byte) -1);
                            }
                            else /* If before [ */
                            {
                                type = measureLine(lorig, fontInfo, lineInfo, rectInfo, numberedItemNumber);
                            }
                        }
                    }
                }

                /* Parses remaining items */
                item.init(fontInfo.getStart(), fontInfo.getEnd(), lineInfo.getStart(), lineInfo.getEnd(), lorig, type, numberedItemNumber);

                /* Modify cursor position for next item */
                fontInfo.set(rectInfo.getStart(), rectInfo.getEnd());
                this.items.addElement(item);

                tmp.setLength(0);
                item = new ListItem2();

                if (offset >= dataLength) /* last item */
                {
                    break;
                }
            }
        }
        // The last line used becomes the scroll limit.
        this.scrollLimit = lineInfo.getEnd();
        this.scrollPos = 0;
    }

    /**
     * Gets the layout information for single line mode
     * 
     * @param item
     *            The word
     * @param fontInfo A Cursor to hold the top-left position
     * @param lineInfo A Cursor to hold the line numbers where the text spans
     * @param rectInfo A Cursor to hold the inscribed rectangle info
     * @return ListItem2.TYPE_TITLE
     */
    private byte layoutSingle(String item, Cursor fontInfo, Cursor lineInfo, Cursor rectInfo)
    {
        int start = fontInfo.getStart();
        int end = fontInfo.getEnd();

        // At the top-left (x or y of 0) the POS stays on the current line. Otherwise it moves to
        // the next line, and its rectangle ends one line further down.
        if (end == 0 || start == 0)
        {
            fontInfo.set((short) 0, (byte) end);
            lineInfo.set((short) 0, (byte) end);
            rectInfo.set((short) 0, (byte) (end + 1));
        }
        else
        {
            fontInfo.set((short) 0, (byte) (end + 1));
            lineInfo.set((short) 0, (byte) (end + 1));
            rectInfo.set((short) 0, (byte) (end + 2));
        }
        return ListItem2.TYPE_TITLE;
    }

    /**
     * Gets the layout information for item with multiple lines
     * 
     * @param item
     *            The wrapped, multiple lines of text
     * @param fontInfo A Cursor to hold the top-left position
     * @param lineInfo A Cursor to hold the line numbers where the text spans
     * @param rectInfo A Cursor to hold the inscribed rectangle info
     * @return ListItem2.TYPE_PHONETIC
     */
    private byte layoutToken(String item, Cursor fontInfo, Cursor lineInfo, Cursor rectInfo)
    {
        final Cursor helper = PhoneticRenderer.layout(item, fontInfo.getStart(), fontInfo.getEnd(), 0, this
                .getWidth());
        lineInfo.set(helper.getStart(), helper.getEnd());
        rectInfo.set((short) (helper.getStart() + 1), helper.getEnd());
        return ListItem2.TYPE_PHONETIC;
    }

    /**
     * Measures the text by computing line numbers, x and y coordinates
     * The start of a line is the previous token + 1
     * @param item String to be computed
     * @param fontInfo A Cursor to hold the top-left position
     * @param lineInfo A Cursor to hold the line numbers where the text spans
     * @param rectInfo A Cursor to hold the inscribed rectangle info
     * @param entryNumber The entry number of the item
     * @return ListItem2.TYPE_ITEM
     */
    private byte measureLine(String item, Cursor fontInfo, Cursor lineInfo, Cursor rectInfo, byte entryNumber)
    {
        byte top = fontInfo.getEnd();
        /* Start position */
        int currentX = fontInfo.getStart();
        int currentY = top;
        /* Number of characters in the string */
        int numChars = item.length();
        /* Width for separator */
        int sepWidth = 0;
        /* Whether the first wrap is still to come */
        boolean firstLine = true;
        /* Max width */
        int maxWidth = this.width;
        /* Position of last token */
        int lastTokenCharNo = 0;
        /* Position of the first character on the current line */
        int lineStartCharNo = 0;

        /* Displays the number */
        if (entryNumber == -1 || entryNumber == NO_INDEX)
        {
            // DO NOTHING
        }
        else
        {
            // Numbered entries reserve the width of a prefix such as "3.". Wrapped lines are
            // indented by the same width, so they align after the number.
            sepWidth = font.stringWidth(entryNumber + ".");
            currentX += sepWidth;
        }

        /* Parses the characters */
        for (int i = 0; i < numChars; i++)
        {
            char c = item.charAt(i);            
            int charWidth = font.charWidth(c);

            /* The mininum Y for a line */
            if (currentX + charWidth >= maxWidth)
            {
                if (firstLine)
                {
                    firstLine = false;
                    // After the first wrap the right margin shrinks by the prefix width as well.
                    maxWidth -= sepWidth;
                }
                else if (lastTokenCharNo == lineStartCharNo)
                {
                    // A word wider than a whole line breaks where it overflows.
                    lastTokenCharNo = i;
                }
                /* Renew pointers */
                currentY++;
                currentX = sepWidth;
                /* Renew list item */
                i = lastTokenCharNo;
                lineStartCharNo = i;
            }
            else
            {
                currentX += charWidth;
                // Next token if the space is met
                if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')))
                {
                    // The current position is inside a word(token)
                    // Don't break until the whole token is finished
                }
                else
                {
                    lastTokenCharNo = i + 1;
                }
            }
        }

        // y is stored as a byte, so line numbers above 127 wrap negative.
        lineInfo.set((short) currentX, (byte) currentY);

        // A partly filled last line counts as used, so the rectangle starts on the next free line.
        // For example, text ending at x 40 on line 2 gives y 3.
        if (currentX != 0)
        {
            currentY++;
        }

        // Both branches give 0, because sepWidth is non-zero only for numbered entries.
        rectInfo.set((short) (entryNumber == -1 || entryNumber == NO_INDEX ? sepWidth : 0), (byte) currentY);

        return ListItem2.TYPE_ITEM;
    }

    public void setRange(int start, int end)
    {
        this.start = start;
        this.end = end;
    }

    public void scrollDown()
    {
        // Scrolls by half a page, for example 5 lines when pageSize is 10, and only while the
        // position stays below the limit.
        int stepLen = PageModel.pageSize / 2;
        if (scrollPos + stepLen < scrollLimit)
        {
            scrollPos += stepLen;
        }
    }

    public void scrollUp()
    {
        int stepLen = PageModel.pageSize / 2;
        if (scrollPos > 0)
        {
            scrollPos -= stepLen;
        }
    }

    public int canScroll(int dir)
    {
        /* 1 asks for scrolling up */
        if (dir == 1)
        {
            if (this.scrollPos == 0)
            {
                return 0;
            }

            return 1;
        }
        else
        {
            // Down is possible only while the bottom of the page is still before the last line.
            if (scrollPos + PageModel.pageSize >= scrollLimit)
            {
                return 0;
            }

            return 1;
        }
    }

    /**
     * Returns the current selected item
     */
    public int getSelectedIndex()
    {
        return this.currentIndex;
    }
    /**
     * Select next non-empty item
     */
    public void selectNext()
    {
        int index = this.currentIndex;
        int itemSize = this.items.size();

        /* Seek for next non-empty item */
        if (index == -1)
        {
            // -1 means nothing is selected, so the search begins at the first item.
            index = 0;
        }
        else
        {
            index = this.currentIndex + 1;
        }
        if (index >= itemSize)
        {
            return;
        }

        for (; index < itemSize; index++)
        {
            ListItem2 tmp = (ListItem2) this.items.elementAt(index);
            // Only list items qualify. Their text must not start with '(' or '=', must be
            // shorter than 10 characters, and must either start below 0xA0 or be at most 5
            // characters long without '【'.
            if (tmp.getType() == ListItem2.TYPE_ITEM)
            {
                String text = tmp.getText();
                char first = text.charAt(0);

                if (first != '(' && first != '='
                        && (first < 0xA0 || text.length() <= 5 && text.indexOf('\u3010') == -1)
                        && text.length() < 10)
                {
                    break;
                }
            }
        }

        // If no item qualifies, index equals itemSize and the selection stays as it was.
        if (index != itemSize)
        {
            this.currentIndex = index;
                
        }
        if (currentIndex > end)
        {            
            scrollDown();
        }
        // The selection never goes past end, the bound given through setRange.
        if (end <= currentIndex)
        {
            currentIndex = end;
        }

    }

    /**
     * Select previous non-empty item
     */
    public void selectPrevious()
    {
        int itemSize = this.items.size();

        int index = currentIndex - 1;
        while (index >= 0)
        {
            ListItem2 tmp = (ListItem2) this.items.elementAt(index);
            if (tmp.getType() == ListItem2.TYPE_ITEM)
            {
                String text = tmp.getText();
                char first = text.charAt(0);

                if (first != '(' && first != '='
                        && (first < 0xA0 || text.length() <= 5 && text.indexOf('\u3010') == -1)
                        && text.length() < 10)
                {
                    break;
                }
            }
            index--;
        }

        if (index >= 0)
        {
            currentIndex = index;
            if (currentIndex < start)
            {
                scrollUp();
            }
        }
        // The selection never goes before start.
        if (start >= currentIndex)
        {
            currentIndex = start;
        }

    }
}
