/*
 * Applies a promotion chosen from ClientCatalog's promotions to the current order. When
 * config.licensedPromotion is set, this happens only if LicenseChecker returns a user. The order
 * is refreshed first and changed only while it is neither printed nor closed and at least one
 * promotion exists. The id is saved through logic.applyPromotion and copied onto the in-memory
 * order, and then the flags and view are updated.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class PromotionApplyAction implements ActionListener
{
    private BaseOrderPanel owner;

    PromotionApplyAction(BaseOrderPanel orderPanel) {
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
                    ClientCatalog.instance().getPromotions()).size() > 0)
            {
                final PromotionChooser promoChooser = new PromotionChooser(promotions);
                final int promoId = promoChooser.selected;
                owner.logic.applyPromotion(owner.order, promoId);
                owner.order.idPromotie = promoId;
                owner.updateOrderFlags();
                owner.refreshView();
            }
        }
    }
}
