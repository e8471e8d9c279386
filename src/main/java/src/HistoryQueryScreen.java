package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * History list screen. The visible entry is store index offset+cursor, where offset is the first
 * stored index on the page and cursor is the row within it.
 */
public class HistoryQueryScreen
	extends BaseCanvas
	implements
	CommandListener,
	EntryNavigator
{
	private static final Command confirmCommand = new Command("確定", Command.OK, 0);
	private static final Command backCommand = new Command("返回", Command.BACK, 0);
	private static final Command helpCommand = new Command("說明", Command.SCREEN, 0);
	private static final Command aboutCommand = new Command("關於", Command.SCREEN, 0);

	private static final String TITLE = "歷史查詢:";
	Displayable previous;
	WordStore store;
	int cursor = 0;
	EntryList list;
	int offset = 0;
	
	public HistoryQueryScreen(Displayable parent, WordStore store) {
		this.previous = parent;
		this.store = store;

		this.addCommand(confirmCommand);
		this.addCommand(backCommand);
		this.addCommand(helpCommand);
		this.addCommand(aboutCommand);

		this.setCommandListener(this);

		int y = 3;
		int x = 3;
		Font font = Font.getDefaultFont();
		Graphics graphics = getBufferGraphics();
		graphics.setColor(0x0000ff);
		graphics.drawString(TITLE, x, y, Graphics.TOP | Graphics.LEFT);
		y += font.getHeight() + 2;

		try {
			// If layout fails, list stays null and the refreshItems call below throws
			// NullPointerException.
			list = new EntryList(3, y, this.getWidth() - 3, this.getHeight() - 2, this);
			items.addElement(list);
		} catch (LayoutException ex) {
			// let's hope that doesnt happen
		}
		refreshItems();
		// The constructor shows itself, so callers need not call setCurrent.
		Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}
	
	public void commandAction(Command command, Displayable display) {
		// The parent screen must implement SelectionListener; any other parent makes every command
		// throw ClassCastException.
		SelectionListener listener = (SelectionListener)previous;
		if (command == confirmCommand) {
			// Confirm goes through the same path as the select key, so both apply the check for a
			// row past the stored words.
			keyPressed(Canvas.KEY_NUM1);
		} else if (command == backCommand) {
			listener.onBack();
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(previous);
		} else if (command == helpCommand) {
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HelpScreen(this, HelpScreen.HELP_SELECT));
		} else if (command == aboutCommand) {
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new AboutScreen(this));
		}
	}

	protected void keyPressed(int key) {

		// translate direction keys
		switch(getGameAction(key)) {
		case Canvas.UP:
			key = Canvas.KEY_STAR;
			break;
		case Canvas.FIRE:
			key = Canvas.KEY_NUM1;
			break;
		case Canvas.DOWN:
			key = Canvas.KEY_POUND;
			break;
		}

		switch(key) {
		case Canvas.KEY_STAR: // UP
			if ((offset == 0) && (cursor == 0)) {
				return;
			}
			if (cursor == 0) {
				// No room to move off the top of the screen
				// pivot to the previous page
				offset--;
				refreshItems();
			} else {
				// Move up within the page
				cursor--;
				list.setSelectedRow(cursor);
				list.paint();
			}
			break;
		case Canvas.KEY_POUND: // DOWN
			int count = store.size();
			if (count == 0) {
				// nothing to do
				return;
			}
			int size = list.getRowCount();
			// A store no larger than the page never scrolls; the cursor alone moves, up to
			// count-1.
			if (count <= size) {
				// The list is not full.
				if (cursor >= count-1) {
					// don't move past the bottom of the list
					return;
				} else {
					// Move down within the page.
					cursor++;
					list.setSelectedRow(cursor);
					list.paint();
				}
			} else {
				// List is full with more below
				if (offset + size-1 >= count-1) {
					// The last page is showing
					if (cursor >= size-1) {
						// don't move down past the bottom of the list
						return;
					} else {
						// move down within the last page
						cursor++;
						list.setSelectedRow(cursor);
						list.paint();
					}
				} else {
					// Move down anywhere it fits
					if (cursor >= size-1) {
						// Cursor at the end of the page - pivot the page.
						offset++;
						refreshItems();
					} else {
						// move down within the page
						cursor++;
						list.setSelectedRow(cursor);
						list.paint();
					}
				}
			}
			break;
		case Canvas.KEY_NUM1: // SELECT
			if (cursor+offset >= store.size()) {
				return;
			}
			SelectionListener listener = (SelectionListener)previous;
			// Keys never move the cursor past count-1; a press on an empty row chooses nothing.
			listener.onWordChosen(store.get(cursor+offset));
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(previous);
			break;
		}
	}

	/**
	 * A press on a row moves the list's highlight; the cursor follows it.
	 */
	protected void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (list.getSelectedRow() >= 0) {
			cursor = list.getSelectedRow();
		}
	}

	/**
	 * Only the first min(rows, store size) rows are rewritten. Rows past that keep their old text.
	 */
	public void refreshItems() {
		int size = list.getRowCount();
		ListItem[] items = list.getRows();
		if (store.size() < size) {
			size = store.size();
		}
		for(int i=0;i<size;i++) {
			items[i].selected = true;
			items[i].row = i;
			items[i].text = store.get(offset+i);
			items[i].index = i;
			items[i].page = i;
		}
		list.paint();
	}

	/**
	 * Always returns null; paging is done in keyPressed, not through the navigator.
	 */
	public ListItem nextEntry(BookPosition pos) {
		return null;
	}

	public ListItem previousEntry(BookPosition pos) {
		return null;
	}

	/**
	 * pos.page is used as the row within the current page, not as a store index.
	 */
	public void showEntry(BookPosition pos) {
		cursor = pos.page;
		keyPressed(Canvas.KEY_NUM1);
	}

}
