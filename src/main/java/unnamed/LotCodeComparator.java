package unnamed;

import java.util.Comparator;

/**
 * Comparator pentru ordonarea loturilor dupa cod
 */
final class ItemCodeComparator implements Comparator {
    /**
     * Sorts lots by code in natural order; a null code throws.
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        Lot first = (Lot) obj1;
        Lot second = (Lot) obj2;

        return first.code.compareTo(second.code);
    }
}
