/*
 * Holds an identity card's cnp, series and number as final strings fixed by the constructor and
 * read only through getters.
 */
package ro.atreides.clienti;

/** An identity card. */
public class BiCi {
    private final String cnp;
    private final String seria;
    private final String numarul;

    public BiCi(String cnp, String seria, String numarul) {
        this.cnp = cnp;
        this.seria = seria;
        this.numarul = numarul;
    }

    public String getCnp() {
        return cnp;
    }

    public String getSeria() {
        return seria;
    }

    public String getNumarul() {
        return numarul;
    }
}
