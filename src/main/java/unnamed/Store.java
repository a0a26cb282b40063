package unnamed;

/** A store (gestiune) of a company. Equal by id, shown by name. */
public class Store {
    public final int id;
    public final String name;
    public final int companyId;

    public Store(int id, String name, int companyId) {
        this.id = id;
        this.name = name;
        this.companyId = companyId;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: two stores with the same id but different names are equal.
        return o instanceof Store && ((Store) o).id == id;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, which looks only at the id.
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
