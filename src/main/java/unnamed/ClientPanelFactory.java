/*
 * ClientPanelProvider used by ClientSelectAction when it creates a client. It supplies
 * PersFizicaAddEditPanelShort for fizica clients and PersJuridicaAddEditPanel for juridica ones.
 */
package unnamed;

import ro.atreides.clienti.gui.PersFizicaAddEditPanel;
import ro.atreides.clienti.gui.PersFizicaAddEditPanelShort;
import ro.atreides.clienti.gui.PersJuridicaAddEditPanel;

final class ClientPanelFactory implements ClientPanelProvider
{
    @Override
    public final PersFizicaAddEditPanel createFizicaPanel()
    {
        return new PersFizicaAddEditPanelShort();
    }

    @Override
    public final PersJuridicaAddEditPanel createJuridicaPanel()
    {
        return new PersJuridicaAddEditPanel();
    }
}
