package unnamed;

/** The header of a store's documents. */
public final class StoreLabels {
    private StoreLabels() {
    }

    /** The company's name, CUI and address, then the store's name. */
    public static String headerFor(Store store) {
        Company company = QueryRunner.first("select * from societati where id = ?",
                rs -> new Company(rs.getInt("id"), rs.getString("denumire"), rs.getString("cui"), rs.getString("adresa")), store.companyId);
        // With no company row the header is only the store line; otherwise it has four lines,
        // store last.
        return (company == null ? "" : company.name + "\nCUI: " + company.cui + "\n" + company.address + "\n") + "Gestiunea: " + store.name;
    }
}
