package src;

import static org.junit.Assert.*;

import org.junit.Test;

public class XDictTest {
    @Test
    public void startShowsTheMainScreenWithTheListFilledAroundA() throws Exception {
        DictionaryScreen screen = Host.start();
        assertSame(XDict.screen, Host.current());
        EntryList list = Host.list(screen, "resultList");
        for (int i = 0; i < list.getRowCount(); i++) {
            assertTrue(list.getRows()[i].selected);
            assertNotNull(list.getRows()[i].text);
        }
        assertEquals("", Host.boxText(screen));
    }
}
