/*
 * Immutable product with an id, a name and a category id. Identity rests only on the id: equals
 * compares ids and hashCode returns the id, so two products with the same id but different names
 * are equal in sets and maps.
 */
package ro.atreides.nomenclatura;

/** A product of the nomenclature. Equal by id; shown by name. */
public class Product {
    private final int id;
    private final String name;
    private final int idCategorie;

    public Product(int id, String name, int idCategorie) {
        this.id = id;
        this.name = name;
        this.idCategorie = idCategorie;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIdCategorie() {
        return idCategorie;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Product && ((Product) o).id == id;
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
