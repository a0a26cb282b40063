package unnamed;

import java.awt.Frame;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import ro.atreides.utils.gui.GuiUtils;

/** The users as waiters and teams, and the authorization of an action by a user who holds the right. */
public final class InvoiceService {
    private static final InvoiceService instance = new InvoiceService();
    static final String AUTHORIZE = "autorizare";

    public static InvoiceService getInstance() {
        return instance;
    }

    /** The user when it holds the right; else the user whose password is typed and holds it; null on cancel or a wrong code. */
    public User authorize(Frame owner, User user) {
        // A user who already holds the right is returned without asking for a code.
        if (user != null && user.hasRight(AUTHORIZE)) return user;
        JPasswordField code = new JPasswordField(10);
        if (JOptionPane.showConfirmDialog(owner, code, "Cod autorizare", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) return null;
        // The typed code is hashed and matched against the stored passwords, so the first user
        // with that password is the one checked.
        User manager = QueryRunner.first("select * from utilizatori where parola = ?", InvoiceService::read,
                Session.hash(new String(code.getPassword())));
        // An unknown code and a user without the right both lead to the same "Cod incorect"
        // message.
        if (manager != null && manager.hasRight(AUTHORIZE)) return manager;
        GuiUtils.errorDialog(owner, "Cod incorect", UiMessages.nuPotContinua);
        return null;
    }

    /** A waiter chosen from the list, or null. */
    public User selectWaiter(Frame owner, boolean activeOnly, boolean ask) {
        int id = new WaiterPicker(RestaurantPanel.listWaiters()).selected;
        return id > 0 ? getWaiter(id) : null;
    }

    public boolean isTeam(int waiterId) {
        User waiter = getWaiter(waiterId);
        // A team is a user whose member_ids is set.
        return waiter != null && waiter.memberIds != null;
    }

    public User getWaiter(int id) {
        return QueryRunner.first("select * from utilizatori where id = ?", InvoiceService::read, id);
    }

    static User read(ResultSet rs) throws SQLException {
        return new User(rs.getInt("id"), rs.getString("nume"), rs.getString("member_ids"), rs.getString("drepturi"));
    }

    /** The team of these waiters (made when it does not exist yet); returns its id. */
    public int createTeam(Vector<Integer> ids) {
        StringBuilder members = new StringBuilder();
        StringBuilder names = new StringBuilder("Echipa");
        for (Integer id : ids) {
            // Members are joined in the order given, so waiters 3 and 5 give "3,5", while 5 and 3
            // give "5,3", which is another team.
            members.append(members.length() > 0 ? "," : "").append(id);
            // Every id must belong to an existing user, since the name is read from the result
            // without a null check.
            names.append(' ').append(getWaiter(id).name);
        }
        Integer team = QueryRunner.first("select id from utilizatori where member_ids = ?", rs -> rs.getInt(1), members.toString());
        if (team != null) return team;
        // The team's password is the hash of a random UUID that is kept nowhere.
        return QueryRunner.first("insert into utilizatori (nume, parola, member_ids) values (?, ?, ?) returning id", rs -> rs.getInt(1),
                names.toString(), Session.hash(UUID.randomUUID().toString()), members.toString());
    }
}
