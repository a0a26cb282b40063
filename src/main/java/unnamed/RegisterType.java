package unnamed;

/** The number registers: the key and the name of each. */
public enum RegisterType {
    CONTRACT_INTERN("CONTRACT_INTERN", "Contract intern"),
    BON_TRANSFER_INTERN("BON_TRANSFER_INTERN", "Bon transfer intern");

    /**
     * key equals the constant's name; nume is the readable label.
     */
    public final String key;
    public final String nume;

    RegisterType(String key, String nume) {
        this.key = key;
        this.nume = nume;
    }
}
