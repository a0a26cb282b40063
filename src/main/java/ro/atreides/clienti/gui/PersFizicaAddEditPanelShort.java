package ro.atreides.clienti.gui;

/** The short form of a natural person client: name and phone. */
public class PersFizicaAddEditPanelShort extends PersFizicaAddEditPanel {
    public PersFizicaAddEditPanelShort() {
        // Keeps nume, which save requires. An update leaves all other columns untouched.
        super(new String[] {"nume", "tel_mobil"}, new String[] {"Nume", "Telefon mobil"});
    }
}
