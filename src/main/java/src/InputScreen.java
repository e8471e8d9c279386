/*
 * Shows a form with a text field prefilled with a query, plus OK and Cancel commands, and makes
 * itself the current display when constructed. On OK the field's text goes to the parent's
 * onSearch; on Cancel the parent's onCancel is called. The display then returns to the parent.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class InputScreen extends Form implements CommandListener {
    Displayable parent;
    private static final Command okCommand = new Command("確定", Command.OK, 0);
    private static final Command cancelCommand = new Command("取消", Command.CANCEL, 0);
    /**
     * Each screen's own field, so setQuery and commandAction use the field this screen shows.
     */
    TextField queryField;
    InputScreen(Displayable p, String query) {
        super("漢英查詢");
        parent = p;
        // The field holds at most 10 characters, and MIDP rejects a longer initial query with
        // IllegalArgumentException.
        queryField = new TextField("索引", query,
                                   10, TextField.ANY);
        append("請輸入查詢字串");
        append(queryField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
    }
    public void setQuery(String query) {
        queryField.setString(query);
    }

    public void commandAction(Command c, Displayable d) {
	// The parent must implement SearchListener2, or any command throws ClassCastException here.
	SearchListener2 listener = (SearchListener2) parent;
        if (c == okCommand) {
	    listener.onSearch(queryField.getString());
        } else if (c == cancelCommand) {
            listener.onCancel();
        }
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(parent);
    }
}
