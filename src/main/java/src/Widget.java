package src;

/**
 * A rectangle on a canvas. Subclasses must implement draw; press, hold and release do nothing
 * unless overridden.
 */
public  abstract class Widget {
    public int x;
    public int y;
    public int width;
    public int height;
    protected BaseCanvas canvas;
    
    public Widget(int x0, int y0, int w, int h, BaseCanvas c) {
        x = x0;
        y = y0;
        width = w;
        height = h;
        canvas = c;
    }
    public  abstract void draw();
    public void press(int x, int y) {}
    public void hold(int x, int y) {}
    public void release(int x, int y) {}
}
