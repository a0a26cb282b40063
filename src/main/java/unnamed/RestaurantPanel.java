/*
 * Shows the restaurant's tables as a grid of buttons and switches, through a card layout, to an
 * order screen when a table is pressed. The grid is rebuilt from the mese rows on each refresh,
 * and occupied tables are marked. Each of the two order screens is created on first use and reused
 * afterwards; the Grup toggle decides which one a table opens in. showTables reloads the grid and
 * then returns to it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ro.atreides.restaurant.gui.touch2.TouchMain2;

/** The tables of the restaurant; a table opens its order screen (the group screen in group mode). */
public class RestaurantPanel extends JPanel {
    private final TouchMain2 main;
    private final CardLayout cards = new CardLayout();
    /**
     * Five columns with 5-pixel gaps; rows are added as there are more tables.
     */
    private final JPanel map = new JPanel(new GridLayout(0, 5, 5, 5));
    private final JToggleButton group = new JToggleButton("Grup");
    private OrderPanel orderPanel;
    private OrderPanel platouPanel;

    public RestaurantPanel(TouchMain2 main) {
        this.main = main;
        setLayout(cards);
        JPanel tables = new JPanel(new BorderLayout());
        tables.add(map, BorderLayout.NORTH);
        tables.add(group, BorderLayout.SOUTH);
        add(tables, "mese");
        refreshTables();
    }

    /** The waiters: the users that are not teams. */
    public static Vector listWaiters() {
        return QueryRunner.list("select * from utilizatori where member_ids is null order by nume", InvoiceService::read);
    }

    public void refreshTables() {
        // The old buttons are dropped first so that repeated refreshes do not duplicate tables;
        // revalidate and repaint make the new set show.
        map.removeAll();
        for (Table table : QueryRunner.list("select * from mese order by id", rs -> new Table(rs.getInt("id"), rs.getString("nume"), rs.getBoolean("ocupata")))) {
            JButton button = new JButton("<html><center>" + table.name + (table.occupied ? "<br>ocupata" : "") + "</center></html>");
            button.setPreferredSize(new Dimension(150, 100));
            // Each button captures its own Table, so pressing it opens that table as it was read
            // at refresh time.
            button.addActionListener(e -> open(table));
            map.add(button);
        }
        map.revalidate();
        map.repaint();
    }

    /** Shows the table in the order screen, kept from one table to the next. */
    void open(Table table) {
        Vector<Table> tables = new Vector<>();
        tables.add(table);
        OrderPanel screen;
        if (group.isSelected()) {
            // Created with the first table opened in group mode and added as a card; later tables
            // reuse it through showTable.
            if (platouPanel == null) add(platouPanel = new PlatouPanel(this, main, Session.current(), tables, false, false, null), "platou");
            screen = platouPanel;
        } else {
            if (orderPanel == null) add(orderPanel = new OrderPanel(this, main, Session.current(), tables, false, false, null), "comanda");
            screen = orderPanel;
        }
        screen.showTable(table);
        // The card name is chosen by which screen was used, so it matches the name the screen was
        // added under.
        cards.show(this, screen == platouPanel ? "platou" : "comanda");
    }

    public void showTables() {
        refreshTables();
        cards.show(this, "mese");
    }
}
