/*
 * Opens a modal dialog that lists the source table's order lines as quantity x name. The move
 * button points each selected line at the target table's order and table, with one update per
 * line, and then closes. Cancel closes with no change. The constructor returns only after the
 * dialog is closed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Moves the lines chosen from the source table's order to the target table's order. Modal. */
public class TableTransfer extends JDialog {
    public TableTransfer(OrderLogic logic, Table source, Table target) {
        super(AppContext.mainFrame, "Transfer " + source + " -> " + target, true);
        Order from = logic.getOrderForTable(source);
        Order to = logic.getOrderForTable(target);
        // A table with no order gives an empty list, so there is nothing to move.
        Vector items = from == null ? new Vector() : logic.loadOrderItems(from.id, false, -1, new ItemFilter(), -1);
        Vector<String> names = new Vector<>();
        for (Object o : items) names.add(AmountFormat.formatQuantity(((OrderItem) o).quantity) + " x " + ((OrderItem) o).name);
        JList<String> lines = new JList<>(names);
        JButton move = new JButton("Transfera");
        move.addActionListener(e -> {
            // The selected indices line up with items because names was built from items in the
            // same order.
            for (int i : lines.getSelectedIndices()) {
                QueryRunner.update("update comenzi_linii set id_comanda = ?, id_masa = ? where id = ?", to.id, target.id, ((OrderItem) items.get(i)).id);
            }
            dispose();
        });
        JButton cancel = new JButton(UiMessages.renunta);
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(move);
        buttons.add(cancel);
        add(new JScrollPane(lines), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        setSize(400, 400);
        setLocationRelativeTo(AppContext.mainFrame);
        setVisible(true);
    }
}
