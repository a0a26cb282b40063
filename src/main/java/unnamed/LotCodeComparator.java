package unnamed;

import java.util.Comparator;

/**
 * Comparator pentru ordonarea loturilor dupa cod
 */
final class LotCodeComparator implements Comparator<Lot> {
    /**
     * Sorts lots by code in natural order; a null code throws.
     */
    @Override
    public final int compare(Lot first, Lot second) {
        // Compares char by char, so "L10" sorts before "L9" and capitals before lower case.
        return first.code.compareTo(second.code);
    }
}
