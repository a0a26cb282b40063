/*
 * Gives every row a span of one, whatever its index.
 */
package unnamed;

public final class OneSpanProvider implements SpanProvider {
    @Override
    public final int getSpan(int rowIndex) {
        return 1;
    }
}
