/*
 * Company client form of kind J over eight clienti columns, each paired by position with its label
 * on screen.
 */
package ro.atreides.clienti.gui;

/** The form of a company client. */
public class PersJuridicaAddEditPanel extends ClientAddEditPanel {
    public PersJuridicaAddEditPanel() {
        super("J", new String[] {"nume", "cui", "regcom", "adresa", "banca", "iban", "tel_fix", "email"},
                new String[] {"Denumire", "CUI", "Reg. Com.", "Adresa", "Banca", "IBAN", "Telefon", "Email"});
    }
}
