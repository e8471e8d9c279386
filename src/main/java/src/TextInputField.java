/*
 * Multi-tap letter entry drawn into a canvas buffer: each press of 0 or 2–9 opens or advances a
 * popup showing that key's letter group, with the current letter highlighted. Pressing a different
 * key first commits the pending letter to the InputBox listener. Releasing a key schedules a timed
 * commit through scheduleCommit, and pressing key 1 schedules a delayed task unless the release
 * comes first. The popup saves the buffer area beneath it and draws it back on commit or delete.
 */
package src;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TextInputField
	extends Widget
{
	private boolean active;
	private int currentKey;
	private int charIndex;
	
    /**
     * Letter groups in cycle order, lower case first and then upper; a press past the last letter
     * wraps to the first.
     */
    private static final String GROUP_2 = "abcABC";
    private static final String GROUP_3 = "defDEF";
    private static final String GROUP_4 = "ghiGHI";
    private static final String GROUP_5 = "jklJKL";
    private static final String GROUP_6 = "mnoMNO";
    private static final String GROUP_7 = "pqrsPQRS";
    private static final String GROUP_8 = "tuvTUV";
    private static final String GROUP_9 = "wxyzWXYZ";
    private static final String GROUP_0_SYMBOLS = " ',-_";

    private int textX;
	private int textY;

	private int right;
	private int bottom;

	/**
	 * Gap in pixels before each letter and after the last one; computeWidth and paint share it so
	 * the highlight lines up with the drawn letters.
	 */
	private static int charSpacing = 8;
	private static int padding = 8;
	
	private Timer timer;

	/** Task scheduled when a key is released; cancelled when the next character key is handled. */
	UpdateTask commitTask;
	/** Task scheduled when key 1 is pressed; cancelled when the key is released first. */
	RepaintTask deleteTask;
    InputBox listener;
    Image snapshot;

	public TextInputField(int left, int top, int right, int bottom, BaseCanvas canvas, InputBox listener) {
		super(left, top, right, bottom, canvas);
		this.listener = listener;
		int height = Font.getDefaultFont().getHeight();
		// The text origin sits one pixel inside the widget's top-left corner.
		this.textX = left+1;
		this.textY = top+1;
		this.right = right-1;	
		this.bottom = this.textY + height;
		active = false;
	}

	/** Closes the character popup, restoring the background, and deletes the box's last letter */
	public void deleteLast() {
		if (snapshot != null) {
			active = false;
			canvas.getBufferGraphics().drawImage(snapshot, left, top, Graphics.TOP | Graphics.LEFT);
			snapshot = null;
		}
		listener.deleteChar();
		listener.paint();
	}
	/** Finalizes the current character set, sending it to the listener as 
	 * a single input character */
	public void commitCurrent() {
		active = false;
		// snapshot is only set while a group is active, so this needs a handled key press first;
		// the background goes back before the letter is passed on.
		canvas.getBufferGraphics().drawImage(snapshot, left, top, Graphics.TOP | Graphics.LEFT);
		canvas.requestRedraw();
		snapshot = null;
	
		String current = currentChars();
	    // charIndex picks the shown letter, e.g. two presses of key 2 leave index 1 and append
	    // 'b'.
	    listener.appendChar(current.charAt(charIndex));
	}
	
	private void captureBackground() {
		if (snapshot != null) {
			snapshot = null;
		}
	    canvas.tick();
		// The size matches the popup's inclusive edges; drawing the whole buffer at the negative
		// widget origin copies just the area under the popup.
		snapshot = Image.createImage(this.rightEdge - this.left + 1, this.bottomEdge - this.top + 1);
		
		Graphics graphics = snapshot.getGraphics();
		graphics.drawImage(canvas.getBuffer(), -this.left, -this.top, Graphics.TOP | Graphics.LEFT);
		
	    canvas.markDirty();
	
	}
	
	private void reset() {
	}
	
	protected void handleKey(int index) {
		
        // Any key cancels the pending delete.
        if (deleteTask != null) {
        	// Cancel the pending task
        	deleteTask.cancel();
        	deleteTask = null;
        }
        
		switch(index) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// Switching keys commits the pending letter first, which clears active so the branch
			// below opens the new group.
			if (index != currentKey) { // Active, but changed key
				if (active) {
					commitCurrent();
				}
			}
			if (!active) {
				active = true;
				currentKey = index;
				charIndex = 0;
				// The width is set before capturing so that the snapshot covers the whole popup
				// for this group.
				this.rightEdge = this.left + computeWidth();
				captureBackground();
			} else if (index == currentKey) {
				advanceChar();
			}
		    paint();
			if (timer == null) {
				timer = new Timer();
			}
			// A new press cancels any pending commit, so repeated presses within 500 ms keep
			// cycling the same key's letters.
			if (commitTask != null) {
				commitTask.cancel();
				commitTask = null;
			}
			break;
		case Canvas.KEY_NUM1:
			if (timer == null) {
				timer = new Timer();
			}
			// Key 1 sets no group here; it only schedules the delete 500 ms later.
			deleteTask = new RepaintTask(this);
			timer.schedule(deleteTask, 500);
			break;
		}
	}
	
	/**
	 * Called on release; the timer is created in handleKey, so a character key must be handled
	 * first. For key 1 only the cancel above runs, so a release within 500 ms stops the scheduled
	 * delete.
	 */
	public void scheduleCommit(int key) {
		if (deleteTask != null) {
        	// Cancel the pending task
        	deleteTask.cancel();
        	deleteTask = null;
        }
        
	    switch (key) {
	    case Canvas.KEY_NUM1:
	    	break;
	    default:
	    	
	    	commitTask = new UpdateTask(this);
	    	timer.schedule(commitTask, 500);
	    }
	}
	
	/**
	 * E.g. the six letters of key 2 give their string width plus 8 × 7 = 56 pixels of spacing.
	 */
	private int computeWidth() {
		Font font = Font.getDefaultFont();
		String chars = currentChars();
		return(font.stringWidth(chars) + (charSpacing * (chars.length() + 1)));
	}
	
	public void paint() {

		canvas.tick();

		Font font = Font.getDefaultFont();
		Graphics graphics = canvas.getBufferGraphics();
		graphics.setColor(0xffffc0);
		graphics.fillRect(this.left, this.top, this.rightEdge - this.left, this.bottomEdge - this.top);
		graphics.setColor(0x000000);
		graphics.drawRect(this.left, this.top, this.rightEdge - this.left, this.bottomEdge - this.top);

		// Draw the input characters
		String chars = currentChars();
		graphics.setColor(0xa0a0a0);
		int x = textX + charSpacing;
		for(int i=0;i<chars.length();i++) {
			graphics.drawChar(chars.charAt(i), x, textY+4, Graphics.TOP | Graphics.LEFT);
			x += font.charWidth(chars.charAt(i)) + charSpacing;
		}

		graphics.setColor(0xffff00);
	    // The highlight starts half a gap before the chosen letter: the width of earlier letters,
	    // plus 4, plus 8 per earlier letter. For index 0 that is textX + 4, while the letter
	    // itself is drawn at textX + 8.
	    x = textX + font.substringWidth(chars, 0, charIndex) + (charSpacing/2) + (charSpacing * charIndex); 
	    
		graphics.fillRect(x, this.top+2, font.charWidth(chars.charAt(charIndex)) + charSpacing, this.bottomEdge - this.top - 3);
		graphics.setColor(0x0000ff);
		graphics.drawChar(chars.charAt(charIndex), x+3, textY+4, Graphics.TOP | Graphics.LEFT);
		canvas.markDirty();
	}
	
	private String currentChars() {
		switch(currentKey) {
		case Canvas.KEY_NUM0:
			return GROUP_0_SYMBOLS;
		case Canvas.KEY_NUM2:
			return GROUP_2;
		case Canvas.KEY_NUM3:
			return GROUP_3;
		case Canvas.KEY_NUM4:
			return GROUP_4;
		case Canvas.KEY_NUM5:
			return GROUP_5;
		case Canvas.KEY_NUM6:
			return GROUP_6;
		case Canvas.KEY_NUM7:
			return GROUP_7;
		case Canvas.KEY_NUM8:
			return GROUP_8;
		case Canvas.KEY_NUM9:
			return GROUP_9;
		}
		// Any other key, including the initial value 0, gives null, so paint and advanceChar need
		// currentKey set by handleKey.
		return null;
	}

	/**
	 * E.g. key 7 has eight letters, so index 7 steps on to 8 and wraps back to 0.
	 */
	private void advanceChar() {
		String phrase = currentChars();
		charIndex++;
		if (charIndex >= phrase.length()) {
			charIndex = 0;
		}
	}
}
