/*
 * Bounded list of strings kept oldest first in a Vector. push drops the oldest entry once capacity
 * is reached, and get reads from the newest end, so the store works as a recent-items history.
 * remove ignores case, while addUnique compares exactly.
 */
package src;

import java.util.Enumeration;
import java.util.Vector;

public class StringHistory {
    private Vector items;
    private int capacity;

    public StringHistory(int capacity) {
        items = new Vector(capacity);
        this.capacity = capacity;
    }

    public void removeFirst() {
        if (items.isEmpty() == false) {
            items.removeElementAt(0);
        }

    }

    public void push(String s) {

        // With capacity 3 holding a, b, c, push("d") removes a and leaves b, c, d.
        if (this.size() >= capacity) {
            items.removeElementAt(0);
        }
        items.addElement(s);

    }

    /**
     * Compares in lower case, so entries holding capitals match too.
     */
    public boolean remove(String s) {
        s = s.toLowerCase();
        int size = items.size();
        try {
            for (int i = 0; i < size; i++) {
                if (((String) items.elementAt(i)).toLowerCase().compareTo(s) == 0) {
                    items.removeElementAt(i);
                    return true;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return false;
    }

    public void clear() {
        items.removeAllElements();
    }

    /**
     * Returns false and leaves the order unchanged when s is already present; the comparison is
     * case-sensitive, so "Word" and "word" can both be added.
     */
    public boolean addUnique(String s) {
        Enumeration e = items.elements();
        while (e.hasMoreElements()) {
            if (((String) e.nextElement()).compareTo(s) == 0) {
                return false;
            }
        }
        push(s);
        return true;
    }


    public int size() {
        return items.size();
    }

    /**
     * Counts from the newest entry: with a, b, c stored, get(0) returns c and get(2) returns a.
     */
    public String get(int i) {

        return (String) items.elementAt(size() - i - 1);

    }
}
