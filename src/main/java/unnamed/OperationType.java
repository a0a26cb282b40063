package unnamed;

/** Cash into or out of the fiscal register. */
public enum OperationType {
    INCARCARE("Incarcare", 1),
    RETRAGERE("Retragere", -1);

    private final String label;
    /**
     * The amount is multiplied by sign: +1 puts cash into the register, and -1 takes it out.
     */
    public final int sign;

    OperationType(String label, int sign) {
        this.label = label;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return label;
    }
}
