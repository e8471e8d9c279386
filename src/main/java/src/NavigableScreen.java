package src;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

/**
 * A canvas that returns to its DictionaryScreen. Subclasses must handle key releases.
 */
public abstract class NavigableScreen extends BaseCanvas implements CommandListener {
    protected DictionaryScreen app;
    public NavigableScreen(DictionaryScreen parent) {
        app = parent;
    }
    protected void goBack() {
        // tick runs before the display switch and markDirty after it. This order is kept around
        // setCurrent.
        app.tick();
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(app);
        app.markDirty();
    }
    protected abstract void keyReleased(int keyCode);
}
