/*
 * Timer task that has its TextInputField commit the current input when run.
 */
package src;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
	private TextInputField owner;

	public UpdateTask(TextInputField owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		this.owner.commitCurrent();
	}

}
