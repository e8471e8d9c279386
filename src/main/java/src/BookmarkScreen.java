package src;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Bookmark list with the same offset and cursor paging as the history screen; selections go to a
 * MainMenu parent.
 */
public class BookmarkScreen
	extends BaseCanvas
	implements
		CommandListener,
		EntryNavigator
{
	private static final Command confirmCommand = new Command("確定", Command.OK, 0);
	private static final Command backCommand = new Command("返回", Command.BACK, 0);
	private static final Command deleteCommand = new Command("刪除", Command.SCREEN, 0);
	private static final Command deleteAllCommand = new Command("刪除全部", Command.SCREEN, 0);
	private static final Command helpCommand = new Command("說明", Command.SCREEN, 0);
	private static final Command aboutCommand = new Command("關於", Command.SCREEN, 0);

	private static final String TITLE = "書籤";
	Displayable previous;
	WordStore store;
	int cursor = 0;
	EntryList list;
	int offset = 0;
	
	public BookmarkScreen(Displayable parent, WordStore store) {
		this.previous = parent;
		this.store = store;
		
		addCommand(confirmCommand);
		addCommand(backCommand);
		addCommand(deleteCommand);
		addCommand(deleteAllCommand);
		addCommand(helpCommand);
		addCommand(aboutCommand);
		
        setCommandListener(this);

		int y = 3;
		int x = 3;
		Font font = Font.getDefaultFont();
		Graphics graphics = getBufferGraphics();
		graphics.setColor(0x0000ff);
		graphics.drawString(TITLE, x, y, Graphics.TOP | Graphics.LEFT);
		y += font.getHeight() + 2;
		
		 try {
			list = new EntryList(3, y, this.getWidth() - 3, this.getHeight() - 2, this);
			items.addElement(list);
	    } catch (LayoutException ex) {
	    	// let's hope that doesnt happen
	    }
	    refreshItems();
	    Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
	}

	public void commandAction(Command command, Displayable display) {
		// The parent must be a MainMenu or every command throws ClassCastException.
		MainMenu menu = (MainMenu)previous;
		if (command == confirmCommand) {
			keyPressed(Canvas.KEY_NUM1);
		} else if (command == backCommand) {
			menu.onDismiss();
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(previous);
		} else if (command == deleteCommand) {
			// Delete one bookmark; a press on an empty row deletes nothing.
			if (cursor+offset >= store.size()) {
				return;
			}
			// After a delete the rows stay filled and the cursor stays on the list: a paged list
			// moves up a row, else a cursor past the shorter list steps back.
			store.removeWord(store.get(cursor+offset));
			if (offset > 0) {
				offset--;
			} else if (cursor >= store.size() && cursor > 0) {
				cursor--;
			}
			// Rows are blanked first so rows the shorter list no longer fills show nothing.
			clearItems();
			refreshItems();
		} else if (command == deleteAllCommand) {
			// Delete all bookmarks
			if (store.size() == 0) {
				return;
			}
			// next is the store index on the last visible row, taken before the store is cleared.
			int visible = list.getRowCount();
			int next = offset + visible-1;
			store.deleteStore();
			// Runs after deleteStore, so store.size() is whatever remains after clear().
			if (next == store.size()-1) {
				offset--;
			}
			clearItems();
			refreshItems();
		} else if (command == helpCommand) {
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new HelpScreen(this, HelpScreen.HELP_RECORD));
		} else if (command == aboutCommand) {
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(new AboutScreen(this));
		}
	}
	private void clearItems() {
		int size = list.getRowCount();
		ListItem[] items = list.getRows();
		for(int i=0;i<size;i++) {
			items[i].selected = true;
			items[i].row = i;
			items[i].text = "";
		}
		try {
			// -1 means no row is selected.
			list.setSelectedRow(-1);
		} catch (IndexOutOfBoundsException ioobe) {
			// Not possible			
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

	public void refreshItems() {
		int size = list.getRowCount();
		ListItem[] items = list.getRows();
		if (store.size() < size) {
			size = store.size();
		}
		// With an empty store there is nothing to copy; only the selection is cleared.
		if (size == 0) {
			try {
				list.setSelectedRow(-1);
			} catch (IndexOutOfBoundsException ex) {
				// cant happen
			}
		} else {
			for(int i=0;i<size;i++) {
				items[i].selected = true;
				items[i].row = i;
				items[i].page = i;
				items[i].text = store.get(offset+i);
			}
		}
		list.paint();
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
			MainMenu menu = (MainMenu)previous;
			menu.onSelect(store.get(cursor+offset));
			Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(previous);
			break;
		}
	}
	
	public ListItem nextEntry(BookPosition pos) {
		return null;
	}

	public ListItem previousEntry(BookPosition pos) {
		return null;
	}

	public void showEntry(BookPosition pos) {
		// pos.page is a row on the current page, combined with offset on selection.
		cursor = pos.page;
		keyPressed(Canvas.KEY_NUM1);
	}

}
