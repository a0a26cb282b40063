/*
 * ClientPanelProvider that supplies PersFizicaAddEditPanel, rather than the Short variant that
 * ClientPanelFactory uses, for fizica clients and PersJuridicaAddEditPanel for juridica ones.
 */
package unnamed;

import ro.atreides.clienti.gui.PersFizicaAddEditPanel;
import ro.atreides.clienti.gui.PersJuridicaAddEditPanel;

final class PersFizicaPanelFactory implements ClientPanelProvider
{
    @Override
    public final PersFizicaAddEditPanel createFizicaPanel()
    {
        return new PersFizicaAddEditPanel();
    }

    @Override
    public final PersJuridicaAddEditPanel createJuridicaPanel()
    {
        return new PersJuridicaAddEditPanel();
    }
}
