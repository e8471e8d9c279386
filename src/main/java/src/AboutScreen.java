/*
 * About screen that draws a logo and fixed text lines into the BaseCanvas buffer once, when it is
 * built, and then makes itself the current display. Its Back command hands the display back to the
 * screen that created it. Drawing happens only in the constructor, between tick() and markDirty().
 */
package src;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends BaseCanvas implements CommandListener {

	BaseCanvas previous;

	private static final String logoPath = "/icon/xlex.png";
	private static final String appName = "XLex";
	private static final String subtitle = "Dictionary";
	private static final String copyrightText = "Copyright ? 2003-2005";
	private static final String companyName = "Example Works Inc.";
	private static final String emptyText = "";

	private static final Command backCommand = new Command("返回", Command.BACK,
			0);

	public AboutScreen(BaseCanvas previous) {
		this.previous = previous;
		addCommand(backCommand);
		setCommandListener(this);
		tick();
		drawAbout();
		markDirty();
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}

	private void drawAbout() {
		Graphics g = getBufferGraphics();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_LARGE);
		// Image.createImage throws IOException when the logo resource cannot be read; the rest of
		// this block is then skipped and a message is printed.
		try {
			g.drawImage(Image.createImage(logoPath), 3, 15, Graphics.TOP
					| Graphics.LEFT);

			g.drawString(copyrightText, 3, 60, Graphics.TOP | Graphics.LEFT);
			g.drawString(companyName, 3, 80, Graphics.TOP | Graphics.LEFT);
			g.drawString(emptyText, 3, 100, Graphics.TOP | Graphics.LEFT);

			g.setFont(font);
			g.drawString(appName, 48, 10, Graphics.TOP | Graphics.LEFT);
			g.drawString(subtitle, 48, 30, Graphics.TOP | Graphics.LEFT);
		} catch (NullPointerException e) {
		} catch (IOException e) {
			System.out.println("about form drawOutline " + e.getMessage());
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			previous.tick();
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(previous);
			previous.markDirty();
		}
	}
}
