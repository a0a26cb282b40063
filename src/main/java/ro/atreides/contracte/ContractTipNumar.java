/*
 * Single numbering source INTERN with code 1; getByCode returns it for 1 and null for any other
 * code.
 */
package ro.atreides.contracte;

/** Where a contract's number comes from. */
public enum ContractTipNumar {
    INTERN(1);

    private final int code;

    ContractTipNumar(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ContractTipNumar getByCode(int code) {
        for (ContractTipNumar t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
