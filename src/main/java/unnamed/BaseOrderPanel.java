package unnamed;

import java.awt.Component;

import javax.swing.JTextField;

/** The order screen's product list, settings and order flags. */
public abstract class BaseOrderPanel extends OrderController {
    public final ProductCombo produseCombo = new ProductCombo();
    /**
     * Read once when the panel is built; a changed setting takes effect only in a new panel.
     */
    public final boolean cumulateSales = Boolean.parseBoolean(AppSettings.instance().get("cumulateSales"));
    /** The lines of one waiter only; -1 = all. */
    public int waiterFilter = -1;
    /** Finding the client copies the client's earlier sales into the order. */
    public final boolean refreshOrderSalesAtClient = Boolean.parseBoolean(AppSettings.instance().get("refreshOrderSalesAtClient"));
    protected final JTextField clientSearch = new JTextField(12);

    /** Writes the order's header. */
    public void saveOrder() {
        // Does nothing without an order, and writes only the header columns listed, never the
        // lines.
        if (order != null) QueryRunner.update("update comenzi set id_client = ?, id_promotie = ?, id_supra_promotie = ?, protocol = ?, detalii = ?"
                + " where id = ?", order.idClient, order.idPromotie, order.idSupraPromotie, order.protocol, order.detalii, order.id);
    }

    /** Gives the order to the loyalty client, with its promotion. */
    public void setClient(Component source, ClientEntry client) {
        logic.assignClient(ensureOrder(), client.idClient, client);
        // Called after the client is assigned, so the buttons reflect the new client.
        updateButtons();
    }

    /** The text typed in the client search field. */
    public String getClientSearchText() {
        // Raw text, not trimmed.
        return clientSearch.getText();
    }

    /** Shows the order's promotion, over-promotion and protocol. */
    public abstract void updateOrderFlags();
}
