/*
 * Six contract states, each with a numeric code for storage and a label shown by toString;
 * getByCode scans the values and returns null for an unknown code, so callers reading a stored
 * code must handle null.
 */
package ro.atreides.contracte;

/** The state of a contract, stored as its code. */
public enum ContractStatus {
    WARM(1, "Activ"),
    COLD(2, "Inactiv"),
    MUST_RENEW(3, "De reinnoit"),
    SUSPENDED(4, "Suspendat"),
    EXPIRED(5, "Expirat"),
    CANCELED(6, "Anulat");

    private final int code;
    private final String label;

    ContractStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public static ContractStatus getByCode(int code) {
        for (ContractStatus s : values()) {
            if (s.code == code) return s;
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
