/*
 * Main lookup canvas. The constructor paints the banner and frame into the buffer and lays out an
 * input box, a result list and three buttons. Keys, menu commands and callbacks from other screens
 * all end in refresh or commitSelected. refresh looks the typed text up in DictionaryEngine and
 * fills the list around the match by stepping a BookPosition. commitSelected adds the chosen row
 * to the history and shows its definition. The history and bookmark stores live here and are
 * handed to the screens that show them.
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DictionaryScreen extends BaseCanvas implements CommandListener,
        EntryNavigator, Refreshable, SearchListener2, SelectionListener,
        MainMenu, SearchListener, KeyListener {

    private InputBox inputBox;
    private EntryList resultList;
    private DictionaryEngine dictionary;
    private WordSaver wordSaver;
    public static final int HISTORY_SIZE = 15;
    public static final int BOOKMARK_SIZE = 15;
    private static final String BOOKMARK_FILE = "bookMarkFile";
    private static final String HISTORY_FILE = "historyFile";
    private static final String BANNER_IMAGE = "/icon/banner1.png";
    private static final Command CMD_CHINESE = new Command("中文", Command.SCREEN, 0);
    private static final Command CMD_CLEAR = new Command("清除", Command.SCREEN, 0);
    private static final Command CMD_HISTORY = new Command("歷史", Command.SCREEN, 0);
    private static final Command CMD_BOOKMARK = new Command("書簽", Command.SCREEN, 0);
    private static final Command CMD_ABOUT = new Command("關於", Command.SCREEN, 0);
    private static final Command CMD_HELP = new Command("說明", Command.SCREEN, 0);
    /**
     * commitSelected adds the text of each opened entry to this store.
     */
    WordStore historyList = new WordStore(HISTORY_SIZE, HISTORY_FILE);
    /**
     * Passed both to definitionScreen and to BookmarkScreen, so both work on the same store.
     */
    WordStore bookmarkList = new WordStore(BOOKMARK_SIZE, BOOKMARK_FILE);
    /**
     * Set only to an empty string before a new InputScreen is opened with it.
     */
    String query;
    WordSaver definitionScreen;


    public DictionaryScreen() {
        super();


        this.dictionary = new DictionaryEngine();
        this.definitionScreen = new WordSaver(this, bookmarkList);
        this.addCommand(DictionaryScreen.CMD_CHINESE);
        this.addCommand(DictionaryScreen.CMD_CLEAR);
        this.addCommand(DictionaryScreen.CMD_HISTORY);
        this.addCommand(DictionaryScreen.CMD_BOOKMARK);
        this.addCommand(DictionaryScreen.CMD_HELP);
        this.addCommand(DictionaryScreen.CMD_ABOUT);
        this.setCommandListener(this);

        // layout

        int bannerWidth = 21;
        String label = "查詢:";
        int labelX = bannerWidth + 1;
        int labelY = 2;
        Font font = Font.getDefaultFont();

        // draw background
        Graphics graphics = getBufferGraphics();
        graphics.setColor(0x0000FF);

        try {
            Image banner = Image.createImage(BANNER_IMAGE);

            graphics.drawImage(banner, 0, 0, Graphics.LEFT | Graphics.TOP);
            graphics.setClip(0, 0, bannerWidth, 81);
            // last rounds the height up past the next multiple of 10, e.g. 208 gives 210 and 200
            // gives 210. The loop then repeats the banner's rows 80 to 89 in 10-pixel bands down
            // the left strip, because each draw is shifted up by 80 and clipped to its band.
            int last = (getHeight() / 10 + 1) * 10;
            int i;
            for (i = 80; i < last; i += 10) {
                graphics.setClip(0, i, bannerWidth, 10);
                graphics.drawImage(banner, 0, i - 80, Graphics.LEFT
                        | Graphics.TOP);
            }
            // The banner's rows from 98 onward end the strip, drawn so that they start 46 pixels
            // above the bottom edge.
            int y = getHeight() - 46;
            graphics.setClip(0, getHeight() - 46, bannerWidth, getHeight() - 1);
            graphics.drawImage(banner, 0, y - 98, Graphics.LEFT | Graphics.TOP);

            int color = graphics.getColor();
            int r = 0x25;
            int g = 0x42;
            int b = 0xd2;

            graphics.setClip(0, 0, getWidth(), getHeight());
            int w;
            // w is the width left of the banner divided by 10 and rounded up, so ten bands cover
            // it: width 176 leaves 155, which gives w = 16.
            if ((getWidth() - bannerWidth) % 10 == 0) {
                w = (getWidth() - bannerWidth) / 10;
            } else {
                w = (getWidth() - bannerWidth) / 10 + 1;
            }
            // Each band is lighter than the last. The colour starts from (0x25, 0x42, 0xd2) and
            // steps by (6, 10, 4), so the first band is (0x2b, 0x4c, 0xd6) and the tenth is (0x61,
            // 0xa6, 0xfa). Each band is drawn as a 2-pixel line at the top and another at the
            // bottom.
            for (i = 0; i < 10; i++) {
                r += 6;
                g += 10;
                b += 4;
                graphics.setColor(r, g, b);
                graphics.fillRect(bannerWidth + i * w, 0, bannerWidth + (i + 1) * w, 2);
                graphics.fillRect(bannerWidth + i * w, getHeight() - 2, bannerWidth + (i + 1) * w, 2);
            }
            // The right-edge column is drawn in the tenth band's colour, which is still set.
            graphics.fillRect(getWidth() - 3, 0, getWidth() - 1, getHeight());

            // Puts back the colour saved before the gradient, so the label is drawn in it.
            graphics.setColor(color);

        } catch (IOException e) {
            System.out.println("exception when drawing banner "
                    + e.getMessage());
        }

        graphics.drawString(label, labelX, labelY, Graphics.LEFT
                | Graphics.TOP);

        int inputboxGap = 3;
        // The input box starts after the label, with a 3-pixel gap on each side of it.
        int x = inputboxGap + font.stringWidth(label) + inputboxGap + labelX;
        int inputH = inputboxGap + font.getHeight() + 4;

        inputBox = new InputBox(x, labelY, getWidth() - 3, inputH, this, "a");
        inputBox.paint();


        items.addElement(inputBox);
        // The list starts just below a line of text.
        int y = inputboxGap + font.getHeight();
        try {
            // If the layout fails, resultList stays null; refresh and the keys and buttons that
            // move or open a row then do nothing.
            resultList = new EntryList(25, y, getWidth() - 3, getHeight() - 20, this);
            items.addElement(resultList);

        } catch (LayoutException e) {
            // no result list when the layout fails
        }
        // Below the list: buttons up (kind 0), down (kind 1) and the Chinese input (kind 2, two
        // frames wide).
        for (int kind = 0; kind < 3; kind++) {
            int buttonX = 25 + kind * 16;
            items.addElement(new ButtonWidget(buttonX, getHeight() - 17,
                    buttonX + 12 + kind / 2 * 13, getHeight() - 5, this, kind));
        }
        // refresh runs before the text is cleared, because refresh does nothing on an empty query;
        // the list therefore fills from whatever text the box held at construction.
        refresh();
        inputBox.setText("");
        inputBox.paint();

    }

    /**
     * The most recent code seen by keyPressed.
     */
    int lastKey;

    /**
     * Returns the code unchanged; both key handlers pass codes through it.
     */
    private int normalizeKey(int keyCode) {
        return keyCode;
    }

    protected void keyPressed(int keyCode) {
        keyCode = normalizeKey(keyCode);
        lastKey = keyCode;
        // Digits go to the input box on press. Star moves the list up and pound moves it down, the
        // same mapping the on-screen buttons use.
        switch (keyCode) {
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                inputBox.keyPressed(keyCode);
                break;
            case KEY_POUND:
            case KEY_STAR:
                if (resultList != null)
                    resultList.onKey(keyCode);

        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        keyCode = normalizeKey(keyCode);
        // Star and pound were already handled on press, so their release is ignored.
        switch (keyCode) {
            case KEY_POUND:
            case KEY_STAR:
                break;
            case KEY_NUM0:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9:
                inputBox.keyReleased(keyCode);
                break;
            case KEY_NUM1:
                // Read before the release reaches the box, since the release may change it. If key
                // 1 did not delete a letter, its release opens the selected row.
                boolean wasDeleted = inputBox.wasDeleted();
                inputBox.keyReleased(keyCode);
                if (!wasDeleted && resultList != null) {
                    commitSelected();
                }
                break;
            default:
                if (resultList == null)
                    break;
                // Other keys act through game actions: FIRE opens the selected row, and DOWN and
                // UP reuse the pound and star list moves.
                switch (this.getGameAction(keyCode)) {
                    case Canvas.FIRE:
                        commitSelected();
                        break;
                    case Canvas.DOWN:
                        resultList.onKey(KEY_POUND);
                        break;

                    case Canvas.UP:
                        resultList.onKey(KEY_STAR);
                        break;

                }
                break;

        }

    }

    protected void keyRepeated(int keyCode) {
    }

    /**
     * Moves the caller's position itself, then builds a selected item from the new page and index.
     * Returns null when there is no next entry.
     */
    public ListItem nextEntry(BookPosition e) {
        if (e.stepForward() == -1) {
            return null;
        }
        ListItem l = new ListItem();
        l.selected = true;
        l.text = dictionary.entryText(e);
        l.page = e.page;
        l.index = e.index;
        return l;
    }

    /**
     * Same as nextEntry, but one entry back; returns null at the first entry or at a page boundary
     * that stepBack refuses.
     */
    public ListItem previousEntry(BookPosition e) {
        if (e.stepBack() == -1) {
            return null;
        }
        ListItem l = new ListItem();
        l.selected = true;
        l.text = dictionary.entryText(e);
        l.page = e.page;
        l.index = e.index;
        return l;
    }

    /**
     * The position passed in is not used; the row selected in the list is opened instead.
     */
    public void showEntry(BookPosition e) {
        commitSelected();
    }

    /**
     * getRows holds only the visible page, so the selected row minus the page offset indexes it:
     * selected 12 with offset 10 reads rows[2]. The row's page and index rebuild a BookPosition
     * for the definition lookup.
     */
    private void commitSelected() {
        ListItem[] l = resultList.getRows();

        int select = resultList.getSelectedRow()
                - resultList.getPageOffset();
        int index = l[select].index;
        historyList.addWord(l[select].text);
        BookPosition e = new BookPosition(l[select].page, index);
        String definition = dictionary.entryDefinition(e);

        definitionScreen.showText(definition);


    }

    /**
     * Puts the match on the top row when a full page of entries follows it. Otherwise the list is
     * pulled back so that the entries after the match fill the bottom rows. With 8 rows and only 3
     * entries after the match: i = 3, offset becomes 4, and e steps back 4 times. Rows 0 to 3 then
     * hold earlier entries, row 4 the match and rows 5 to 7 the three after it; selected row = 8 −
     * 4 = 4.
     */
    public void refresh() {
        if (resultList == null)
            return;
        ListItem[] items = resultList.getRows();
        int rowCount = resultList.getRowCount();
        String key = inputBox.getText();
        // An empty query leaves the list as it was.
        if (key.length() == 0)
            return;
        LookupResult r = dictionary.lookup(key);
        BookPosition e = new BookPosition(r.index, r.target.position);
        int i = 0;
        int offset = 0;
        // count how many rows fit after the match
        for (i = 0; i < rowCount; i++) {
            if (e.stepForward() == -1) {
                break;
            }

        }
        // Counting moved e, so it is set back to the match before it is positioned.
        e.moveTo(r.index, r.target.position);
        offset = i;
        // Short of a full page the match takes a row of its own, so with nothing after the match
        // offset 1 keeps it on the last row.
        if (offset < rowCount)
            offset++;
        if (offset != rowCount) {
            i = offset;
            for (; i < rowCount; i++) {
                e.stepBack();
            }
        }
        for (i = 0; i < rowCount; i++) {
            items[i].selected = true;
            items[i].row = i;
            items[i].text = dictionary.entryText(e);
            items[i].page = e.page;
            items[i].index = e.index;
            e.stepForward();
        }
        resultList.setSelectedRow(rowCount - offset);
        resultList.paint();
        // Makes the pending repaint happen now instead of later.
        serviceRepaints();

    }


    public void commandAction(Command c, Displayable d) {
        if (c == CMD_CHINESE) {

            // The input screen always opens with an empty query, and shows itself: a second
            // setCurrent of the same form makes MicroEmulator hide it while it stays current.
            query = "";

            new InputScreen(this, query);
        } else if (c == CMD_CLEAR) {
            // Clearing only empties the box; the list keeps its last rows.
            inputBox.setText("");
            inputBox.paint();
        } else if (c == CMD_HISTORY) {

            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HistoryQueryScreen(this, historyList));
        } else if (c == CMD_BOOKMARK) {
            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new BookmarkScreen(this, bookmarkList));
        } else if (c == CMD_ABOUT) {

            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new AboutScreen(this));
        } else if (c == CMD_HELP) {
            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HelpScreen(this, HelpScreen.HELP_INPUT));
        }
    }

    public void onIdle() {

    }

    public void onQueryChanged(String query) {
        // Acts only when the text really changes. An empty query still updates the box but skips
        // the lookup.
        if (inputBox.getText().compareTo(query) != 0) {
            inputBox.setText(query);
            inputBox.paint();
            if ("".compareTo(query) != 0) {
                refresh();
            }
        }
    }

    /**
     * Coming back from another screen redraws this one.
     */
    public void onBack() {
        requestRedraw();
    }


    public void onWordChosen(String word) {
        inputBox.setText(word);
        inputBox.paint();
        refresh();

    }


    public void onDismiss() {
        requestRedraw();
    }

    public void onCancel() {
        requestRedraw();
    }

    /**
     * Choosing from a list and searching both end in onWordChosen, which puts the word in the box
     * and looks it up.
     */
    public void onSelect(String word) {
        this.onWordChosen(word);
    }

    public void onSearch(String query) {
        this.onWordChosen(query);
    }


    /**
     * The up and down buttons move in the list; the Chinese button clears the shared input screen
     * and shows it.
     */
    public void onKey(int option) {
        switch (option) {
            case ButtonWidget.KIND_UP:
                if (resultList != null)
                    resultList.onKey(KEY_STAR);
                break;
            case ButtonWidget.KIND_DOWN:
                if (resultList != null)
                    resultList.onKey(KEY_POUND);
                break;

            case ButtonWidget.KIND_CHINESE:
                // The button reuses the shared XDict.inputScreen, unlike CMD_CHINESE, which builds
                // a new InputScreen.
                XDict.inputScreen.setQuery("");
                Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(XDict.inputScreen);
                break;

        }

    }

}
