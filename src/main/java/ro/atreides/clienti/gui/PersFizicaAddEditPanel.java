/*
 * Natural-person client form of kind F over name, address, two phone columns and email; the
 * protected constructor lets a subclass pick fewer columns.
 */
package ro.atreides.clienti.gui;

/** The form of a natural person client. */
public class PersFizicaAddEditPanel extends ClientAddEditPanel {
    public PersFizicaAddEditPanel() {
        this(new String[] {"nume", "adresa", "tel_fix", "tel_mobil", "email"}, new String[] {"Nume", "Adresa", "Telefon fix", "Telefon mobil", "Email"});
    }

    protected PersFizicaAddEditPanel(String[] columns, String[] labels) {
        super("F", columns, labels);
    }
}
