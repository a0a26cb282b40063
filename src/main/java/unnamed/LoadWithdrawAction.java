/*
 * Offers every OperationType in a chooser and reads an amount from a virtual keypad. It passes
 * that amount, with the chosen type's sign applied, to logic.applyLoad. Text that is not a valid
 * number, or an amount above AppSettings.maxLoadAmount, is rejected with an error.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class LoadWithdrawAction implements ActionListener
{
    private BaseOrderPanel owner;
    private JPanel panel;
    
    LoadWithdrawAction(BaseOrderPanel owner, JPanel panel) {
        super();
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event)
    {
        final Vector items = new Vector();
        for (final OperationType type : OperationType.values())
        {
            items.add(type);
        }
        // Closing the chooser without a choice cancels the action.
        OperationType operationType = (OperationType)GuiUtils.getItemChooserDialog(items, 4, false);
        if (operationType == null) return;
        final String amountText;
        if (!Validators.correctDouble(amountText = GuiUtils.virtualKeypadInputDialogNoValueLine(AppContext.mainFrame, UiMessages.valoare, false, null)))
        {
            GuiUtils.errorDialog(panel, UiMessages.valoareIncorecta, UiMessages.nuPotContinua);
        }
        else
        {
            final double amount = TextUtils.parseAmount(amountText);
            final double maxLoad;
            // The limit checks the unsigned amount, and only a strictly greater amount fails: with
            // maxLoadAmount 500, an entry of 600 is refused for any type while 500 passes.
            if ((maxLoad = AppSettings.instance().maxLoadAmount) < amount)
            {
                GuiUtils.errorDialog(panel, "Nu puteti incarca/retrage mai mult de " + maxLoad, UiMessages.nuPotContinua);
            }
            else
            {
                // A type whose sign is -1 turns an amount of 200 into -200.
                owner.logic.applyLoad(operationType.sign * amount);
            }
        }
    }
}
