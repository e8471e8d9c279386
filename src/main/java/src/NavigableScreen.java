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
        // prepareReturn runs before the display switch and finishReturn runs after it. This order
        // is kept around setCurrent.
        app.prepareReturn();
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(app);
        app.finishReturn();
    }
    protected abstract void keyReleased(int keyCode);
}
