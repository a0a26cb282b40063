/*
 * Immutable product category holding an id, a name shown by toString and the id of its VAT rate.
 */
package ro.atreides.nomenclatura;

/** A product category, with its VAT rate. */
public class Categorie {
    private final int id;
    private final String name;
    private final int idTva;

    public Categorie(int id, String name, int idTva) {
        this.id = id;
        this.name = name;
        this.idTva = idTva;
    }

    public int getIdTva() {
        return idTva;
    }

    @Override
    public String toString() {
        return name;
    }
}
