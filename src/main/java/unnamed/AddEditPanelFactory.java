/*
 * Supplies new add/edit panels for natural-person and legal-entity clients to the client editor
 * through the ClientPanelProvider interface.
 */
package unnamed;

import ro.atreides.clienti.gui.PersFizicaAddEditPanel;
import ro.atreides.clienti.gui.PersJuridicaAddEditPanel;

final class AddEditPanelFactory implements ClientPanelProvider {
	@Override
	public final PersFizicaAddEditPanel createFizicaPanel() {
		return new PersFizicaAddEditPanel();
	}

	@Override
	public final PersJuridicaAddEditPanel createJuridicaPanel() {
		return new PersJuridicaAddEditPanel();
	}
}
