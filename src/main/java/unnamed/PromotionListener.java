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
		// Authorization runs only when requireAuth is set; a null result then means it was refused
		// and the action stops before any order is created.
		InvoiceRequest authRequest = null;
		if (controller.config.requireAuth)
			authRequest = InvoiceService.getInstance().authorize(AppContext.instance, Session.current().user);
		
		if (authRequest == null && controller.config.requireAuth)
			return;
		
		controller.ensureOrder();
		if (controller.order.isPaid())
			return;

		Vector promotions = PromotionService.getInstance().getPromotions();
		if (promotions.size() > 0) {
			PromotionPicker picker = new PromotionPicker(promotions);

			// The picker is read right after construction, so it must finish its selection before
			// returning.
			int id = picker.selected;
			controller.logic.setPromotion(controller.order, id);
			controller.order.idPromotie = id;
			controller.refreshOrderView();
		}
	}
}
