/*
 * Callback that receives a word to look up through onSearch.
 */
package src;

interface SearchListener {
	public void onSearch(String word);
}
