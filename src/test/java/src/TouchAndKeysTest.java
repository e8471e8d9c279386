/*
 * Drives the canvases by pointer taps and key presses: rows of the main, history and bookmark
 * lists, the main screen's buttons and a long or short press of 1. A tap is a press and a release
 * at one point. A row tap aims at the middle of that row, computed from the list's top and left
 * and its private rowHeight. After every test nothing may have reached Host.thrown from the host's
 * threads or the MIDlet's timers.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TouchAndKeysTest {
    private DictionaryScreen screen;

    @Before
    public void start() throws Exception {
        screen = Host.start();
    }

    @After
    public void noTimerThrew() {
        assertEquals("[]", Host.thrown.toString());
    }

    private void tap(BaseCanvas canvas, int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Taps row of the list, in the middle of its height. */
    private void tapRow(BaseCanvas canvas, EntryList list, int row) throws Exception {
        // y = top + row*h + h/2; with a row height of 20, row 2 is hit at top + 50.
        int rowHeight = ((Integer) Host.field(list, "rowHeight")).intValue();
        Widget area = list;
        tap(canvas, area.left + 10, area.top + row * rowHeight + rowHeight / 2);
    }

    @Test
    public void aTapOnAMainListRowOpensThatRowsEntry() throws Exception {
        screen.onWordChosen("test");
        EntryList list = Host.list(screen, "resultList");
        // Row 2's text is read before the tap, because the opened entry must match it.
        String row = list.getRows()[2].text;
        tapRow(screen, list, 2);
        WordSaver saver = (WordSaver) Host.waitFor(WordSaver.class);
        assertEquals(row, saver.pageModel.getEntry().getText());
    }

    /** Stores alpha, then beta, and opens the store's list with the command. */
    private Object open(WordStore store, String command, Class list) throws Exception {
        // The store is emptied so that beta and alpha are its only words, beta listed first as the
        // newer.
        store.deleteStore();
        store.addWord("alpha");
        store.addWord("beta");
        Host.command(screen, command);
        return Host.waitFor(list);
    }

    @Test
    public void aTapOnAHistoryRowOpensThatRowsWord() throws Exception {
        HistoryQueryScreen history = (HistoryQueryScreen) open(screen.historyList, "CMD_HISTORY",
                HistoryQueryScreen.class);
        // A press that slides off the list leaves its row to 確定; an empty row chooses nothing.
        int rowHeight = ((Integer) Host.field(history.list, "rowHeight")).intValue();
        Widget area = history.list;
        // rowHeight*5/2 is the middle of row 2, which is empty with two words; 3/2 is the middle
        // of row 1, alpha. These are presses only, so confirm chooses the row.
        history.pointerPressed(area.left + 10, area.top + rowHeight * 5 / 2);
        Host.command(history, "confirmCommand");
        assertSame(history, Host.current());
        history.pointerPressed(area.left + 10, area.top + rowHeight * 3 / 2);
        Host.command(history, "confirmCommand");
        assertEquals("alpha", Host.boxText(screen));

        Host.command(screen, "CMD_CLEAR");
        Host.command(screen, "CMD_HISTORY");
        history = (HistoryQueryScreen) Host.waitFor(HistoryQueryScreen.class);
        // A full tap on row 1 looks alpha up at once, without confirm.
        tapRow(history, history.list, 1);
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("alpha", Host.boxText(screen));
    }

    @Test
    public void aTapOnABookmarkRowEmptiedByADeleteChoosesAndDeletesNothing() throws Exception {
        BookmarkScreen bookmarks = (BookmarkScreen) open(screen.bookmarkList, "CMD_BOOKMARK",
                BookmarkScreen.class);
        // Pound selects row 1 and delete removes that word. The tap then hits the emptied row 1,
        // so the second delete removes nothing and the count stays 1.
        bookmarks.keyPressed(Canvas.KEY_POUND);
        Host.command(bookmarks, "deleteCommand");
        tapRow(bookmarks, bookmarks.list, 1);
        Host.command(bookmarks, "deleteCommand");
        assertSame(bookmarks, Host.current());
        assertEquals(1, screen.bookmarkList.size());
        Host.command(bookmarks, "backCommand");
    }

    @Test
    public void theButtonsScrollTheListAndOpenTheChineseInput() throws Exception {
        screen.onWordChosen("test");
        // Item 3 is the down button and item 2 the up button; they move the selection from test to
        // test-fire and back.
        ButtonWidget down = (ButtonWidget) screen.items.elementAt(3);
        tap(screen, down.left + 1, down.top + 1);
        assertEquals("test-fire", Host.selected(screen));
        ButtonWidget up = (ButtonWidget) screen.items.elementAt(2);
        tap(screen, up.left + 1, up.top + 1);
        assertEquals("test", Host.selected(screen));
        Host.command(screen, "CMD_CHINESE");
        Host.command(Host.waitFor(InputScreen.class), "cancelCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        ButtonWidget chinese = (ButtonWidget) screen.items.elementAt(4);
        // A tap exactly at the button's rightEdge and bottomEdge must still open the Chinese
        // input; item 1 of that screen is its text field.
        tap(screen, chinese.rightEdge, chinese.bottomEdge);
        assertSame(XDict.inputScreen, Host.waitFor(InputScreen.class));
        ((TextField) XDict.inputScreen.get(1)).setString("測驗");
        Host.command(XDict.inputScreen, "okCommand");
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        assertEquals("測驗", Host.selected(screen));
    }

    @Test
    public void holding1DeletesALetterAndAShortPressOpensTheSelectedEntry() throws Exception {
        Host.command(screen, "CMD_CLEAR");
        // Host.type enters tesz by multi-tap. Holding 1 for 700 ms deletes one letter and keeps
        // the main screen current.
        Host.type(screen, "tesz");
        assertEquals("tesz", Host.boxText(screen));
        screen.keyPressed(Canvas.KEY_NUM1);
        Thread.sleep(700);
        screen.keyReleased(Canvas.KEY_NUM1);
        assertEquals("tes", Host.boxText(screen));
        assertSame(screen, Host.current());
        // A short press of 1 opens the selected entry instead. The 700 ms wait afterwards shows
        // that it did not also delete a letter.
        screen.keyPressed(Canvas.KEY_NUM1);
        screen.keyReleased(Canvas.KEY_NUM1);
        WordSaver saver = (WordSaver) Host.waitFor(WordSaver.class);
        assertEquals(Host.selected(screen), saver.pageModel.getEntry().getText());
        Thread.sleep(700);
        assertEquals("tes", Host.boxText(screen));
    }
}
