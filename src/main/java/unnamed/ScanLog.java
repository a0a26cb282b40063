package unnamed;

/** The scans made before a count is saved (inventar_scanari). */
public class ScanLog {
    public void addEntry(int productId, int storeId, double quantity) {
        // With no one logged in, the scan is stored with user 0.
        int user = Session.current() == null ? 0 : Session.current().user.id;
        // first runs the insert for its returning id, which is then dropped.
        QueryRunner.first("insert into inventar_scanari (id_produs, id_gestiune, cantitate, id_utilizator) values (?, ?, ?, ?) returning id",
                rs -> rs.getInt(1), productId, storeId, quantity, user);
    }
}
