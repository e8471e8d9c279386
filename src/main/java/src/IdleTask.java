/*
 * Timer task that holds an InputBox; its run does nothing.
 */
package src;

import java.util.TimerTask;

class IdleTask extends TimerTask {
	private InputBox box;

	public IdleTask(InputBox box) {
		super();
		this.box = box;
	}

	public void run() {
	}
}
