package unnamed;

/** A VAT rate; cota is a fraction (0.19). */
public class TaxRate {
    /**
     * 0.19 means 19 percent: a net 100 carries 19 of VAT.
     */
    private final double cota;

    public TaxRate(double cota) {
        this.cota = cota;
    }

    public double getCota() {
        return cota;
    }
}
