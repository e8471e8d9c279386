/*
 * Checked exception EntryList throws when its area holds no row.
 */
package src;

class LayoutException extends Exception {
	LayoutException(String s) {
		super(s);
	}
}
