package src;

import java.util.TimerTask;

/**
 * Timer job that has the owning field run its commit.
 */
class RepaintTask extends TimerTask {
	private TextInputField owner;

	public RepaintTask(TextInputField owner) {
		super();
		this.owner = owner;
	}

	public void run() {
		this.owner.commit();
	}

}
