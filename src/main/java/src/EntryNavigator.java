/*
 * Callback contract EntryList uses to page through entries and open one.
 */
package src;

interface EntryNavigator {
	public ListItem nextEntry(BookPosition position);

	public ListItem previousEntry(BookPosition position);

	public void showEntry(BookPosition position);
}
