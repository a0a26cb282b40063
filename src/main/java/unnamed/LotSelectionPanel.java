package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;

import net.miginfocom.swing.MigLayout;

import ro.atreides.stocks.StockLogic;

/**
 * Panou de selectie a fisei din stoc, afisate pe randuri dupa lot si pe coloane dupa gestiune.
 * Fisa aleasa ramane in chosen, iar dialogul parent se inchide.
 */
public final class LotSelectionPanel extends JPanel {

	/**
	 * Rows follow the lots found in lotsFses sorted by code, plus a final row for cards without a
	 * lot; columns follow the stores sorted by name, plus a total column.
	 */
	public LotSelectionPanel(Vector<Store> lots, Vector<StockCardEntry> lotsFses, String um) {
		super(new MigLayout("", "grow"));
		
		JPanel rootPanel = new JPanel(new MigLayout("", "grow"));

		// Sorts the caller's vector in place, and the LinkedHashMap below keeps this order, so
		// store columns appear by name.
		Collections.sort(lots, new NameComparator());

		Map lotsMap = Collections.synchronizedMap(new LinkedHashMap<Integer, Store>());
		lots.forEach(lot -> lotsMap.put(lot.id, lot));

		// Lots are deduplicated with contains, so equality of Lot decides whether two cards share
		// a row.
		Vector<Lot> distinctProducts = new Vector<Lot>();
		lotsFses.forEach(lotFisa -> {
			Lot currProduct = lotFisa.lot;
			if (currProduct != null && !distinctProducts.contains(currProduct))
			{
				distinctProducts.add(currProduct);
			}
		});
		Collections.sort(distinctProducts, new ItemCodeComparator());
		
		// toMap throws on two distinct lots with the same id.
		Map productsMap = distinctProducts.stream().collect(Collectors.toMap(Lot::getId, Function.identity()));

		// Cards without a lot are summed under key -1, the same key used for the final row.
		Hashtable<Integer, Double> totalsMap = new Hashtable<Integer, Double>();
		lotsFses.forEach(lotFisa -> {
			Lot currProduct = lotFisa.lot;
			double qty = lotFisa.card.quantity;
			int key = -1;
			if (currProduct != null)
			{
				key = currProduct.getId();
			}
			Double val;
			if ((val = totalsMap.get(key)) == null)
			{
				val = 0d;
			}
			val += qty;

			totalsMap.put(key, val);
		});

		Hashtable<String, List<StockCardEntry>> fseMap = new Hashtable<String, List<StockCardEntry>>();
		//Creare mapa <"idLot_idGestiune" (idLot := -1 daca nu este lot), lista fise in stoc pt lotul si gestiunea respectiva>
		lotsFses.forEach(lotFisa -> {
			// Key example: lot 12 in store 3 gives "12_3"; a card without a lot in store 3 gives
			// "-1_3".
			String key = (lotFisa.lot != null ? lotFisa.lot.getId() + "" : "-1") + "_" + lotFisa.card.storeId;
			List<StockCardEntry> val;
			if ((val = fseMap.get(key)) == null)
			{
				val = new ArrayList<StockCardEntry>();
				fseMap.put(key, val);
			}
			val.add(lotFisa);
		});

		Font largeTitleFont = new Font(null, Font.BOLD, 16);

		MatteBorder titleBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray);

		//randul de antet: Lot, cate o coloana pe gestiune, total
		JLabel lotLabel = new JLabel("Lot");
		lotLabel.setFont(largeTitleFont);
		lotLabel.setBorder(titleBorder);
		rootPanel.add(lotLabel, "grow");

		lots.forEach(lot -> {
			JLabel label = new JLabel(lot.name);
			label.setFont(largeTitleFont);
			label.setBorder(titleBorder);
			rootPanel.add(label, "grow");
		});

		JLabel totalLabel = new JLabel("Total QTY");
		totalLabel.setFont(largeTitleFont);
		totalLabel.setBorder(titleBorder);
		rootPanel.add(totalLabel, "wrap, grow");

