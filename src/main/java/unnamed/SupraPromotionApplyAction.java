/*
 * Sets the order's supra promotion, after a license check when config.licensedPromotion is set. It
 * refreshes the order and, while the order is neither printed nor closed, lets the user choose
 * among the ClientCatalog promotions of mode SUPRA_PROMOTIE. The choice is written by
 * updateSupraPromoStatement in one committed step. On SQLException it logs, rolls back, shows an
 * error and stops, and the finally block releases the database in every case.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import ro.atreides.promo.PromotionApplyMode;
import ro.atreides.restaurant.store.cl.OrdersImpl;
import ro.atreides.utils.gui.GuiUtils;

final class SupraPromotionApplyAction implements ActionListener
{
    private BaseOrderPanel owner;

    SupraPromotionApplyAction(BaseOrderPanel orderPanel) {
		this.owner = orderPanel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        User invoiceRequest = null;
        if (owner.config.licensedPromotion)
        {
            invoiceRequest = LicenseChecker.instance().check(AppContext.mainFrame, 
                    AppSettings.instance().licenseKey);
        }
        if (invoiceRequest != null || !owner.config.licensedPromotion)
        {
            owner.refreshOrder();
            final Vector promotions;
            if ((!owner.order.isPrinted() && !owner.order.isClosed()) && (promotions = 
                    ClientCatalog.instance().getPromotions(PromotionApplyMode.SUPRA_PROMOTIE)
                    ).size() > 0)
            {
                final PromotionChooser promoChooser = new PromotionChooser(promotions);
                final int promoId = promoChooser.selected;
                final OrderLogic logic = owner.logic;
                final Order order = owner.order;
                try
                {
                    final OrdersImpl orders = logic.ordersDao();
                    // Parameter 1 takes the promotion id and parameter 2 the order id, following
                    // the placeholders of the prepared statement.
                    orders.updateSupraPromoStatement.setInt(1, promoId);
                    orders.updateSupraPromoStatement.setInt(2, order.id);
                    orders.updateSupraPromoStatement.execute();
                    order.idSupraPromotie = promoId;
                    logic.db.commit();
                }
                catch (SQLException e)
                {
                    AppLog.error(logic, e);
                    try
                    {
                        logic.db.rollback();
                    }
                    catch (SQLException e1)
                    {
                        AppLog.error(logic, e1);
                    }
                    GuiUtils.errorDialog(owner, "Supra promotia nu a fost aplicata", UiMessages.nuPotContinua);
                    // The return still runs the finally block, so the release happens before
                    // leaving, and the flags and view are left unchanged after a failed write.
                    return;
                }
                finally
                {
                    logic.db.release();
                }
                // The id is set again after the transaction, so the screen shows the chosen
                // promotion.
                owner.order.idSupraPromotie = promoId;
                owner.updateOrderFlags();
                owner.refreshView();
            }
        }
    }
}
