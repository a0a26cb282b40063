/*
 * A two-column Swing form over chosen columns of the clienti table: a subclass passes the column
 * names, labels and a kind letter, and each column gets a label and a text field. setClient fills
 * the fields from the client's row; save builds an update or an insert over the same columns and
 * reads the row id back through returning id. Each call opens its own connection and logs SQL
 * errors rather than throwing them.
 */
package ro.atreides.clienti.gui;

import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.atreides.utils.Client;
import unnamed.AppLog;
import unnamed.TransactionManager;

/** A form over some columns of a client row (clienti), of one kind: F natural person, J company. */
public abstract class ClientAddEditPanel extends JPanel {
    private final String kind;
    /**
     * LinkedHashMap keeps the constructor's column order, so in save the column list, the
     * placeholders and the bound values line up.
     */
    private final Map<String, JTextField> fields = new LinkedHashMap<>();

    /**
     * labels is read at the same index as columns, so it needs an entry for each column.
     */
    protected ClientAddEditPanel(String kind, String[] columns, String[] labels) {
        super(new GridLayout(0, 2, 5, 5));
        this.kind = kind;
        for (int i = 0; i < columns.length; i++) {
            JTextField field = new JTextField(25);
            fields.put(columns[i], field);
            add(new JLabel(labels[i]));
            add(field);
        }
    }

    /** Shows the client's values. */
    public void setClient(Client client) {
        try (Connection c = TransactionManager.connect(); PreparedStatement ps = c.prepareStatement("select * from clienti where id = ?")) {
            ps.setInt(1, client.getId());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) for (Map.Entry<String, JTextField> f : fields.entrySet()) f.getValue().setText(rs.getString(f.getKey()));
            }
        } catch (SQLException e) {
            AppLog.error(this, e);
        }
    }

    /** Saves the form as the client id (a new client when 0); returns the client's id, or -1 without a name or on error. */
    public int save(int id) {
        if (fields.get("nume").getText().trim().isEmpty()) return -1;
        StringJoiner set = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        for (String column : fields.keySet()) {
            set.add(column + " = ?");
            marks.add("?");
        }
        // For id 7 with columns nume, cui this gives 'update clienti set nume = ?, cui = ? where
        // id = ? returning id'; for id 0 the insert adds the tip column, bound to kind.
        String sql = id > 0 ? "update clienti set " + set + " where id = ? returning id"
                : "insert into clienti (" + String.join(", ", fields.keySet()) + ", tip) values (" + marks + ", ?) returning id";
        try (Connection c = TransactionManager.connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            int i = 1;
            for (JTextField field : fields.values()) ps.setString(i++, field.getText().trim());
            if (id > 0) ps.setInt(i, id);
            else ps.setString(i, kind);
            try (ResultSet rs = ps.executeQuery()) {
                // An update of an id that has no row returns no row, so the result is -1.
                return rs.next() ? rs.getInt(1) : -1;
            }
        } catch (SQLException e) {
            AppLog.error(this, e);
            return -1;
        }
    }
}
