/*
 * MIDlet entry point. The constructor registers itself with BaseCanvas before building the
 * dictionary screen and an input screen tied to it, since screens call getMidlet(); startApp shows
 * the dictionary screen.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class XDict extends MIDlet {

    public final static boolean debug = false;

    /**
     * 显示一般字典的Canvas
     */
    public static BaseCanvas screen;
    /**
     * 输入屏幕
     */
    public static InputScreen inputScreen;

    public XDict() {
	BaseCanvas.setMidlet(this);

	screen = new DictionaryScreen();
	inputScreen = new InputScreen(screen, "");
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(screen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

}
