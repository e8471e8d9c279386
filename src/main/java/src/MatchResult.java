package src;

/**
 * A search match holding a title, a short position and a visited flag, all set by the constructor.
 */
public class MatchResult {
    public String title;
   public boolean visited;
    short position;
    /**
     * Creates a new instance of MatchResult
     */
    MatchResult(String t, short p, boolean v) {
        title = t;
        position = p;
	visited = v;
    }
}
