/*
 * A timer task that asks the given canvas to repaint each time it runs.
 */
package src;

import java.util.TimerTask;

class RepaintTask2 extends TimerTask {
    private BaseCanvas canvas;
    public RepaintTask2(BaseCanvas c) {
        super();
        canvas = c;
    }
    public void run() {
        canvas.repaint();
    }
}
