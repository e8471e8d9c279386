package src;

/**
 * A list entry that wraps any value. The text starts null and selected starts false; page, index
 * and row are left for callers to set.
 */
class ListItem {

    private Object value;
    public String text;
    public boolean selected;
    public int page;
    public int index;
    public int row;


    public ListItem(Object value) {
        this.value = value;
        this.selected = false;
        text = null;
    }
    public ListItem() {
        this.value = null;
        this.selected = false;
        text = null;
    }


    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
