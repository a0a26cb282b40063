package unnamed;

import ro.atreides.clienti.gui.PersFizicaAddEditPanel;
import ro.atreides.clienti.gui.PersJuridicaAddEditPanel;

/** Makes the client forms a client dialog shows. */
public interface ClientPanelProvider {
    /**
     * ClientEditDialog calls one of the two once per dialog, by the client's kind.
     */
    PersFizicaAddEditPanel createFizicaPanel();

    PersJuridicaAddEditPanel createJuridicaPanel();
}
