/*
 * Drives the main screen and each screen it opens through the headless host: opening an entry, the
 * definition screen's keys, bookmarks, history, the Chinese input and the help and about screens.
 * Each test calls Host.start, which shows the same DictionaryScreen every time on one running
 * MIDlet. Tests that count stored words therefore delete the store first. Commands are fired by
 * their field names through Host.command. Host.waitFor polls until the expected screen is current,
 * because a screen change through the display need not show at once. A fresh WordStore on a
 * record-store name checks what was written to it.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

/** The main screen's menu and the screens it opens, and the words kept across a restart. */
public class ScreensTest {
    private DictionaryScreen screen;

    @Before
    public void start() throws Exception {
        screen = Host.start();
    }

    /**
     * onWordChosen fills the main list around the word, and releasing FIRE opens the selected
     * row's entry on a WordSaver.
     */
    private WordSaver open(String word) throws Exception {
        screen.onWordChosen(word);
        screen.keyReleased(screen.getKeyCode(Canvas.FIRE));
        return (WordSaver) Host.waitFor(WordSaver.class);
    }

    private ListItem2 item(WordSaver saver, int i) {
        return (ListItem2) saver.pageModel.getItems().elementAt(i);
    }

    @Test(timeout = 20000)
    public void openingAnEntryRecordsItAndShowsItsDefinition() throws Exception {
        // History is cleared first so that get(0) is the word this test opened.
        screen.historyList.deleteStore();
        WordSaver saver = open("test");
        assertEquals("test", screen.historyList.get(0));
        assertEquals("test", saver.pageModel.getEntry().getText());
        // Item 0 is the phonetic (type 3), meanings follow numbered from 1, and item 5 is a type-2
        // title.
        assertEquals("t`Est", item(saver, 0).getText());
        assertEquals(3, item(saver, 0).getType());
        assertEquals("實驗", item(saver, 1).getText());
        assertEquals(1, item(saver, 1).getNumber());
        assertEquals("測驗", item(saver, 2).getText());
        assertEquals(2, item(saver, 2).getNumber());
        assertEquals("vt.", item(saver, 5).getText());
        assertEquals(2, item(saver, 5).getType());

        // A word wider than the screen is broken where it overflows.
        saver = open("滴滴涕");
        // The first item ends with a parenthesised word too wide for one row, so it ends on a row
        // below the one it starts on.
        assertTrue(item(saver, 0).getText().endsWith("(dichlorodiphenyltrichloroethane)"));
        assertTrue(item(saver, 0).getEndRow() > item(saver, 0).getRow());
    }

