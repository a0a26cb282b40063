/*
 * Shows a contract's billable items in a read-only table whose rows come straight from the Vector
 * passed in, so items added to that Vector elsewhere show up here.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.utils.gui.table.AbstractListPanel;

final class BillableItemsPanel extends AbstractListPanel {
    final Vector billableItems;
    final ContractEditPanel editPanel;

    BillableItemsPanel(ContractEditPanel editPanel, Vector billableItems) {
        this.editPanel = editPanel;
        this.billableItems = billableItems;
    }

    @Override
    public final ItemsTableModel createTableModel() {
        // The model is stored in the inherited tm field as well as returned; the four headers
        // match the four columns BillableItemColumns answers.
        tm = new ItemsTableModel(new String[]{"Produs", "Cantitate", "Pret", "Note"},
                AmountFormat.columnWidths(4), new BillableItemColumns());
        return tm;
    }

    @Override
    public final JPanel createTopPanel() {
        return null;
    }

    @Override
    public final Vector getItems() {
        return billableItems;
    }

    @Override
    public final void initPanel() {
        initTable(false);
        // The mouse listener is attached only after initTable has run in initPanel.
        table.addMouseListener(new BillableItemsMouseListener(this));
    }
}
