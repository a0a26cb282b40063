package ro.atreides.clienti;

/** An identity document other than the identity card (a passport, say). */
public class AltAct {
    private final String tipAct;
    private final String seria;

    /**
     * Both values are stored exactly as given. Neither is checked here.
     */
    public AltAct(String tipAct, String seria) {
        this.tipAct = tipAct;
        this.seria = seria;
    }

    public String getTipAct() {
        return tipAct;
    }

    public String getSeria() {
        return seria;
    }
}
