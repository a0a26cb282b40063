package unnamed;

import java.util.Comparator;

/**
 * Comparator pentru ordonarea gestiunilor dupa denumire, fara a tine cont de majuscule
 */
final class NameComparator implements Comparator {
    /**
     * Sorts stores by name, ignoring case; a null name throws.
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        Store first = (Store) obj1;
        Store second = (Store) obj2;

        return first.name.compareToIgnoreCase(second.name);
    }
}
