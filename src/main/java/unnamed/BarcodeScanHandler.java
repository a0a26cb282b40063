package unnamed;

import java.sql.SQLException;

import ro.atreides.nomenclatura.Product;
import ro.atreides.stocks.gui.StocFapticPanel;

/**
 * Handler pt eveniment : s-a scanat un cod de bare
 * 
 */
public final class BarcodeScanHandler {
	
	/**
	 * Cauta produsul dupa codul scanat si adauga cantitatea pe randul lui din ecran
	 * 
	 * @param code codul scanat
	 * @param quantity cantitatea
	 * @param filter denumirea produsului
	 * @throws SQLException la citirea din baza
	 */
	public final void processBarcode(String code, Double quantity, String filter) throws SQLException {

		// Values of zero or less mean no stock id was found.
		int stockId = -1;
		String startCodBare = AppSettings.instance().stockBarcodePrefix;
		String startIntern = AppSettings.instance().internalCodePrefix;
		double qty = quantity;
		
		// Scale barcodes are checked first, since the quantity comes from the code and overrides
		// the quantity given.
		if (NumberFormatter.isScaleBarcode(code)) //daca e cod de bare tiparit de cantar
		{
			qty = NumberFormatter.getScaleQuantity(code);
			// A non-numeric product code throws NumberFormatException, as do the prefixed branches
			// below.
			int codIntern = Integer.parseInt(NumberFormatter.getScaleProductCode(code));
			Product product = ProductCatalog.getInstance().getProductByInternalCode(codIntern);

			if (product != null)
			{
				stockId = StockRepository.getInstance().getStockIdForProduct(product.getId());
				StocFapticPanel.registerScannedProduct(filter, code, qty, product);
			} else
			{
				String msg = "Nu am gasit produs dupa cod intern : " + codIntern + " pt cod bare (cantar) " + code + " produs : " +
				filter;
				AppLog.error(this, msg);
			}
		} else if (code.startsWith(startCodBare))
		{
			// This prefix carries the stock id directly, so no product lookup or
			// registerScannedProduct call is made.
			stockId = Integer.parseInt(code.substring(startCodBare.length()));
		} else if (code.startsWith(startIntern))
		{
			int codIntern = Integer.parseInt(code.substring(startIntern.length()));
			Product product = ProductCatalog.getInstance().getProductByInternalCode(codIntern);

			if (product != null)
			{
				stockId = StockRepository.getInstance().getStockIdForProduct(product.getId());
				StocFapticPanel.registerScannedProduct(filter, code, qty, product);
			} else
			{
				String msg = "Nu am gasit produs dupa cod intern : " + codIntern + " pt cod bare " + code + " produs : " + filter;
				AppLog.error(this, msg);
			}

		} else
		{
            Product product; //incerc extragere idStock dupa cod bare primit
			if ((product = ProductCatalog.getInstance().getProductByBarcode(code)) != null)
			{
				stockId = StockRepository.getInstance().getStockIdForProduct(product.getId());
				StocFapticPanel.registerScannedProduct(filter, code, qty, product);
			} else
			{
				String msg = "Nu am gasit produs dupa cod bare : " + code + " produs : " + filter;
				AppLog.error(this, msg);
			}
		}

		if (stockId > 0) //daca am primit din baza idStock
		{
			int row = -1;
			// The stock id must map to a row present in the screen, and that row must be within
			// the rows list.
			if ((row = this.panel.findRowByStockId(stockId)) >= 0 && row < this.panel.getLines().size())	//pozitia produsului in ecran dupa idStock
			{
				StockCountLine line = this.panel.getLines().elementAt(row);
				// The scan is logged only while no count document is attached.
				if (this.panel.getCountDocument() == null)
				{
				    this.panel.getScanLog().addEntry(line.productId, line.storeId, qty);
				}
				// Quantities accumulate, so scanning the same code twice adds twice.
				line.countedQuantity += qty;
				line.modified = true;
				line.recalculate();

				this.panel.getTableModel().fireTableRowsUpdated(row, row);
			} else //produsul nu e in ecran
			{
				String msg = "NU AM GASIT IN ECRAN cod bare : " + code + " produs : " + filter;
				AppLog.warn(this, msg);
			}
		} else // produsul nu e in baza
		{
			String msg = "NU AM GASIT IN BAZA (idStock) pt cod bare : " + code + " produs : " + filter;
			AppLog.warn(this, msg);
		}
	}
	
	
	/**
	 * @param panel panoul de stoc faptic in care se adauga cantitatile
	 */
	public BarcodeScanHandler(StocFapticPanel panel) {
		this.panel = panel;
	}
	
	private StocFapticPanel panel;
}
