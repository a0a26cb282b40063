/*
 * A company that is equal to another by id alone and whose toString returns its name, so the same
 * company with changed fields still matches in sets and lists.
 */
package unnamed;

/** A company owning stores. */
public class Company {
    public final int id;
    public final String name;
    public final String cui;
    public final String address;

    public Company(int id, String name, String cui, String address) {
        this.id = id;
        this.name = name;
        this.cui = cui;
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Company && ((Company) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
