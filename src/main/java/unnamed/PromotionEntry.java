/*
 * Holds a promotion's id, name and percent; toString gives the name, so a chooser list shows
 * names.
 */
package unnamed;

/** A promotion: a discount in percent. */
public class PromotionEntry {
    public final int id;
    public final String name;
    public final double percent;

    public PromotionEntry(int id, String name, double percent) {
        this.id = id;
        this.name = name;
        this.percent = percent;
    }

    @Override
    public String toString() {
        return name;
    }
}
