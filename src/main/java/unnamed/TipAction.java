/*
 * Edits the tips of the current order. The value from logic.calculateTips prefills an input
 * dialog, and a valid new value is saved with setTips, after which the item table is reloaded and
 * totals redrawn. Negative results from calculateTips act as error codes, and a missing order
 * shows comandaGoala.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class TipAction implements ActionListener
{
	private BaseOrderPanel owner;
	private JPanel panel;
	
	TipAction(BaseOrderPanel owner, JPanel panel) {
		super();
		this.owner = owner;
		this.panel = panel;
	}

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        if (owner.order != null)
        {
            final double tips;
            // Zero and above is a tip amount; -1.0 maps to completatiCodProdusTips and -2.0 to
            // codProdusTipsIncorect, while any other negative value returns without a message.
            if ((tips = owner.logic.calculateTips(owner.order)) >= 0.0)
            {
                final String initialValueText = AmountFormat.formatAmount(tips);
                final String newValueText;
                if (Validators.correctDouble(newValueText = 
                    JOptionPane.showInputDialog(panel, UiMessages.totalTips, 
                        initialValueText)))
                {
                    final double newValue = TextUtils.parseAmount(newValueText);
                    owner.logic.setTips(owner.order, newValue, null);
                    // Items are reloaded with the panel's cumulateSales and waiterFilter, so the
                    // table keeps the panel's usual grouping and filtering after the tips change.
                    owner.orderTm.setItems(owner.logic.loadOrderItems(owner.order.id, 
                            owner.cumulateSales, -1, new ItemFilter(), 
                            owner.waiterFilter));
                    owner.refreshTotals();
                }
                else
                {
                    GuiUtils.errorDialog(panel, 
                        UiMessages.valoareIncorecta, UiMessages.nuPotContinua);
                }
            }
            else if (tips == -1.0)
            {
                GuiUtils.errorDialog(panel, 
                    UiMessages.completatiCodProdusTips, UiMessages.nuPotContinua);
            }
            else if (tips == -2.0)
            {
                GuiUtils.errorDialog(panel, 
                    UiMessages.codProdusTipsIncorect, UiMessages.nuPotContinua);
            }
        }
        else
        {
            GuiUtils.errorDialog(panel, UiMessages.comandaGoala, 
                UiMessages.nuPotContinua);
        }
    }
}
