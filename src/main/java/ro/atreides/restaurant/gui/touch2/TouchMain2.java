/*
 * Starts the shop application on the Swing event thread: a login dialog must succeed before the
 * main frame is built, since the frame title reads the current session's user. The frame stores
 * itself in AppContext.mainFrame and holds the restaurant panel as its content. Its menu items
 * each open a new screen in a non-modal dialog owned by that frame.
 */
package ro.atreides.restaurant.gui.touch2;

import java.awt.GridLayout;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.stocks.gui.LoturiReport;
import ro.atreides.stocks.gui.StocFapticPanel;
import ro.atreides.utils.gui.GuiUtils;
import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.ContractsPanel;
import unnamed.RestaurantPanel;
import unnamed.Session;

/** The shop program: login, then the main window with the tables; its menus open the other screens. */
public final class TouchMain2 extends JFrame {
    private TouchMain2() {
        super("Shop - " + Session.current().user);
        // Set before any menu action can run, because open uses it as the owner and the centring
        // reference of each dialog.
        AppContext.mainFrame = this;
        JMenuBar bar = new JMenuBar();
        JMenu contracts = new JMenu("Contracte");
        // Each click builds a new panel, so every use of a menu item opens a fresh window.
        contracts.add(item("Contracte", () -> open("Contracte", new ContractsPanel())));
        bar.add(contracts);
        JMenu stocks = new JMenu("Stocuri");
        stocks.add(item("Transfer intern", () -> open("Transfer intern", new AddTransferPanel())));
        stocks.add(item("Raport loturi", () -> open("Raport loturi", new LoturiReport())));
        stocks.add(item("Stoc faptic", () -> open("Stoc faptic", new StocFapticPanel())));
        bar.add(stocks);
        setJMenuBar(bar);
        setContentPane(new RestaurantPanel(this));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1280, 800);
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A failed or cancelled login ends the process with status 1 before any frame exists.
            if (!login()) System.exit(1);
            new TouchMain2().setVisible(true);
        });
    }

    /** Asks for a user and password until they match a user, or the user gives up. */
    static boolean login() {
        JTextField name = new JTextField(15);
        JPasswordField password = new JPasswordField(15);
        JPanel form = new JPanel(new GridLayout(2, 2));
        form.add(new JLabel("Utilizator:"));
        form.add(name);
        form.add(new JLabel("Parola:"));
        form.add(password);
        // The same form fields are reused on each pass, so a retry shows the values typed before.
        while (JOptionPane.showConfirmDialog(null, form, "Autentificare", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            try {
                if (Session.login(name.getText(), new String(password.getPassword()))) return true;
                GuiUtils.errorDialog(null, "Utilizator sau parola gresita", "Autentificare");
            } catch (SQLException e) {
                // A database error keeps the loop going, so the user can retry once the database
                // answers.
                AppLog.error(TouchMain2.class.getName(), e);
                GuiUtils.errorDialog(null, "Baza de date nu raspunde: " + e.getMessage(), "Autentificare");
            }
        }
        return false;
    }

    private static JMenuItem item(String text, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(e -> action.run());
        return item;
    }

    /** A screen in its own window over the main one. */
    private static void open(String title, JPanel screen) {
        JDialog window = new JDialog(AppContext.mainFrame, title, false);
        window.setContentPane(screen);
        // Each dialog gets a fixed 1100 by 650 size, smaller than the 1280 by 800 main frame.
        window.setSize(1100, 650);
        window.setLocationRelativeTo(AppContext.mainFrame);
        window.setVisible(true);
    }
}
