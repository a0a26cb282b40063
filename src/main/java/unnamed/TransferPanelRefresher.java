/*
 * Refilling the company combo replaces its items with the companies from the panel's StockLogic,
 * passing false as the last flag to replaceItemsForCombo.
 */
package unnamed;

import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.utils.gui.GuiUtils;

/**
 * Reincarca lista din combo-ul panoului de transfer
 */
public final class TransferPanelRefresher implements Refreshable {
    /**
     * @param panel instanta
     */
    public TransferPanelRefresher(AddTransferPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void refresh() {
        GuiUtils.replaceItemsForCombo(panel.getCompanyCombo(), panel.getStockLogic().getCompanies(), false);
    }

    private AddTransferPanel panel;
}
