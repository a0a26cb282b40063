package unnamed;

import ro.atreides.clienti.gui.PersFizicaAddEditPanel;
import ro.atreides.clienti.gui.PersJuridicaAddEditPanel;

/**
 * Supplies the individual and company client edit panels to the client dialogs.
 */
final class AddEditPanelFactory implements AddEditFactory {
	@Override
	public final PersFizicaAddEditPanel createPersFizicaPanel() {
		return new PersFizicaAddEditPanel();
	}

	@Override
	public final PersJuridicaAddEditPanel createPersJuridicaPanel() {
		return new PersJuridicaAddEditPanel();
	}
}
