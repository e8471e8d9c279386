package src;

/**
 * A search match holding a title, a short position and a found flag (an exact match), all set
 * by the constructor.
 */
public class MatchResult {
    public String title;
   public boolean found;
    short position;
    /**
     * Creates a new instance of MatchResult
     */
    MatchResult(String t, short p, boolean f) {
        title = t;
        position = p;
	found = f;
    }
}
