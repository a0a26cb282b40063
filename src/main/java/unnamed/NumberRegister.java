/*
 * Hands out consecutive document numbers for each register key. nextNumber allocates a number in
 * one upsert statement; reserveNumber only reads the last number and adds one, and saveNumber
 * later records the number together with an entry row.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Document number registers (registru_numere), each entry logged in registru_intrari. */
public final class NumberRegister {
    private static final NumberRegister instance = new NumberRegister();

    public static NumberRegister getInstance() {
        return instance;
    }

    /** The next number of the register; saved at once when saveNow is set. */
    public int reserveNumber(String key, String description, boolean saveNow, String entryDescription) {
        // A missing register gives null, so the first number is 1. Without saveNow nothing is
        // stored, so two calls before a save return the same number.
        Integer last = QueryRunner.first("select last_number from registru_numere where register_key = ?", rs -> rs.getInt(1), key);
        int number = (last == null ? 0 : last) + 1;
        if (saveNow) saveNumber(number, key, description, entryDescription);
        return number;
    }

    /** Takes the next number of the register, in one step. */
    public int nextNumber(String key, String description) {
        // The insert creates the register at 1; on conflict it increments the stored value and
        // returns it, so a key at 7 gives 8.
        Integer number = QueryRunner.first("insert into registru_numere (register_key, description, last_number) values (?, ?, 1)"
                + " on conflict (register_key) do update set last_number = registru_numere.last_number + 1 returning last_number",
                rs -> rs.getInt(1), key, description);
        if (number == null) throw new IllegalStateException("No number from register " + key);
        return number;
    }

    /** Records a number as used; the register keeps the highest number used. */
    public void saveNumber(int number, String key, String description, String entryDescription) {
        try (Connection c = TransactionManager.connect();
             PreparedStatement register = c.prepareStatement("insert into registru_numere (register_key, description, last_number)"
                     + " values (?, ?, ?) on conflict (register_key) do update set last_number = greatest(registru_numere.last_number, excluded.last_number)");
             PreparedStatement entry = c.prepareStatement("insert into registru_intrari (register_key, numar, entry_description) values (?, ?, ?)")) {
            register.setString(1, key);
            register.setString(2, description);
            register.setInt(3, number);
            register.executeUpdate();
            entry.setString(1, key);
            entry.setInt(2, number);
            entry.setString(3, entryDescription);
            entry.executeUpdate();
        } catch (SQLException e) {
            AppLog.error(this, e);
        }
    }
}
