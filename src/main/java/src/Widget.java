package src;

/**
 * A rectangle on a canvas, given as its left, top, right and bottom edges. Subclasses must
 * implement paint; onPress, onDrag and onRelease do nothing unless overridden.
 */
public  abstract class Widget {
    public int left;
    public int top;
    public int rightEdge;
    public int bottomEdge;
    protected BaseCanvas canvas;
    
    public Widget(int x0, int y0, int x1, int y1, BaseCanvas c) {
        left = x0;
        top = y0;
        rightEdge = x1;
        bottomEdge = y1;
        canvas = c;
    }
    public  abstract void paint();
    public void onPress(int x, int y) {}
    public void onDrag(int x, int y) {}
    public void onRelease(int x, int y) {}
}
