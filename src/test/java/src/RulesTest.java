/*
 * Checks the rules that the screens build on, called directly rather than through key presses: how
 * PageModel parses an entry into items, moves its selection and scrolls, and how StringHistory and
 * WordStore keep words. Each PageModel test parses one entry into a 176 by 100 model. items()
 * flattens the result to text/type/number tokens, so one assertion checks a whole parse. The host
 * is started once before all tests, and WordStore reads and writes go through its record stores.
 */
package src;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the screens: PageModel's parse, selection and scroll, the word stores. */
public class RulesTest {
    /**
     * Runs once for the class; Host.start launches the host only on its first call, and later
     * calls just make the main screen current.
     */
    @BeforeClass
    public static void host() throws Exception {
        Host.start(); // fonts come from the host
    }

    /**
     * One text/type/number token per item, space-separated; trim drops the trailing space, and a
     * model with no items gives an empty string.
     */
    private static String items(PageModel model) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < model.getItems().size(); i++) {
            ListItem2 item = (ListItem2) model.getItems().elementAt(i);
            b.append(item.getText()).append('/').append(item.getType()).append('/')
                    .append(item.getNumber()).append(' ');
        }
        return b.toString().trim();
    }

    private static PageModel parse(String entry) {
        PageModel model = new PageModel(176, 100);
        model.parse(entry);
        return model;
    }

    @Test
    public void parseReadsHeadwordPhoneticTitlesNumbersAndBrackets() {
        // Traced from the expected tokens: underscores become spaces, and the phonetic is type 3
        // with number 0. Meanings split at commas and semicolons are type 1, numbered from 1. A
        // word ending in a dot is a type 2 title with number 0, after which numbering restarts at
        // 1. A bracketed part is type 3 and takes the number of the meaning it sits in.
        PageModel model = parse("look_up l`Uk 查,看;vt.查_閱[abc],檢");
        assertEquals("look up", model.getEntry().getText());
        assertEquals("l`Uk/3/0 查/1/1 看/1/2 vt./2/0 查 閱/1/1 abc/3/1 檢/1/2", items(model));

        // After a bracket met inside parentheses, the text goes on along the bracket's last line.
        model = parse("w @ (x[ab]y[cd]");
        ListItem2 bracket = (ListItem2) model.getItems().elementAt(1);
        ListItem2 after = (ListItem2) model.getItems().elementAt(2);
        // Text after each bracket becomes a new type-1 item with the next number, and each bracket
        // shares the number of the item just before it.
        assertEquals("(x/1/1 ab/3/1 y/1/2 cd/3/2", items(model));
        assertEquals(bracket.getEndRow(), after.getRow());
        // The following item starts on the bracket's end row, 5 pixels to the right of where the
        // bracket ends.
        assertEquals(bracket.getEndX() + 5, after.getIndent());
    }

    @Test
    public void parseSkipsTheNoPhoneticMarkAndChineseHeadwordsHaveNone() {
        // An @ in the phonetic slot yields no phonetic item, so the first item is the first
        // meaning.
        assertEquals("甲/1/1", items(parse("ab @ 甲")));
        PageModel model = parse("測驗 test;quiz,n.exam");
        assertEquals("測驗", model.getEntry().getText());
        // A headword in Chinese is followed straight by its meanings; test and quiz take numbers 1
        // and 2, and n. restarts the count.
        assertEquals("test/1/1 quiz/1/2 n./2/0 exam/1/1", items(model));
    }

    @Test
    public void selectionSkipsWhatCannotBeLookedUpAndStaysWithinTheRange() {
        PageModel model = parse("w @ 一,(x),二");
        // The range covers all three items. The first selectNext lands on 0, and the next skips
        // item 1, the parenthesised (x), to reach 2. Further moves stop at either end.
        model.setRange(0, model.getItems().size() - 1);
        model.selectNext();
        assertEquals(0, model.getSelectedIndex());
        model.selectNext();
        assertEquals(2, model.getSelectedIndex());
        model.selectNext();
        assertEquals(2, model.getSelectedIndex());
        model.selectPrevious();
        assertEquals(0, model.getSelectedIndex());
        model.selectPrevious();
        assertEquals(0, model.getSelectedIndex());
    }

    @Test
    public void scrollingStaysBetweenTheTopAndTheLastLine() {
        // Seventeen meanings overflow the 100-pixel height. At the top canScroll(1) gives 0 and
        // canScroll(2) gives 1; once twenty scrollDown calls have reached the end, canScroll(2)
        // gives 0 while the position stays below getScrollLimit.
        PageModel model = parse("w @ 一,二,三,四,五,六,七,八,九,十,甲,乙,丙,丁,戊,己,庚");
        assertEquals(0, model.canScroll(1));
        assertEquals(1, model.canScroll(2));
        for (int i = 0; i < 20; i++) {
            model.scrollDown();
        }
        assertTrue(model.getScrollPos() > 0);
        assertTrue(model.getScrollPos() < model.getScrollLimit());
        assertEquals(0, model.canScroll(2));
        for (int i = 0; i < 20; i++) {
            model.scrollUp();
        }
        assertEquals(0, model.getScrollPos());
    }

    @Test
    public void aHistoryKeepsTheNewestWithoutRepeats() {
        // Capacity 3, newest first. After a and b, adding a again returns false and changes
        // nothing. c and d then push a out, leaving d, c, b.
        StringHistory history = new StringHistory(3);
        history.addUnique("a");
        history.addUnique("b");
        assertFalse(history.addUnique("a"));
        history.addUnique("c");
        history.addUnique("d");
        assertEquals(3, history.size());
        assertEquals("d", history.get(0));
        assertEquals("b", history.get(2));
        // remove matches c although it was stored lowercase, and b moves up to index 1.
        assertTrue(history.remove("C"));
        assertEquals("b", history.get(1));
    }

    @Test
    public void aWordStoreRoundTripsThroughItsRecordStore() {
        // The store is deleted first so words from earlier runs don't count. A second WordStore on
        // the same name reads back what was written: 2 words, newest first.
        WordStore store = new WordStore(15, "rulesTest");
        store.deleteStore();
        assertEquals("測驗 a-b", store.decode(store.encode("測驗 a-b")));
        store.addWord("alpha");
        store.addWord("測驗");
        store.addWord("Beta");
        store.removeWord("Beta");
        WordStore reloaded = new WordStore(15, "rulesTest");
        assertEquals(2, reloaded.size());
        assertEquals("測驗", reloaded.get(0));
        assertEquals("alpha", reloaded.get(1));
    }
}
