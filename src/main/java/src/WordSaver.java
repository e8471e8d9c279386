/*
 * Shows a parsed dictionary entry on a canvas as a blue header above a scrollable, selectable
 * list. showText resets the buffer graphics, parses the data into pageModel, paints the header and
 * then the list, and makes this screen current. paintPage writes sectionBottom, the pixel line
 * where the list starts, and paintList reads it, so the header must be painted first. Keys scroll
 * the list, move the selection, or search the selected item's text through app, while commands
 * bookmark the entry, go back, or open help and about screens.
 */
package src;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import phonetic.PhoneticRenderer;

class WordSaver extends NavigableScreen {
    private static final boolean ENABLED = true;
    private static final String percentMark = "%";
    private static final Command addBookmarkCommand = new Command("加入書籤",
						    Command.SCREEN, 0 );
    private static final Command backCommand = new Command("返回", Command.BACK, 0);
    private static final Command helpCommand = new Command("說明", Command.SCREEN, 0);
    private static final Command aboutCommand = new Command("關於", Command.SCREEN, 0);

    private static final int START_ROW = 0;
    private static final int COLOR_BLUE = 0x0000FF;
    private static final int COLOR_RED = 0xFF0000;
    private static final int COLOR_BLACK = 0x000000;
    private static final int LEFT_MARGIN = 0;
    /**
     * This field is static, so every WordSaver shares it. paintPage sets it to the pixel height of
     * the header, and paintList clears, translates and draws below it.
     */
    private static int sectionBottom;
    
    WordStore bookStore;
    private static final Font font = Font.getDefaultFont();
    PageModel pageModel;
    String title;
    
    public WordSaver(DictionaryScreen app, WordStore bookStore) {
        super(app);
        this.bookStore = bookStore;
        int width = getWidth();
        int height = getHeight();
        // The model lays pages out to the canvas width less LEFT_MARGIN and to the full canvas
        // height.
        pageModel = new PageModel(width - LEFT_MARGIN, height);
        addCommand(backCommand);
        addCommand(addBookmarkCommand);
        addCommand(helpCommand);
        addCommand(aboutCommand);
        setCommandListener(this);
    }

    

    public void paintPage() {
        ListItem2 entry = pageModel.getEntry();
        short width = pageModel.getWidth();
        int lineHeight = pageModel.getLineHeight();
        
        tick();
        Graphics g = getBufferGraphics();
        int y = ((entry.getRow() - START_ROW)*font.getHeight())+START_ROW;
        // Rows become pixels through the font height. With an end row of 2 and a 16px font, pageY
        // is 32 and sectionBottom is 48, which is also the height of the blue fill below.
        int pageY =((entry.getEndRow() - START_ROW)*font.getHeight())+START_ROW;
        sectionBottom = pageY+font.getHeight();
        g.setColor(COLOR_BLUE);
        g.fillRect(0,0,getWidth()-1,pageY+font.getHeight());
        g.setColor(0xFFFFFF);
        // y equals pageY only when the entry's row equals its end row. In that case the text is drawn
        // as a single header line at x=2.
        if (y != pageY) {
            String text = entry.getText();
            // Divide the text into lines.
            int end = text.length();
            int nChars = 0;
            short x = entry.getIndent();
            int i;
            // Wraps greedily by character: when the next character would reach width, the pending
            // run nChars..i-1 is drawn, y moves down a line, and the new line starts with that
            // character's width.
            for (i=nChars;i<end;i++) {
                int w = font.charWidth(text.charAt(i));
                if ((x+w) >= width) {
                    g.drawSubstring(entry.getText(), nChars, i-nChars,
                                    entry.getIndent(), y*lineHeight,
                                    Graphics.LEFT | Graphics.TOP) ;
                    nChars = i;
                    y++;
                    x = (short) w;
                } else {
                    x += w;
                }
            }
            // Draws the last run; nChars equals i here only when the text is empty, so nothing is
            // drawn then.
            if (nChars != i) {
                g.drawSubstring(entry.getText(), nChars, i-nChars,
                                entry.getIndent(), y*lineHeight,
                                Graphics.LEFT | Graphics.TOP) ;
            }
        } else {
            g.drawString(entry.getText(), 2,
                         0,
                         Graphics.LEFT | Graphics.TOP) ;
        }

        markDirty();
    }


    public void showText(String data) {

        Graphics g = getBufferGraphics();
        // Translating by the negative of the current offset returns the origin to 0,0, and the
        // clip is widened to the whole canvas, so earlier offsets or clips cannot shift or cut
        // this page.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0,0,getWidth(),getHeight());
        // Parsing must come first because both paint methods read the entry, items and scroll
        // state from the model. paintPage then sets sectionBottom for paintList.
        pageModel.parse(data);
        paintPage();
        paintList();
        
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
    }

