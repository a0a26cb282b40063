/*
 * Holds a lot's id, code and expiry date, and displays as its code.
 */
package unnamed;

import java.util.Date;

/** A lot of a product. Equal by id. */
public class Lot {
    private final int id;
    public final String code;
    public final Date expiryDate;

    public Lot(int id, String code, Date expiryDate) {
        this.id = id;
        this.code = code;
        this.expiryDate = expiryDate;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Lot && ((Lot) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hashing by id matches equals, so lots with the same id collapse in hash sets and maps.
        return id;
    }

    @Override
    public String toString() {
        return code;
    }
}
