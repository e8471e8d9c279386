package src;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Runs XDict once in MicroEmulator's headless host (its MIDP implementation, no window, record
 * stores in memory), loaded by the tests' own class loader so that they reach its screens.
 */
class Host {
    /** What the host's threads and the MIDlet's timers threw and nobody caught. */
    static final Vector thrown = new Vector();

    /**
     * The host boots once per JVM, and a set XDict.screen shows it already ran. Later calls only
     * make the main screen current again, so tests share its state, record stores included.
     */
    static DictionaryScreen start() throws Exception {
        if (XDict.screen == null) {
            // Installed before the host starts so that its threads and timers report into thrown.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    thrown.addElement(e);
                }
            });
            // The system class loader makes the MIDlet's classes the tests' own, so XDict.screen
            // here is the field the MIDlet set.
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "src.XDict"});
        }
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(XDict.screen);
        return (DictionaryScreen) waitFor(DictionaryScreen.class);
    }

    /** Presses and releases the key through the host, as a phone's keypad does. */
    static void hostKey(int keyCode) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(BaseCanvas.getMidlet()).getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // Gives the host's event thread time to handle both keys before the caller checks.
        Thread.sleep(300);
    }

    static Displayable current() {
        return Display.getDisplay(BaseCanvas.getMidlet()).getCurrent();
    }

    /** Waits up to 5 s for a screen of the class to be current. */
    static Displayable waitFor(Class screen) throws InterruptedException {
        // 100 tries of 50 ms is the 5 s limit.
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        // On timeout this returns whatever is current, so the caller's cast or assertSame is what
        // fails.
        return current();
    }

    /** A field of the object, or a static one of the class, whatever its access. */
    static Object field(Object owner, String name) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        // Walks up the superclasses, and rethrows only once a class with no superclass lacks the
        // field too.
        for (; ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Chooses the screen's command, as the host's menu does. */
    static void command(Displayable screen, String name) throws Exception {
        ((CommandListener) screen).commandAction((Command) field(screen.getClass(), name), screen);
    }

    static String boxText(DictionaryScreen screen) throws Exception {
        return ((InputBox) field(screen, "inputBox")).getText();
    }

    static EntryList list(Object screen, String name) throws Exception {
        return (EntryList) field(screen, name);
    }

    /** The text of the main list's selected row. */
    static String selected(DictionaryScreen screen) throws Exception {
        EntryList list = list(screen, "resultList");
        return list.getRows()[list.getSelectedRow()].text;
    }

    /** Types the word on the keypad, letter by letter, as multi-tap presses. */
    static void type(DictionaryScreen screen, String word) throws Exception {
        // The key digit of each letter a to z. A letter needs one press more than its offset from
        // the first letter on that key: c is letter 2, and key '2' starts at 0, so three presses.
        String keys = "22233344455566677778889999";
        for (int i = 0; i < word.length(); i++) {
            int letter = word.charAt(i) - 'a';
            // The digit's character code, which is also the MIDP key code of that number key.
            int key = keys.charAt(letter);
            for (int n = keys.indexOf(key); n <= letter; n++) {
                screen.keyPressed(key);
                screen.keyReleased(key);
            }
            // The pause is taken here as long enough that a next letter on the same key starts
            // afresh rather than adding a tap.
            Thread.sleep(700);
        }
    }
}
