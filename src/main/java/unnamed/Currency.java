package unnamed;

/** A currency; rate is its value in RON. Equal by id, shown by its code. */
public class Currency {
    public final int id;
    public final String code;
    /**
     * With a rate of 4.9, 10 units are worth 49 RON.
     */
    public final double rate;

    public Currency(int id, String code, double rate) {
        this.id = id;
        this.code = code;
        this.rate = rate;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared; code and rate are ignored.
        return o instanceof Currency && ((Currency) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return code;
    }
}
