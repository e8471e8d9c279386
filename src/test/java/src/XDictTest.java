/*
 * Checks the MIDlet's start: after startApp the main screen is current, every row's selected flag
 * is set, every row starts with a, and the selected row is a, with an empty box.
 */
package src;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class XDictTest {
    @Test
    public void startShowsTheMainScreenWithTheListFilledAroundA() throws Exception {
        Host.start();
        XDict midlet = new XDict();
        midlet.startApp();
        DictionaryScreen screen = (DictionaryScreen) XDict.screen;
        assertSame(screen, Host.waitFor(DictionaryScreen.class));
        EntryList list = Host.list(screen, "resultList");
        for (int i = 0; i < list.getRowCount(); i++) {
            assertTrue(list.getRows()[i].selected);
            assertTrue(list.getRows()[i].text.toLowerCase().startsWith("a"));
        }
        assertEquals("a", Host.selected(screen));
        assertEquals("", Host.boxText(screen));
    }

    @Test
    public void aScreenTooShortForTheListStartsWithoutItAndItsListKeysDoNothing() throws Exception {
        Host.start();
        // A 40-pixel screen builds no result list, yet its list keys, FIRE and onKey(1) must
        // neither throw nor change the current screen.
        DictionaryScreen small = new DictionaryScreen() {
            public int getHeight() {
                return 40;
            }
        };
        assertNull(Host.field(small, "resultList"));
        small.keyPressed(Canvas.KEY_POUND);
        small.keyReleased(Canvas.KEY_NUM1);
        small.keyReleased(small.getKeyCode(Canvas.FIRE));
        small.onKey(1);
        assertSame(XDict.screen, Host.current());
    }
}
