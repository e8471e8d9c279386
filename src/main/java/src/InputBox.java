/*
 * Text box widget that shows the current query and owns a TextInputField keypad placed just below
 * it. Digit key presses and releases are forwarded to the keypad. appendChar and deleteChar change
 * the text and ask the screen, which must implement Refreshable, to refresh.
 */
package src;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class InputBox extends Widget {
	public String text;
	private int textLength;

    private Timer timer;
    private TimerTask task;

	private int fontHeight;

	private int textX, textY;

	private int right, baseline;

	private TextInputField keypad;

    private boolean deleted;

    private Refreshable screen;

    private int cycleIndex = 0;
    private String[] cycleWords =
            {"一一", "一回事","一夫多妻","一律","七十","鼻炎","齊足跳","龍頭","龜","鼓勵"};

	public InputBox(int left, int top, int right, int bottom,
			BaseCanvas screen, String text) {

		super(left, top, right, bottom, screen);

        this.text = text;
        textLength = this.text.length();
        fontHeight = Font.getDefaultFont().getHeight();

        textX = left;
        textY = top;
        this.right = right;
        baseline = textY + fontHeight;
        this.screen = (Refreshable) screen;

        /*
         * 为了避免越界，要重新确定键盘的左右位置
         */
        int adjust = 0; // 调整
        // Example: left 60 on a 176-pixel screen gives wideright 186 and adjust 11, so the
        // 126-pixel keypad spans 49 to 175; if the shift would go below 0, the keypad starts at 0
        // instead.
        int wideright = left + 126;
        if (wideright >= screen.getWidth())
            adjust = wideright - screen.getWidth() + 1;
        if (left - adjust < 0)
            adjust = left;

        int nleft = left - adjust, nright = wideright - adjust;

		int keypadTop = bottom + 1;
		// The keypad sits just under the box and is fontHeight + 8 pixels tall, counting both
		// edges.
		int keypadBottom = bottom + fontHeight + 8;
		keypad = new TextInputField(nleft, keypadTop,
                        nright, keypadBottom, screen, this);

	}

	public void onPress(int x, int y) {

	}

    void cycleText() {
        // Replaces the text with the next fixed word, wrapping to the first word after the last.
        text = cycleWords[cycleIndex];
        cycleIndex++;
        if (cycleIndex >= cycleWords.length)
            cycleIndex = 0;
        paint();
        screen.refresh();
    }

	public void setText(String text) {
		this.text = text;
	}

	public void appendChar(char c) {
		// Appends and repaints at once, then asks the screen to refresh.
		text += c;
		paint();
        screen.refresh();
	}

	public void deleteChar() {
		deleted = true;

		StringBuffer tmpText = new StringBuffer(text);
		tmpText.deleteCharAt(tmpText.length() - 1);
		text = tmpText.toString();

        screen.refresh();
	}

	public void drawUnderline() {
		Graphics g = canvas.getBufferGraphics();
		int ostyle = g.getStrokeStyle();
		g.setStrokeStyle(Graphics.DOTTED);
		canvas.tick();
		// Drawn at bottomEdge, the row that paint leaves untouched.
		g.drawLine(left, bottomEdge, rightEdge, bottomEdge);
		g.setStrokeStyle(ostyle);
		canvas.markDirty();
	}

	public void paint() {
		Graphics g = canvas.getBufferGraphics();
		int oc = g.getColor();

		// Clear previous text
		g.setColor(255, 255, 255);
		// Leaves 5 pixels above bottomEdge so the dotted underline is not erased.
		g.fillRect(left, top, rightEdge - left, bottomEdge
				- top - 5);
		g.setColor(oc);

		canvas.tick();
		g.drawString(text, textX, textY, Graphics.TOP | Graphics.LEFT);
		canvas.markDirty();
	}

	/**
	 * True only after deleteChar, until the next key press or digit key release clears it.
	 */
	public boolean wasDeleted() {
		return deleted;
	}

	public void keyPressed(int key) {
		deleted = false;
		switch (key) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// Only digit keys reach the keypad; every other key is ignored here.
			keypad.handleKey(key);
			break;
		default:
		}
	}

	public void keyReleased(int key) {
		switch (key) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// Release cancels a pending delete and, for a letter key, schedules its commit.
			keypad.scheduleCommit(key);
			deleted = false;
			break;
		default:
		}
	}

	public boolean isSelectable() {
		return true;
	}

	public String getText() {
		return text;
	}

}
