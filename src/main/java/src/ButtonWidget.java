package src;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button drawn from one frame of a shared icon strip. Pressing it asks the canvas, as a
 * KeyListener, to handle the button's kind.
 */
public class ButtonWidget extends Widget {
    public static final int KIND_UP = 0;
    public static final int KIND_DOWN = 1;
    public static final int KIND_CHINESE = 2;
    private static final String ICON_PATH = "/icon/button.png";
    private int kind;
    private int frameWidth = 13;
    private static Image icon;
    KeyListener listener;
    private boolean pressed;
    public ButtonWidget(int x0, int y0, int x1, int y1, BaseCanvas c, int k) {
        super(x0, y0, x1, y1, c);
        kind = k;
        // The canvas passed in must also implement KeyListener, or this cast throws
        // ClassCastException.
        listener = (KeyListener) c;
        // The icon is static, so it is loaded once and shared by all buttons. If the load fails,
        // icon stays null and the next constructor tries again.
        if (icon == null) {
            try {
                icon = Image.createImage(ICON_PATH);
            } catch (java.io.IOException ioe) {
                System.out.println("button error: "+ioe.getMessage());
            }
        }
        paint();
    }

    public void onPress(int x, int y) {
        System.out.println("Btton pressed");
        listener.onKey(kind);
    }

    public void paint() {
        canvas.tick();
        Graphics g = canvas.getBufferGraphics();
        int ox = g.getClipX();
        int oy = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        int dx = left;
        int dy = top;
        g.translate(dx,dy);
        // The icon is a strip of 13px frames; the clip selects one frame.
        switch (kind) {
        case KIND_UP:
        case KIND_DOWN: {
            g.setClip(0,0,frameWidth,13);
        } break;
        case KIND_CHINESE: {
            g.setClip(0,0,frameWidth*2,13);
        } break;
        }
        // Shifting the strip left by frameWidth*kind puts frame number kind under the clip. For
        // example, KIND_CHINESE draws from x = -26.
        g.drawImage(icon,-(frameWidth*kind), 0, Graphics.LEFT|Graphics.TOP);
        g.translate(-dx,-dy);
        // Restoring the caller's clip keeps later drawing on the buffer from being confined to the
        // button.
        g.setClip(ox, oy, ow, oh);
        canvas.markDirty();
    }
}
