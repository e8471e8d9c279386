package src;

import java.util.TimerTask;

/**
 * Timer job that has the owning field delete the last letter.
 */
class RepaintTask extends TimerTask {
	private TextInputField owner;

	public RepaintTask(TextInputField owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		this.owner.deleteLast();
	}

}