		//cate un rand pentru fiecare lot, apoi randul fisei fara lot
		for (Lot selectedProduct : distinctProducts)
		{
			// Every header cell is added before these rows; each row must add exactly one cell per
			// store plus the title and total cells, or the MigLayout grid shifts.
			addLotColumn(lotsMap, totalsMap, fseMap, selectedProduct.getId(), productsMap, um, largeTitleFont, rootPanel);
		}
		// The row without a lot is always added, even when no card lacks a lot; its cells are then
		// empty.
		addLotColumn(lotsMap, totalsMap, fseMap, -1, productsMap, um, largeTitleFont, rootPanel);

		rootPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

		JScrollPane scroller = new JScrollPane(rootPanel);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scroller, "grow");
	}

	private void addLotColumn(Map<Integer, Store> lotsMap, Map<Integer, Double> totalsMap, Map<String, List<StockCardEntry>>
	fseMap, int productID, Map<Integer, Lot> productsMap, String um, Font largeTitleFont, JPanel rootPanel) {

		MatteBorder titleBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray);

		//prima celula din rand: denumirea lotului
		String headerText = "Fara lot";
		// -1 is never a key here, so the final row keeps the "Fara lot" title.
		Lot selectedProduct = productsMap.get(productID);
		if (selectedProduct != null)
		{
			StockLogic.getInstance();
			headerText = StockLogic.getLotLabel(selectedProduct);
		}
		WrapLabel productTitle = new WrapLabel();
		productTitle.setWrapWidth(200);
		productTitle.setContent(headerText);
		productTitle.setFont(largeTitleFont);
		productTitle.setBorder(titleBorder);
		rootPanel.add(productTitle, "grow, push");

		//cate o celula pentru fiecare gestiune
		for (Integer lotID : lotsMap.keySet())
		{
			// Must be built the same way as the keys in the constructor, lot id first, then store
			// id.
			String cheie = productID + "_" + lotID;
			JPanel localPanel = new JPanel(new MigLayout(""));
			List<StockCardEntry> lotsFsesForProductAndLOt;
			//mapa <"idLot_idGestiune", lista fise in stoc pt lotul si gestiunea respectiva>
			if ((lotsFsesForProductAndLOt = fseMap.get(cheie)) != null)
			{
				double grandTotal = 0;
				for (StockCardEntry lotFisa : lotsFsesForProductAndLOt)
				{
					String text = um;

					double qty = lotFisa.card.quantity;

					JButton lotFisaButton = new JButton(AmountFormat.formatQuantity(qty) + " " + text);
					final StockCardEntry selected = lotFisa;
					grandTotal += lotFisa.card.quantity;
					// Clicking stores the card in chosen and closes parent if set; the caller
					// reads chosen after the dialog returns, and it stays null when closed without
					// a click.
					lotFisaButton.addActionListener(e -> {
						//codul daca s-a apasat pe un buton
						System.out.println("Fisa chosen : " + selected);
						chosen = selected;
						if (parent != null)
							parent.dispose();
					});
					Dimension prefSize = lotFisaButton.getSize();
					prefSize.setSize(100, 50);
					lotFisaButton.setPreferredSize(prefSize);
					lotFisaButton.setMinimumSize(prefSize);
					lotFisaButton.setSize(prefSize);

					localPanel.add(lotFisaButton, "wrap, growx");
				}
				JLabel grandTotalLabel = new JLabel(" \u03A3: " + AmountFormat.formatQuantity(grandTotal) + " "
				+ um);
				grandTotalLabel.setFont(largeTitleFont);

				localPanel.add(grandTotalLabel, "wrap, growx, dock south");
			}
			localPanel.setBorder(titleBorder);
			rootPanel.add(localPanel, "grow");
		}

		// Null only for a lot with no cards, which yields an empty total cell.
		Double productTotal = totalsMap.get(productID);

		JLabel productTotalLabel = new JLabel(productTotal != null
		? AmountFormat.formatQuantity(productTotal) + " "
		+ um : "");
		productTotalLabel.setBorder(titleBorder);
		productTotalLabel.setFont(largeTitleFont);
		rootPanel.add(productTotalLabel, "wrap, grow");
	}

	public JDialog parent;
	public StockCardEntry chosen = null;

}
