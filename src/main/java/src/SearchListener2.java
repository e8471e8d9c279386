/*
 * Callbacks for a search: onSearch receives the query text and onCancel reports cancelling.
 */
package src;

interface SearchListener2 {
    void onSearch(String text);
    void onCancel();
}