    /**
     * Draws a title in red at x 0 and y = lineHeight*(row-scrollPos), measured from the top of the
     * list area; row 5, scrollPos 2 and lineHeight 14 give y 42.
     */
    private void drawTitle(Graphics g, ListItem2 entry) {
        String text = entry.getText();
        byte row = entry.getRow();
        int scrollPos = pageModel.getScrollPos();
        int lineHeight = pageModel.getLineHeight();
        int y = lineHeight * (row-scrollPos);
        g.setColor(COLOR_RED);
        g.drawString(text, 0, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Wraps an item's text at word breaks and draws each line at startX, blue and underlined when
     * selected. wrapIndent resets the x count after a wrap when it differs from the entry's
     * indent.
     */
    private void drawItem(Graphics g, ListItem2 entry, 
                          int wrapIndent, boolean isSelected) {
        String text = entry.getText();
        
        int i;
        int x, lastBreakIndex = 0;
        // Divide the text into lines.
        int end = text.length();
        int nChars = 0;
        int xOffset;
        int y;
        int lineHeight = pageModel.getLineHeight();
        short width = pageModel.getWidth();
        int scrollPos = pageModel.getScrollPos();
        boolean milestoneEncountered = false;
        byte number = entry.getNumber();
        boolean hasLine = false;
        if (isSelected) {
            // Selected items are blue and underlined.
            g.setColor(COLOR_BLUE);
            hasLine = true;
        } else {
            g.setColor(COLOR_BLACK);
        }

        
        // A number of 0 or -1 means no prefix is drawn; a number of 3 draws "3." at the indent on
        // the item's first row.
        if (number != 0 && number != -1) {
            g.drawString(entry.getNumber()+".", entry.getIndent(), 
                         (entry.getRow()-scrollPos)*lineHeight,
                         Graphics.LEFT | Graphics.TOP);
        }
        // The width of the number prefix is reserved even when no prefix is drawn.
        xOffset = font.stringWidth(number+".");
        i = 0;
        int startX = xOffset + entry.getIndent();
        x = startX;
        y = entry.getRow();
        while (i < end) {
            char c = text.charAt(i);
            int w = font.charWidth(c);
            // On overflow, scanning restarts at the last break so words are not split, unless a
            // word is wider than a whole line. The i++ at the bottom of the loop resumes just after
            // the break position.
            if ((x+w) >= width) {
                // On a continuation row with no break seen since the line began, the break is
                // forced at the overflowing character, which splits a word too wide for one line.
                if (y != entry.getRow() && lastBreakIndex == nChars) {
                    lastBreakIndex = i;
                }
                if (entry.getIndent() != wrapIndent) {
                    x = wrapIndent;
                } else {
                    x = startX;
                }
                i = lastBreakIndex;
                if (y-scrollPos >= 0)
                g.drawSubstring(text, nChars, lastBreakIndex-nChars, 
                                startX, 
                                (y-scrollPos)*lineHeight,
                                Graphics.LEFT | Graphics.TOP) ;
                if (hasLine) {
                    // The underline sits 2px above the bottom of the line and spans the width of
                    // the drawn substring.
                    g.drawLine(startX, (y-scrollPos+1)*lineHeight-2, 
                               startX+font.substringWidth(text, nChars, lastBreakIndex-nChars),
                               (y-scrollPos+1)*lineHeight-2);
                }
                // After the first line the usable width shrinks by startX, so a width of 176 with
                // startX 20 leaves 156 for the later lines.
                if (y == entry.getRow()) {
                    width -= startX;
                }
                y++;
                nChars = i;
                milestoneEncountered = true;
            } else {
                milestoneEncountered = true;
                x += w;
                // Any character outside A-Z (65-90) and a-z (97-122) is a break point, and a line
                // may end just after it: a space at index 4 sets lastBreakIndex to 5.
                if (((c < 65) || (c > 90)) && 
                    ((c < 97) || (c > 122))) {
                    lastBreakIndex = i+1;
                }
            }
            
            i++;
        }
        // milestoneEncountered is set in both branches, so the final run is drawn whenever the
        // text is not empty.
        if (milestoneEncountered) {
            g.drawSubstring(text, nChars, end-nChars, 
                            startX, 
                            (y-scrollPos)*lineHeight,
                            Graphics.LEFT | Graphics.TOP) ;
            if (hasLine) {
                g.drawLine(startX, (y-scrollPos+1)*lineHeight-2, 
                           startX+font.substringWidth
                           (text, nChars, end-nChars), 
                           (y-scrollPos+1)*lineHeight-2);
            }
        }

    }
    
    /**
     * Clears everything below sectionBottom to white, shifts the origin down to it, draws the
     * items that overlap rows scrollPos up to scrollPos+pageSize, and records the drawn range in
     * the model.
     */
    public void paintList() {
        tick();
        Graphics g = getBufferGraphics();

        g.setColor(0xFFFFFF);
        g.fillRect(0, sectionBottom, getWidth(), getHeight() - sectionBottom);
        g.setColor(COLOR_BLACK);
        final int scrollPos = pageModel.getScrollPos();
        final int end = scrollPos + pageModel.getPageSize();
        int firstVisible = -1;

        int selectedIndex = pageModel.getSelectedIndex();

        int i = 0;

        g.translate(0, sectionBottom);

        Vector objects = pageModel.getItems();
        // Items are walked in order. Those ending above scrollPos are skipped, and the walk stops
        // at the first item starting at or beyond end.
        objectLoop: for (i=0;i<objects.size();i++) {
            ListItem2 entry = (ListItem2) objects.elementAt(i);
            byte rowStart = entry.getRow();
            byte rowEnd = entry.getEndRow();
            if (rowEnd >= scrollPos) {
            if ((rowStart >= end) && (rowEnd >= end)) {
                break objectLoop;
            } else {
                if (firstVisible == -1) firstVisible = i;

                boolean isSelected;
                if (selectedIndex == i) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }
                if (entry.getType() == ListItem2.TYPE_PHONETIC) {
                    if (pageModel.getScrollPos() <= entry.getRow()) {
                        PhoneticRenderer.draw(g, 
                                              entry.getText(), 
                                              entry.getIndent(), 
                                              entry.getRow()-
                                              pageModel.getScrollPos(), 
                                              0,
                                              getWidth());
                    }
                } else if (entry.getType() == ListItem2.TYPE_ITEM) {
                    drawItem(g, entry, 0, isSelected);
                } else if (entry.getType() == ListItem2.TYPE_TITLE) {
                    drawTitle(g, entry);
                }
            }
            }
        }
        // i is the index that stopped the walk, or the item count, so a break at item 7 records a
        // range ending at 6. firstVisible stays -1 when nothing was drawn.
        pageModel.setRange(firstVisible, i-1);
        
        g.translate(0, -sectionBottom);

        markDirty();
    }

    /**
     * Moves the selection in the model and repaints only the list, leaving the header as drawn.
     */
    private void nextPage() {
        pageModel.selectNext();
        paintList();
    }

    private void previousPage() {
        pageModel.selectPrevious();
        paintList();
    }

    public void commandAction(Command cmd, Displayable d){
        if (cmd == addBookmarkCommand){
            // Bookmarks the text of the header entry, not the selected item.
            bookStore.addWord(pageModel.getEntry().getText());
        } else if (cmd == backCommand) {
            goBack();
        } else if (cmd == helpCommand) {
            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HelpScreen(this, 
                                                          HelpScreen.HELP_NAVIGATION));
        } else if (cmd == aboutCommand) {
            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new AboutScreen(this));
        } 

    }

    /**
     * Arrow and fire game actions are rewritten to keypad codes so one switch serves both: up
     * becomes *, down #, left 7, right 9 and fire 1.
     */
    protected void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
        case Canvas.UP:{
            keyCode = KEY_STAR;
        } break;
        case Canvas.DOWN: {
            keyCode = KEY_POUND;
        } break;
        case Canvas.LEFT: {
            keyCode = KEY_NUM7;
        } break;
        case Canvas.RIGHT: {
            keyCode = KEY_NUM9;
        } break;
        case Canvas.FIRE: {
            keyCode = KEY_NUM1;
        } break;
        }
        switch (keyCode) {
        case KEY_NUM7: {
            previousPage();
        } break;
        case KEY_NUM9: {
            nextPage();
        } break;
        case KEY_STAR: {
            pageModel.scrollUp();
            paintList();
        } break;
        case KEY_POUND: {
            pageModel.scrollDown();
            paintList();
        } break;
        case KEY_NUM1: {
            openLink();
        } break;
        }
    }

    /**
     * With no selection (index -1) this returns to app; otherwise it searches the selected item's
     * text through app and shows app.
     */
    private void openLink() {
        if (pageModel.getSelectedIndex() == -1) {
            goBack();
            return;
        }
        ListItem2 item = (ListItem2) pageModel.getItems().elementAt(pageModel.getSelectedIndex());
        app.onSearch(item.getText());
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(app);
    }
}
