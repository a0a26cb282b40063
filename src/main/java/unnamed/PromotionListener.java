/*
 * Handler that applies a promotion chosen from the catalog to the current order. It runs after an
 * optional authorization step and only while the order is not printed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class PromotionListener implements ActionListener {
	private OrderController controller;
	
	PromotionListener(OrderController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		User authRequest = null;
		if (controller.config.requireAuth)
			authRequest = InvoiceService.getInstance().authorize(AppContext.mainFrame, Session.current().user);
		
		// When authorization is required, a null user from authorize stops the handler before any
		// order is created.
		if (authRequest == null && controller.config.requireAuth)
			return;
		
		controller.ensureOrder();
		// A printed order cannot get a new promotion.
		if (controller.order.isPrinted())
			return;

		Vector promotions = ClientCatalog.instance().getPromotions();
		if (promotions.size() > 0) {
			PromotionChooser picker = new PromotionChooser(promotions);

			// The selected id is applied through the logic layer and copied onto the in-memory
			// order, so the order matches before the view refreshes.
			int id = picker.selected;
			controller.logic.applyPromotion(controller.order, id);
			controller.order.idPromotie = id;
			controller.refreshView();
		}
	}
}
