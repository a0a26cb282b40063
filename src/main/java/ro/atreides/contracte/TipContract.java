/*
 * Six contract kinds, each with a storage code, a label used by toString and a billing step in
 * months. The first three have a step of 0, and the others bill yearly (12), quarterly (3) or
 * monthly (1). getByCode returns null for an unknown code.
 */
package ro.atreides.contracte;

/** The kind of contract; luniFacturare is the billing step in months (0 = not billed by period). */
public enum TipContract {
    CONDITII_GENERALE(1, "Conditii generale", 0),
    NON_RECURENT(2, "Non recurent", 0),
    LISTA_PRETURI_ANUAL(3, "Lista preturi anual", 0),
    FACTURARE_ANUALA(4, "Facturare anuala", 12),
    FACTURARE_TRIMESTRIALA(5, "Facturare trimestriala", 3),
    FACTURARE_LUNARA(6, "Facturare lunara", 1);

    private final int code;
    private final String label;
    public final int luniFacturare;

    TipContract(int code, String label, int luniFacturare) {
        this.code = code;
        this.label = label;
        this.luniFacturare = luniFacturare;
    }

    public int getCode() {
        return code;
    }

    public int getLuniFacturare() {
        return luniFacturare;
    }

    public static TipContract getByCode(int code) {
        for (TipContract t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
