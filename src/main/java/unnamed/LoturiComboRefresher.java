package unnamed;

import ro.atreides.stocks.StockLogic;
import ro.atreides.stocks.gui.LoturiReport;
import ro.atreides.utils.gui.GuiUtils;

/**
 * Reincarca combo-ul din raportul de loturi
 */
public final class LoturiComboRefresher implements Refreshable {
    /**
     * Constructor care primeste ca parametru raportul de loturi
     * 
     * @param report instanta a LoturiReport
     */
    public LoturiComboRefresher(LoturiReport report) {
        this.report = report;
    }

    /**
     * Pune continutul combo-ului
     */
    @Override
    public final void refresh() {
        // Refills the store combo of the report with all current stores; the true flag is passed
        // through as it stands.
        GuiUtils.replaceItemsForCombo(report.getStoreCombo(),
        StockLogic.getInstance().getStores(), true);
    }

    private LoturiReport report;
}
