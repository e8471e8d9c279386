/*
 * Scrollable list widget that shows a window of dictionary entries. It pages through them by
 * asking its screen, which must implement EntryNavigator, for the entry before the first row or
 * after the last. Rows live in the rows array and are repainted into the canvas buffer. Keys * and
 * # move the selection or scroll; a touch selects a row and, on release, opens it through
 * showEntry.
 */
package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class EntryList extends Widget {
	private int left, top, right, bottom;
	private int rowCount, rowHeight;
	private ListItem[] rows;
	private int selectedRow;
	private int pageOffset;
	private static int whiteColor = 0xffffff, highlightColor = 0x000000ff;
	private EntryNavigator listener;

	public EntryList(int left, int top, int right, int bottom,
			BaseCanvas screen) throws LayoutException,
			IllegalArgumentException {

		super(left, top, right, bottom, screen);

		listener = (EntryNavigator) screen;

		// Coordinates are shifted by -1 for drawing, but the bottom comes from bottomEdge as set
		// by Widget.
		this.left = left - 1;
		this.top = top - 1;
		this.right = right - 1;
		this.bottom = bottomEdge - 1;

		rowHeight = Font.getDefaultFont().getHeight() + 4;
		// Example: a default font height of 12 gives rowHeight 16; top 20 and bottomEdge 99 make
		// this.top 19 and this.bottom 98, so rowCount = (98 - 19 + 1) / 16 = 5.
		rowCount = (this.bottom - this.top + 1) / rowHeight;

		if (rowCount <= 0)
			throw new LayoutException("Size too small");

		rows = new ListItem[rowCount];

		for (int i = 0; i < rowCount; i++)
			rows[i] = new ListItem();

        clearBackground();
	}

    /**
     * Uses the Widget bounds through super, since this class shadows left and top with shifted
     * copies.
     */
    private void clearBackground() {
        canvas.tick();

        Graphics g = canvas.getBufferGraphics();
        int oc = g.getColor();
        g.setColor(255, 255, 255);
        g.fillRect(super.left, super.top, rightEdge - super.left + 1, bottomEdge
                - super.top + 1);
        g.setColor(oc);

        canvas.markDirty();
    }

    public void paint() {
        canvas.tick();

		Graphics g = canvas.getBufferGraphics();
		int oc = g.getColor();

		g.translate(left, top);
		int width = right - left + 1;

		int cx = g.getClipWidth();
		g.setClip(g.getClipX(), g.getClipY(), width, g.getClipHeight());

		// Only rows whose selected flag is set show text; the row at selectedRow is drawn white on
		// blue, the others black on white, and the rest are blanked.
		for (int i = 0; i < rowCount; i++) {
			if (rows[i] != null && rows[i].selected == true) {
				if (i == selectedRow) {
					g.setColor(highlightColor);
					g.fillRect(0, rowHeight * i, width, rowHeight);

					g.setColor(whiteColor);
					g.drawString(rows[i].text, 2, rowHeight * i,
							Graphics.TOP | Graphics.LEFT);
				} else {
					g.setColor(whiteColor);
					g.fillRect(0, rowHeight * i, width, rowHeight);

					g.setColor(0x00000000);
					g.drawString(rows[i].text, 2, rowHeight * i,
							Graphics.TOP | Graphics.LEFT);
				}
			} else {
				g.setColor(whiteColor);
				g.fillRect(0, rowHeight * i, width, rowHeight);
			}
		}

		g.setClip(g.getClipX(), g.getClipY(), cx, g.getClipHeight());

		g.setColor(oc);
		g.translate(-left, -top);

        canvas.markDirty();
	}

	public ListItem[] getRows() {
		return rows;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * 设定当前选择的行号
	 * 
	 * @param row
	 *            要设定的行号
	 */
	public void setSelectedRow(int row) throws IndexOutOfBoundsException {
		if (row < -2 || row >= rowCount)
			throw new IndexOutOfBoundsException("out of boundry");
		selectedRow = row;
	}

	/**
	 * 获得当前选中的行号
	 * 
	 * @return 当前选中的行号
	 */
	public int getSelectedRow() {
		return selectedRow;
	}

	public int getPageOffset() {
		return pageOffset;
	}

	public void onPress(int x, int y) {
		selectRowAt(x, y);
	}

	public void selectRowAt(int x, int y) {
		int row = y / rowHeight;
		if (row >= rowCount)
			return;
		selectedRow = row;
		paint();
	}

	public void onRelease(int x, int y) {
		int row = y / rowHeight;
		if (row >= rowCount)
			return;

		selectedRow = row;

		BookPosition pos = new BookPosition(rows[row].page, rows[row].index);

		listener.showEntry(pos);
	}

	public void onKey(int key) {

		// Example: with five rows and pageOffset 0, mid is 2; # moves the selection through 0, 1
		// and 2, then keeps it at 2 and scrolls.
		int mid = pageOffset + rowCount / 2;

		switch (key) {
		case Canvas.KEY_STAR:
			if (selectedRow > 0)
				selectedRow--;
			else {
				BookPosition pos = new BookPosition(rows[0].page, rows[0].index);

				// A null previous entry means the list is already at its start, so nothing moves.
				ListItem previous = listener.previousEntry(pos);

				if (previous == null)
					break;

				for (int i = rowCount - 1; i > 0; i--)
					rows[i] = rows[i - 1];

				rows[0] = previous;
			}
			break;
		case Canvas.KEY_POUND:
			if (selectedRow < mid)
				selectedRow++;
			else {
				BookPosition pos = new BookPosition(rows[rowCount - 1].page,
						rows[rowCount - 1].index);
				// At the end of the entries (null), the selection walks on to the bottom row
				// instead of scrolling.
				ListItem next = listener.nextEntry(pos);
				if (next == null) {
					if (selectedRow < rowCount - 1)
						selectedRow++;
				} else {
					rows[0] = null;
					for (int i = 0; i < rowCount - 1; i++)
						rows[i] = rows[i + 1];
					rows[rowCount - 1] = next;
				}
			}

			break;
		}
		paint();
	}

}
