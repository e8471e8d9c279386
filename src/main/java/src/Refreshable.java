/*
 * Declares refresh(); DictionaryScreen implements it by redoing the lookup.
 */
package src;

interface Refreshable {

    public void refresh();
}
