package unnamed;

/** How many standard heights a table row takes. */
public interface SpanProvider {
    /**
     * 1 is a normal row; 2 takes twice the standard height.
     */
    int getSpan(int rowIndex);
}
