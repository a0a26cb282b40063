/*
 * Adds the first product of ServiceLocator's product list to the order. It uses the keypad value
 * as the price when that value is a valid number. After a successful add, it clicks clientButton
 * only if neither preorderTm nor orderTm has a selected item.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.atreides.nomenclatura.Product;
import ro.deversoft.utils.noarch.Validators;

final class ProductAddAction implements ActionListener
{
	private OrderPanel owner;
	private Component component;
	
	ProductAddAction(OrderPanel owner, Component component) {
        super();
        this.owner = owner;
        this.component = component;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        final Vector products = ServiceLocator.instance().getProductList();
        Double price = null;
        if (Validators.correctDouble(owner.kp.valueS))
        {
            price = owner.kp.value;
            // The keypad is reset once its value is taken, so the typed price applies to this add
            // only.
            owner.kp.reset();
        }
        if (owner.addProduct(component, (Product)products.get(0), price) && 
                (owner.preorderTm.getSelectedItems().size() <= 0 && 
                owner.orderTm.getSelectedItems().size() <= 0))
        {
            owner.clientButton.doClick();
        }
    }

}
