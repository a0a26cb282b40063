package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a billable item loads it back into the item row for change. */
final class BillableItemsMouseListener extends MouseAdapter {
    private final BillableItemsPanel panel;

    BillableItemsMouseListener(BillableItemsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        int row = panel.table.getSelectedRow();
        // Acts only on a double click with a row selected.
        if (e.getClickCount() < 2 || row < 0) return;
        // Removed at once: if the user does not add it again from the item row, the line is gone.
        BillableItem item = (BillableItem) panel.billableItems.remove(row);
        ContractEditPanel.fillItemFields(panel.editPanel, item);
        panel.editPanel.noteText.setText(item.note == null ? "" : item.note);
        panel.refresh();
    }
}
