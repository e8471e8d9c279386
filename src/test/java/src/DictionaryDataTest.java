/*
 * Checks the dictionary data through the same engine calls the main screen makes: English and
 * Chinese lookups, a missed lookup, the last entry of every page, and stepping from entry to
 * entry. Each test takes a LookupResult's page (index) and in-page position (target.position),
 * wraps them in a BookPosition and reads that entry's headword or definition back. One test
 * defines the engine's classes again under a loader whose resource streams return at most half of
 * each requested read, so the engine must keep reading until it has its data. The last test drives
 * the main screen in the host to list the rows past the book's final word.
 */
package src;

import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/** The generated data, read through DictionaryEngine and BookPosition as DictionaryScreen does. */
public class DictionaryDataTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own engine.
     */
    private final DictionaryEngine dictionary = new DictionaryEngine();

    /**
     * The headword at a page and entry index; callers pass r.index as the page and
     * r.target.position as the entry.
     */
    private String text(int page, int index) {
        return dictionary.entryText(new BookPosition(page, index));
    }

    @Test
    public void anEnglishLookupFindsItsEntryPhoneticAndDefinition() {
        LookupResult r = dictionary.lookup("test");
        assertTrue(r.target.found);
        assertEquals("test", text(r.index, r.target.position));
        String entry = dictionary.entryDefinition(new BookPosition(r.index, r.target.position));
        // The definition opens with the headword, a space, the phonetic and a space, so the match
        // has to sit at offset 0.
        assertTrue(entry, entry.startsWith("test t`Est "));
        // Greater than 0, not just found: the Chinese meaning has to come after the headword and
        // phonetic, not at the start.
        assertTrue(entry, entry.indexOf("測驗") > 0);
    }

    @Test
    public void aChineseLookupFindsItsEntry() {
        LookupResult r = dictionary.lookup("測驗");
        assertTrue(r.target.found);
        // Pages from 161 on hold the Chinese half of the book, so a Chinese word found on an
        // earlier page fails here.
        assertTrue(r.index >= 161);
        String entry = dictionary.entryDefinition(new BookPosition(r.index, r.target.position));
        assertTrue(entry, entry.startsWith("測驗 test"));
    }

    /** Loads the engine's classes again, their resources giving at most half of each read. */
    private static class ShortReads extends ClassLoader {
        /**
         * The test's own loader is the parent, so classes outside the two packages below are
         * shared with the test.
         */
        ShortReads() {
            super(DictionaryDataTest.class.getClassLoader());
        }

        /**
         * Only classes in the src and charset packages are defined again from their class-file
         * bytes, so their getResourceAsStream calls reach this loader. findLoadedClass comes first
         * because defineClass throws a LinkageError when a name is defined twice.
         */
        protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("src.") && !name.startsWith("charset.")) {
                return super.loadClass(name, resolve);
            }
            Class c = findLoadedClass(name);
            if (c == null) {
                try {
                    // The class file is read from the parent's stream rather than this loader's
                    // halving one.
                    byte[] code = getParent().getResourceAsStream(name.replace('.', '/') + ".class")
                            .readAllBytes();
                    c = defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            return c;
        }

        /**
         * Each read asks the wrapped stream for half the requested length, with a floor of 1. For
         * example, a 100-byte request asks for 50 and a 1-byte request still asks for 1.
         */
        public InputStream getResourceAsStream(String name) {
            return new FilterInputStream(getParent().getResourceAsStream(name)) {
                public int read(byte[] b, int off, int len) throws IOException {
                    return super.read(b, off, Math.max(1, len / 2));
                }
            };
        }
    }

    @Test
    public void resourcesThatComeInShortReadsStillLookUpTheWord() throws Exception {
        // The class comes from the other loader, so it is not this file's DictionaryEngine and
        // cannot be cast to it; it is built and called by reflection. setAccessible lets the
        // constructor be called whatever its access.
        java.lang.reflect.Constructor create =
                new ShortReads().loadClass("src.DictionaryEngine").getDeclaredConstructor();
        create.setAccessible(true);
        Object engine = create.newInstance();
        Object found = engine.getClass().getMethod("lookup", String.class).invoke(engine, "test");
        // The result's classes also come from the other loader, so its fields are read through
        // Host.field instead of a cast to LookupResult.
        Object target = Host.field(found, "target");
        assertEquals("test", Host.field(target, "title"));
        assertEquals(Boolean.TRUE, Host.field(target, "found"));
    }

    @Test
    public void aMissedLookupLandsWhereTheWordWouldStand() {
        // No entry is spelled testz, so found is false; the position then points at an entry that
        // sorts after it.
        LookupResult r = dictionary.lookup("testz");
        assertFalse(r.target.found);
        assertTrue(text(r.index, r.target.position).compareTo("testz") > 0);
    }

    @Test
    public void everyPageEndsWithItsWordListWordAndLooksItUp() {
        // The word list holds each page's last headword, with underscores where the entry text has
        // spaces. Looking that word up has to land on the same page and last position rather than
        // spill onto the next page.
        for (short p = 0; p < WordList.count(); p++) {
            int last = IndexSearch.entryCount(p) - 1;
            String word = WordList.wordAt(p);
            assertEquals(DictionaryEngine.underscoreToSpace(word), text(p, last));
            LookupResult r = dictionary.lookup(DictionaryEngine.underscoreToSpace(word));
            assertEquals(word, p, r.index);
            assertEquals(word, last, r.target.position);
        }
    }

    @Test
    public void steppingCrossesPageBoundariesBothWays() {
        // Page 42's last entry; stepForward returns 0 on a move and lands on entry 0 of page 43.
        BookPosition e = new BookPosition(42, IndexSearch.entryCount((short) 42) - 1);
        String last = text(e.page, e.index);
        assertEquals(0, e.stepForward());
        assertEquals(43, e.page);
        assertEquals(0, e.index);
        // Both sides are lowercased, so the order check across the page boundary ignores case.
        assertTrue(text(e.page, e.index).toLowerCase().compareTo(last.toLowerCase()) > 0);
        // Stepping back from a page's first entry returns to the previous page's last entry, the
        // same text as before.
        assertEquals(0, e.stepBack());
        assertEquals(last, text(e.page, e.index));
    }

    @Test
    public void steppingStopsAtTheStartAndAtTheEnglishChineseBorder() {
        // From entry 1 of page 0, one step back reaches a at entry 0, and the next step back
        // returns -1.
        BookPosition start = new BookPosition(0, 1);
        assertEquals(0, start.stepBack());
        assertEquals("a", text(start.page, start.index));
        assertEquals(-1, start.stepBack());
        // The last entry of page 160 and the first of page 161 form a border that neither
        // direction crosses, so the English and Chinese halves are stepped through separately.
        assertEquals(-1, new BookPosition(160, IndexSearch.entryCount((short) 160) - 1).stepForward());
        assertEquals(-1, new BookPosition(161, 0).stepBack());
        // From page 220's last entry one more step forward succeeds and reaches an entry sorting
        // after 龜裂; the following step returns -1, so that entry ends the book.
        BookPosition end = new BookPosition(220, IndexSearch.entryCount((short) 220) - 1);
        assertEquals(0, end.stepForward());
        assertTrue(text(end.page, end.index).compareTo("龜裂") > 0);
        assertEquals(-1, end.stepForward());
    }

    @Test
    public void aChineseTextAfterTheLastWordListsTheBooksLastEntriesOnce() throws Exception {
        // Host.start reuses the one running MIDlet and makes the main screen current. The rows
        // must end with a page-220 entry, preceded by 龜裂, and that last row must be selected. Each
        // row must sort strictly above the row before it, so no entry is listed twice.
        DictionaryScreen screen = Host.start();
        screen.onSearch("龜頭");
        ListItem[] rows = Host.list(screen, "resultList").getRows();
        int last = rows.length - 1;
        assertEquals(220, rows[last].page);
        assertEquals("龜裂", rows[last - 1].text);
        assertTrue(rows[last].text.compareTo("龜頭") > 0);
        assertEquals(rows[last].text, Host.selected(screen));
        for (int i = 1; i < rows.length; i++) {
            assertTrue(rows[i].text.compareTo(rows[i - 1].text) > 0);
        }
    }
}
