/*
 * Receives the word chosen on a list screen, or its back command.
 */
package src;

interface SelectionListener {
	public void onWordChosen(String word);
	public void onBack();
}
