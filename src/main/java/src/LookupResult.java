package src;

public class LookupResult {
    public  MatchResult target;
    /**
     * -1 means no position was given, which is the state left by the no-argument constructor.
     */
    public short index = -1;
/**
     * Creates a new instance of LookupResult
     */
    public LookupResult() {
    }

    public LookupResult(MatchResult t, short i) {
        target = t;
        index = i;
    }
}
