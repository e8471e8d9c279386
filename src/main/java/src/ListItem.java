package src;

/**
 * A list entry that wraps any value. The label starts null and selected starts false; id, index
 * and count are left for callers to set.
 */
class ListItem {

    private Object value;
    public String label;
    public boolean selected;
    public int id;
    public int index;
    public int count;


    public ListItem(Object value) {
        this.value = value;
        this.selected = false;
        label = null;
    }
    public ListItem() {
        this.value = null;
        this.selected = false;
        label = null;
    }


    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
