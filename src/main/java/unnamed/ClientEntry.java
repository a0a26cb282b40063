package unnamed;

/** A loyalty client and its promotion. */
public class ClientEntry {
    public final int idClient;
    public final int idPromotie;

    /**
     * A pair of ids as read from clienti_fidelitate.
     */
    public ClientEntry(int idClient, int idPromotie) {
        this.idClient = idClient;
        this.idPromotie = idPromotie;
    }
}
