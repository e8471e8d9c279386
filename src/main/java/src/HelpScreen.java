/*
 * Builds a help form whose single text item is picked by a help type, and makes it the current
 * screen as soon as it is constructed. Back then asks the owning canvas to redraw and hands the
 * display back to it. The form stays on screen until Back is pressed.
 */
package src;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The help screen
 */
public class HelpScreen extends Form implements CommandListener
{
    /**
     * The canvas that gets control back on Back. It is set once in the constructor and must be
     * non-null, or commandAction fails.
     */
    BaseCanvas owner;
    public final static int HELP_INPUT = 1;
    public final static int HELP_NAVIGATION = 2;
    public final static int HELP_SELECT = 3;
    public final static int HELP_RECORD = 4;
    public final static int HELP_BOOKMARK = 5;
    /**
     * One Command shared by every instance and created in the static block. This lets
     * commandAction match it by reference.
     */
    private final static Command backCommand;
    private static final String inputHelpText ="在此畫面使用數字鍵盤的2-9輸入英文可做英漢查詢，" +
    		           "輸入完成後按「1」或確定鍵，若要輸入中文字請進入選單內的中文選項以" +
    		           "輸入中文。\n\n" +
    		           "使用上下鍵或「7,9」可上下選擇選擇所要瀏覽的資料。\n\n" +
    		           "長按「1」為刪除最後一個字母。\n\n" +
    		           "若要觀看之前查詢過的單字，可進入選單內的" +
    		           "「歷史」選項。\n\n" +
    		           "若要查看之前所設定的書籤，可進入選單內的" +
    		           "「書籤」選項。";
    private static final String navigationHelpText = "若解釋資料超過一頁，可使用按上下鍵或「*,#」"+
    		                 "做上下翻頁\n\n" +
    		                 "使用左右鍵或「7,9」鍵可以反白某一條解釋\n\n" +
    		                 "若解釋有反白的話，按確定或「1」可以做交叉查詢，否則就返回主畫面。\n\n" +
    		                 "若想記錄此筆資料以便日後方便查詢的話，可進入" +
    		                 "選單內，選擇書籤功能，將其記錄起來，" +
    		                 "書籤的總數為15筆，" +
    		                 "大於數目，將不予記錄。";
    private static final String browseHelpText = "使用上下鍵或「7,9」選擇所要瀏覽的資料，" +
    		                  "按確定或「1」即直接跳至此筆資料。";
    private static final String deleteHelpText = "使用上下鍵或「7,9」選擇所要瀏覽的資料，" +
    		"按確定或「1」即直接跳至此筆資料。\n\n" +
    		"若要刪除書籤，請選擇好欲刪除的書籤，" +
    		"再進入選單內選擇「刪除」或刪除全部，此項操作將無法復原";
    private final static String titleLabel = "說明";
    private final static String mainScreenLabel = "主畫面";
    private final static String contentLabel = "解釋內容";
    private final static String historyLabel = "歷史查詢清單";
    private final static String bookmarkLabel = "書籤清單";

    static
    {
        backCommand = new Command("返回", Command.BACK, 0);
    }

    /**
     * Only types 1 to 3 pick their own text. HELP_RECORD (4), HELP_BOOKMARK (5) and any other
     * value all fall to the default text.
     */
    public HelpScreen(BaseCanvas parent, int type)
    {
        super(titleLabel);

        this.owner = parent;
        addCommand(backCommand);
        setCommandListener(this);

        StringItem content;

        // The StringItem has an empty label, so only the help text shows below the form title.
        switch(type)
        {
        case HELP_INPUT:
            content = new StringItem("", inputHelpText);
            break;
        case HELP_NAVIGATION:
            content = new StringItem("", navigationHelpText);
            break;            
        case HELP_SELECT:
            content = new StringItem("", browseHelpText);
            break;
        default:
            content = new StringItem("", deleteHelpText);
            break;
        }
        this.append(content);

        // Constructing the form is enough to display it, so callers need not call setCurrent
        // themselves.
        Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this);
    }

    private void noOp()
    {
    }

    public void commandAction(Command cmd, Displayable parent)
    {
        if (cmd == backCommand)
        {
            // A redraw is requested before the display switches, so the canvas repaints its
            // current state when it becomes visible again.
            this.owner.requestRedraw();
            Display.getDisplay(BaseCanvas.getMidlet()).setCurrent(this.owner);
        }
    }

}
