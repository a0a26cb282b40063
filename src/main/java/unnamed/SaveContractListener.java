/*
 * Validates the contract form when Save is pressed and, only when every check passes, builds a new
 * Contract from the fields into panel.bean and closes the dialog through dialogInterface.done().
 * Checks run in a fixed order, and the first failure shows an error dialog and returns with bean
 * null; most failures also move focus to the offending field. Types other than LISTA_PRETURI_ANUAL
 * and CONDITII_GENERALE also need at least one billable item and a valid first-invoice day.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import mseries.ui.MDateEntryField;

import ro.atreides.contracte.Contract;
import ro.atreides.contracte.ContractStatus;
import ro.atreides.contracte.ContractTipNumar;
import ro.atreides.contracte.TipContract;
import ro.atreides.utils.Client;
import ro.atreides.utils.gui.GuiUtils;
import ro.deversoft.utils.noarch.Validators;

final class SaveContractListener implements ActionListener {
    /**
     * Widgets and the shared item list are held by reference and read only when the button fires,
     * so current values are used.
     */
    private JComboBox tipContractBox;
    private Vector billableItems;
    private Component parent;
    private MDateEntryField invoiceDateField;
    private JTextField reinnoireField;
    private ItemComboBox clientBox;
    private JComboBox templateBox;
    private MDateEntryField startDateField;
    private MDateEntryField stopDateField;
    private JTextField line2Field;
    /**
     * Null for a new contract; for an edit only its id is carried into the saved bean.
     */
    private Contract existing;
    private JTextField numberField;
    private JComboBox statusBox;
    private ContractEditPanel panel;

    SaveContractListener(ContractEditPanel panel, JComboBox tipContractBox, Vector billableItems, Component parent,
                         MDateEntryField invoiceDateField, JTextField reinnoireField, ItemComboBox clientBox,
                         JComboBox templateBox, MDateEntryField startDateField, MDateEntryField stopDateField,
                         JTextField line2Field, Contract existing, JTextField numberField, JComboBox statusBox) {
        this.panel = panel;
        this.tipContractBox = tipContractBox;
        this.billableItems = billableItems;
        this.parent = parent;
        this.invoiceDateField = invoiceDateField;
        this.reinnoireField = reinnoireField;
        this.clientBox = clientBox;
        this.templateBox = templateBox;
        this.startDateField = startDateField;
        this.stopDateField = stopDateField;
        this.line2Field = line2Field;
        this.existing = existing;
        this.numberField = numberField;
        this.statusBox = statusBox;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Cleared first so a failed validation leaves no result from an earlier save.
        panel.bean = null;
        TipContract tipContract = (TipContract) tipContractBox.getSelectedItem();
        // A null selection would make the switch throw; the two listed types skip the item and
        // invoice-day checks, and every other type needs both.
        switch (tipContract) {
            case LISTA_PRETURI_ANUAL:
            case CONDITII_GENERALE:
                break;
            default:
                // size() is never negative, so this fires only on an empty list.
                if (billableItems.size() <= 0) {
                    GuiUtils.errorDialog(parent, "Alegeti cel putin un produs de facturat !",
                            UiMessages.nuPotContinua);
                    return;
                }
                SimpleDateFormat formatter = DateFormats.invoiceDayFormat;
                // The text must match the invoice-day pattern, which the message shows along with
                // the 01-28 day range.
                if (!Validators.correctDate(invoiceDateField.getText(), formatter)) {
                    GuiUtils.errorDialog(parent,
                            "Completati ziua de facturare ( " + formatter.toPattern() + " ) ( 01-28 pt zile ) !!",
                            UiMessages.nuPotContinua);
                    invoiceDateField.requestFocus();
                    return;
                }
                try {
                    Date invoiceDate = formatter.parse(invoiceDateField.getText());
                    // The message names 28 as the highest allowed day; the rule itself is in
                    // isDayValidForInvoicing.
                    if (!ContractService.isDayValidForInvoicing(invoiceDate)) {
                        GuiUtils.errorDialog(parent, "Ziua de facturare maxima dintr-o luna este 28 .",
                                UiMessages.nuPotContinua);
                        invoiceDateField.requestFocus();
                        return;
                    }
                } catch (ParseException e) {
                    // A parse failure here is only logged; break leaves the switch and the common
                    // checks still run.
                    AppLog.error(this, e);
                    break;
                }
                break;
        }
        // Common checks for every type, in order: renewal days, client, template, the three dates,
        // line-two format; the renewal field is also cleared when it fails.
        if (!Validators.correctInteger(reinnoireField.getText())) {
            GuiUtils.errorDialog(parent, "Completati zilele de reinnoire", UiMessages.nuPotContinua);
            reinnoireField.setText("");
            reinnoireField.requestFocus();
        } else if (!GuiUtils.anythingButAllSelected(clientBox)) {
            GuiUtils.errorDialog(parent, "Alegeti compania", UiMessages.nuPotContinua);
            clientBox.requestFocus();
        } else if (!GuiUtils.anythingButAllSelected(templateBox)) {
            GuiUtils.errorDialog(parent, "Alegeti template-ul de contract", UiMessages.nuPotContinua);
            templateBox.requestFocus();
        } else {
            Date start;
            // getValue throws ParseException for text the field can't read; stop and first-invoice
            // dates are handled the same way.
            try {
                start = startDateField.getValue();
            } catch (ParseException e) {
                GuiUtils.errorDialog(parent, "Completati corect data start", UiMessages.nuPotContinua);
                startDateField.requestFocus();
                return;
            }
            Date stop;
            try {
                stop = stopDateField.getValue();
            } catch (ParseException e) {
                GuiUtils.errorDialog(parent, "Completati corect data stop", UiMessages.nuPotContinua);
                stopDateField.requestFocus();
                return;
            }
            Date firstInvoice;
            try {
                firstInvoice = invoiceDateField.getValue();
            } catch (ParseException e) {
                GuiUtils.errorDialog(parent, "Completati corect prima facturare", UiMessages.nuPotContinua);
                invoiceDateField.requestFocus();
                return;
            }
            // This check shows a dialog but does not move focus, unlike the others.
            if (!Validators.correctString(line2Field.getText())) {
                GuiUtils.errorDialog(parent, "line2Format incorect", UiMessages.nuPotContinua);
                return;
            }
            // A new Contract is always built; for an edit only the id comes from existing, and
            // everything else comes from the form.
            panel.bean = new Contract();
            if (existing != null) {
                panel.bean.setId(existing.getId());
            }
            panel.bean.setClient((Client) clientBox.getSelectedItem());
            TemplateItem templateItem = (TemplateItem) templateBox.getSelectedItem();
            // The template is stored by its display text.
            panel.bean.setTemplate(templateItem.toString());
            panel.bean.setStart(start);
            panel.bean.setStop(stop);
            panel.bean.setFirstInvoice(firstInvoice);
            panel.bean.setTipContract(tipContract);
            // Numbering type is always INTERN, whatever the form shows.
            panel.bean.setTipNumar(ContractTipNumar.INTERN);
            // Parsed without a catch because correctInteger already accepted this text.
            panel.bean.setZileRenew(Integer.parseInt(reinnoireField.getText()));
            // For a new contract this stores the AUTOMATIC text shown in the field.
            panel.bean.setNumarContract(numberField.getText());
            panel.bean.setBillableItems(billableItems);
            panel.bean.setStatus((ContractStatus) statusBox.getSelectedItem());
            panel.bean.setLine2Format(line2Field.getText());
            // done is called only after bean is complete, so the caller sees a non-null bean
            // exactly when the save succeeded.
            panel.dialogInterface.done();
        }
    }
}
