/*
 * A table with its id, name and occupied flag; toString gives the name for lists and dialog
 * titles.
 */
package unnamed;

/** A restaurant table. */
public class Table {
    public final Integer id;
    public final String name;
    public boolean occupied;

    public Table(Integer id, String name, boolean occupied) {
        this.id = id;
        this.name = name;
        this.occupied = occupied;
    }

    @Override
    public String toString() {
        return name;
    }
}
