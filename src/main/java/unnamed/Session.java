/*
 * Keeps the logged-in user in a static field. login replaces it on success and leaves it untouched
 * on failure. Passwords are compared in hashed form: login hashes the typed password and matches
 * the name and the hash against utilizatori.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Who is logged in. */
public final class Session {
    private static Session current;
    public final User user;

    private Session(User user) {
        this.user = user;
    }

    public static Session current() {
        return current;
    }

    /** Logs the user in when the name and password match a user of the database. */
    public static boolean login(String name, String password) throws SQLException {
        try (Connection c = TransactionManager.connect();
             PreparedStatement ps = c.prepareStatement("select id, nume, member_ids, drepturi from utilizatori where nume = ? and parola = ?")) {
            ps.setString(1, name);
            ps.setString(2, hash(password));
            try (ResultSet rs = ps.executeQuery()) {
                // No matching row means a wrong name or password, and the current session stays as
                // it was.
                if (!rs.next()) return false;
                current = new Session(new User(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4)));
                return true;
            }
        }
    }

    /** The stored form of a password: its SHA-256 in hex. */
    public static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                // Each byte becomes exactly two lowercase hex digits, so 0x0a gives "0a" and the
                // digest gives 64 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The Java platform always provides SHA-256 and UTF-8, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }
}
