package unnamed;

/** A loyalty client: the text (card) it is found by, and its promotion. */
public class ClientEntry {
    public final int idClient;
    public final int idPromotie;
    public final String searchText;

    public ClientEntry(int idClient, int idPromotie, String searchText) {
        this.idClient = idClient;
        this.idPromotie = idPromotie;
        this.searchText = searchText;
    }
}
