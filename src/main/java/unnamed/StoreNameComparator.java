package unnamed;

import java.util.Comparator;

/**
 * Comparator pentru ordonarea gestiunilor dupa denumire, fara a tine cont de majuscule
 */
final class StoreNameComparator implements Comparator<Store> {
    /**
     * Sorts stores by name, ignoring case; a null name throws.
     */
    @Override
    public final int compare(Store first, Store second) {
        // Null stores also throw; "abc" and "ABC" compare as equal.
        return first.name.compareToIgnoreCase(second.name);
    }
}
