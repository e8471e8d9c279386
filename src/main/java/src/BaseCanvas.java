package src;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas drawn from an off-screen image; subclasses paint into getBufferGraphics, then call
 * markDirty.
 */
public class BaseCanvas extends Canvas {

	/** One and only MIDlet registered at startup.  Holding a reference to it as a static here means that *all* subclasses
	 * can obtain their display engine. */
	private static MIDlet midlet;
	/** Width of the canvas, obtained at construction. */
	private int width;
	/** Height of the canvas, obtained at construction. */
	private int height;
	
	private Timer timer;
    private TimerTask timerTask;
    
	private Image buffer;
	private Graphics bufferGraphics;

	/** Set to true when a repaint has been requested; cleared by {@link #paint(Graphics)}. */
	protected boolean dirty = false;
	protected int frameCounter = 0;

	public Vector items = new Vector(2);
	long startTime;
	long endTime;

	
	public BaseCanvas() {
		super();
		width = getWidth();
		height = getHeight();
		// The buffer size is fixed at construction; a later change in canvas size is not
		// reflected.
		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();
    }
	
	public void paint(Graphics g) {
		try {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		} catch(NullPointerException npe) {
			// There is no buffer image; nothing to paint.
		} catch (IllegalArgumentException iae) {
			// This might be an exception if the canvas is not
			// fully on-screen at start-up.
		}
		dirty = false;
    }

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
		System.out.println("The Key is "+keyCode+"  ");
	}
	/**
	 * The first widget whose inclusive bounds hold the point wins, so order in items decides
	 * overlaps.
	 */
	private Widget findRegion(int x, int y) {
		for(int i=0;i<items.size();i++) {
			Widget wid = (Widget)items.elementAt(i); 
			if ((wid.left <= x) && (wid.top <= y) &&
					(wid.rightEdge >= x) && (wid.bottomEdge >= y)) {
				return wid;
			}
		}
		return null;
	}
	
	protected void pointerDragged(int x, int y) {
		Widget wid = findRegion(x, y);
		if (wid != null) {
			// Widgets get coordinates relative to their own top-left corner.
			wid.onDrag(x - wid.left, y - wid.top);
		}
	    
	} 
	

	protected final void pointerReleased(int x, int y) {

	    
		Widget wid = findRegion(x, y); 
		if (wid != null) {
			wid.onRelease(x - wid.left, y - wid.top);
		}
	}



	protected void pointerPressed(int x, int y) {

	    
		Widget wid = findRegion(x, y); 
		if (wid != null) {
			wid.onPress(x - wid.left, y - wid.top);
		}				

	}


	public void tick() {
		// Do nothing here.  subclasses may override.
	}

	public void markDirty() {
		dirty = true;
		repaint();
	}

	public void requestRedraw() {
		markDirty();
	}
	
	/** Registers the single MIDlet for this system.   Call this *once* at startup. */
	public static void setMidlet(MIDlet midlet) {
		BaseCanvas.midlet = midlet;
	}
	
	/** Obtains the system MIDlet, used to get a handle to the display. */ 
	public static MIDlet getMidlet() {
		return BaseCanvas.midlet;
	}

	public final Graphics getBufferGraphics() {
	    return bufferGraphics;
	}
	public final Image getBuffer() {
	    return buffer;
	}
	

}