    @Test
    public void theDefinitionKeysScrollSelectLookUpAndGoBack() throws Exception {
        WordSaver saver = open("test");
        // Pound scrolls the definition down and star scrolls it back to the top.
        saver.keyReleased(Canvas.KEY_POUND);
        assertTrue(saver.pageModel.getScrollPos() > 0);
        saver.keyReleased(Canvas.KEY_STAR);
        assertEquals(0, saver.pageModel.getScrollPos());
        // Two presses of 9 and one of 7 leave item 1 selected. Key 1 then looks that item up,
        // putting it in the main box and selecting its row.
        saver.keyReleased(Canvas.KEY_NUM9);
        saver.keyReleased(Canvas.KEY_NUM9);
        saver.keyReleased(Canvas.KEY_NUM7);
        assertEquals(1, saver.pageModel.getSelectedIndex());
        saver.keyReleased(Canvas.KEY_NUM1);
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("實驗", Host.boxText(screen));
        assertEquals("實驗", Host.selected(screen));

        saver = open("test");
        // FIRE and the back command both return to the main screen.
        saver.keyReleased(saver.getKeyCode(Canvas.FIRE));
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        saver = open("test");
        Host.command(saver, "backCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
    }

    @Test
    public void bookmarksAreAddedOnceListedNewestFirstLookedUpAndDeleted() throws Exception {
        screen.bookmarkList.deleteStore();
        WordSaver saver = open("test");
        Host.command(saver, "addBookmarkCommand");
        // Adding test twice stores it once, so with 測驗 the count is 2, and the list shows 測驗 first
        // as the newest.
        Host.command(saver, "addBookmarkCommand");
        Host.command(open("測驗"), "addBookmarkCommand");
        assertEquals(2, screen.bookmarkList.size());

        Host.command(screen, "CMD_BOOKMARK");
        BookmarkScreen bookmarks = (BookmarkScreen) Host.waitFor(BookmarkScreen.class);
        assertEquals("測驗", bookmarks.list.getRows()[0].text);
        // DOWN moves the selection to row 1, test, and confirm looks it up.
        bookmarks.keyPressed(bookmarks.getKeyCode(Canvas.DOWN));
        Host.command(bookmarks, "confirmCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("test", Host.boxText(screen));

        Host.command(screen, "CMD_BOOKMARK");
        bookmarks = (BookmarkScreen) Host.waitFor(BookmarkScreen.class);
        // One pound press moves the selection off row 0, so delete removes test and 測驗 stays.
        bookmarks.keyPressed(Canvas.KEY_POUND);
        Host.command(bookmarks, "deleteCommand");
        assertEquals(1, screen.bookmarkList.size());
        assertEquals("測驗", bookmarks.list.getRows()[0].text);
        Host.command(bookmarks, "confirmCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("測驗", Host.boxText(screen));

        Host.command(screen, "CMD_BOOKMARK");
        bookmarks = (BookmarkScreen) Host.waitFor(BookmarkScreen.class);
        // deleteAllCommand empties both the list and the bookMarkFile record store, which a fresh
        // WordStore confirms.
        Host.command(bookmarks, "deleteAllCommand");
        assertEquals(0, screen.bookmarkList.size());
        Host.command(bookmarks, "backCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals(0, new WordStore(15, "bookMarkFile").size());
    }

    @Test
    public void deletingTheLastBookmarkOfAScrolledListKeepsEveryRowFilled() throws Exception {
        screen.bookmarkList.deleteStore();
        // Twelve words, newest first, so w11 heads the list and w0 ends it.
        for (int i = 0; i < 12; i++) {
            screen.bookmarkList.addWord("w" + i);
        }
        Host.command(screen, "CMD_BOOKMARK");
        BookmarkScreen bookmarks = (BookmarkScreen) Host.waitFor(BookmarkScreen.class);
        // Eleven pound presses reach w0, the last row, and scroll the list. After w0 is deleted
        // the last row shows w1 rather than an empty row, and confirm looks up w1.
        for (int i = 0; i < 11; i++) {
            bookmarks.keyPressed(Canvas.KEY_POUND);
        }
        Host.command(bookmarks, "deleteCommand");
        assertEquals(11, screen.bookmarkList.size());
        ListItem[] rows = bookmarks.list.getRows();
        assertEquals("w1", rows[rows.length - 1].text);
        Host.command(bookmarks, "confirmCommand");
        assertEquals("w1", Host.boxText(screen));
    }

    @Test
    public void historyListsTheWordsOpenedNewestFirstAndLooksOneUp() throws Exception {
        screen.historyList.deleteStore();
        // Opening tea again adds no second copy, so the history holds two words with test first,
        // as the reloaded store shows.
        open("tea");
        open("test");
        open("tea");
        Host.command(screen, "CMD_HISTORY");
        HistoryQueryScreen history = (HistoryQueryScreen) Host.waitFor(HistoryQueryScreen.class);
        assertEquals("test", history.list.getRows()[0].text);
        assertTrue(history.list.getRows()[1].selected);
        assertEquals("tea", history.list.getRows()[1].text);
        // Pound and then 1 look up tea, which lands in the main box.
        history.keyPressed(Canvas.KEY_POUND);
        history.keyPressed(Canvas.KEY_NUM1);
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("tea", Host.boxText(screen));

        WordStore reloaded = new WordStore(15, "historyFile");
        assertEquals(2, reloaded.size());
        assertEquals("test", reloaded.get(0));
    }

    @Test
    public void chineseInputLooksUpOrCancels() throws Exception {
        Host.command(screen, "CMD_CHINESE");
        InputScreen input = (InputScreen) Host.waitFor(InputScreen.class);
        // A DOWN key sent through the host while the input screen is current must not throw on any
        // host thread.
        Host.hostKey(screen.getKeyCode(Canvas.DOWN));
        assertEquals("[]", Host.thrown.toString());
        input.queryField.setString("測驗");
        Host.command(input, "okCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("測驗", Host.selected(screen));

        Host.command(screen, "CMD_CHINESE");
        input = (InputScreen) Host.waitFor(InputScreen.class);
        // Cancel discards the typed text and leaves the box as 測驗.
        input.queryField.setString("龜");
        Host.command(input, "cancelCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("測驗", Host.boxText(screen));

        Host.command(screen, "CMD_CHINESE");
        // OK with nothing typed still leaves 測驗 selected.
        Host.command(Host.waitFor(InputScreen.class), "okCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("測驗", Host.selected(screen));

        Host.command(screen, "CMD_CLEAR");
        assertEquals("", Host.boxText(screen));
    }

    /**
     * Opens the owner's help and checks that its first item contains the phrase, then goes back.
     * It does the same with the about screen; after each back, the owner must be current again.
     */
    private void helpAndAbout(Displayable owner, String help, String about, String text)
            throws Exception {
        Host.command(owner, help);
        Displayable shown = Host.waitFor(HelpScreen.class);
        String body = ((StringItem) ((HelpScreen) shown).get(0)).getText();
        assertTrue(body, body.indexOf(text) >= 0);
        Host.command(shown, "backCommand");
        assertSame(owner, Host.waitFor(owner.getClass()));
        Host.command(owner, about);
        Host.command(Host.waitFor(AboutScreen.class), "backCommand");
        assertSame(owner, Host.waitFor(owner.getClass()));
    }

    @Test
    public void everyScreenShowsItsHelpAndTheAboutScreen() throws Exception {
        helpAndAbout(screen, "CMD_HELP", "CMD_ABOUT", "長按「1」為刪除最後一個字母");
        helpAndAbout(open("test"), "helpCommand", "aboutCommand", "交叉查詢");
        Host.command(screen, "CMD_HISTORY");
        helpAndAbout(Host.waitFor(HistoryQueryScreen.class), "helpCommand", "aboutCommand",
                "即直接跳至此筆資料。");
        Host.command(screen, "CMD_BOOKMARK");
        helpAndAbout(Host.waitFor(BookmarkScreen.class), "helpCommand", "aboutCommand",
                "若要刪除書籤");
    }
}
