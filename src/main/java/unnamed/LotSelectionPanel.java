/*
 * Builds a grid for picking one stock card entry. The header row holds "Lot", one column per store
 * sorted by name ignoring case, and "Total QTY". Below it comes one row per distinct lot, sorted
 * by code, and then a "Fara lot" row for entries with no lot. Each cell lists one button per entry
 * for that lot and store, followed by a Σ sum. Clicking a button stores the entry in chosen and
 * disposes parent if it is set, so the caller assigns parent before showing the dialog and reads
 * chosen afterwards.
 */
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
	 * The stores vector is sorted in place, so the caller's vector changes order; um is appended
	 * to every quantity shown.
	 */
	public LotSelectionPanel(Vector<Store> stores, Vector<StockCardEntry> lotsFses, String um) {
		super(new MigLayout("", "grow"));
		
		JPanel rootPanel = new JPanel(new MigLayout("", "grow"));

		Collections.sort(stores, new StoreNameComparator());

		// LinkedHashMap keeps insertion order, so addLotRow walks stores in the same sorted order
		// as the header labels; a plain HashMap would misalign cells and columns.
		Map storesMap = Collections.synchronizedMap(new LinkedHashMap<Integer, Store>());
		stores.forEach(store -> storesMap.put(store.id, store));

		Vector<Lot> distinctLots = new Vector<Lot>();
		lotsFses.forEach(lotFisa -> {
			Lot lot = lotFisa.lot;
			// Duplicates are judged by Lot.equals; null lots are left out here because they get
			// the -1 row.
			if (lot != null && !distinctLots.contains(lot))
			{
				distinctLots.add(lot);
			}
		});
		Collections.sort(distinctLots, new LotCodeComparator());
		
		// Lets addLotRow find a Lot from its id; -1 is never a key, so that row gets a null lot
		// and the "Fara lot" header.
		Map lotsById = distinctLots.stream().collect(Collectors.toMap(Lot::getId, Function.identity()));

		Hashtable<Integer, Double> totalsMap = new Hashtable<Integer, Double>();
		lotsFses.forEach(lotFisa -> {
			Lot lot = lotFisa.lot;
			double qty = lotFisa.card.quantity;
			// Totals are per lot across all stores: entries for lot 7 with 2 in store 1 and 3 in
			// store 2 give totalsMap[7] = 5; entries with no lot add up under -1.
			int key = -1;
			if (lot != null)
			{
				key = lot.getId();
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
			// Keys look like "7_3" for lot 7 in store 3, or "-1_3" when there is no lot; addLotRow
			// rebuilds the same format to read them.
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

		// Header columns follow the sorted stores, which is the same order as storesMap.
		stores.forEach(store -> {
			JLabel label = new JLabel(store.name);
			label.setFont(largeTitleFont);
			label.setBorder(titleBorder);
			rootPanel.add(label, "grow");
		});

		JLabel totalLabel = new JLabel("Total QTY");
		totalLabel.setFont(largeTitleFont);
		totalLabel.setBorder(titleBorder);
		rootPanel.add(totalLabel, "wrap, grow");

		//cate un rand pentru fiecare lot, apoi randul fisei fara lot
		for (Lot lot : distinctLots)
		{
			addLotRow(storesMap, totalsMap, fseMap, lot.getId(), lotsById, um, largeTitleFont, rootPanel);
		}
		// The no-lot row is always added; with no lot-less entries its store cells are empty and
		// its total is blank.
		addLotRow(storesMap, totalsMap, fseMap, -1, lotsById, um, largeTitleFont, rootPanel);

		rootPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));

		JScrollPane scroller = new JScrollPane(rootPanel);
		scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		add(scroller, "grow");
	}

	/**
	 * Adds one full grid row: the lot header, one cell per store and the lot total, with the total
	 * ending the row through wrap.
	 */
	private void addLotRow(Map<Integer, Store> storesMap, Map<Integer, Double> totalsMap, Map<String, List<StockCardEntry>>
	fseMap, int lotId, Map<Integer, Lot> lotsById, String um, Font largeTitleFont, JPanel rootPanel) {

		MatteBorder titleBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray);

		//prima celula din rand: denumirea lotului
		String headerText = "Fara lot";
		// lotId -1 has no entry in lotsById, so the header keeps "Fara lot".
		Lot lot = lotsById.get(lotId);
		if (lot != null)
		{
			headerText = StockLogic.getLotLabel(lot);
		}
		WrapLabel lotTitle = new WrapLabel();
		lotTitle.setWrapWidth(200);
		lotTitle.setContent(headerText);
		lotTitle.setFont(largeTitleFont);
		lotTitle.setBorder(titleBorder);
		rootPanel.add(lotTitle, "grow, push");

		//cate o celula pentru fiecare gestiune
		for (Integer storeId : storesMap.keySet())
		{
			// Must match the "idLot_idGestiune" key format built in the constructor.
			String cheie = lotId + "_" + storeId;
			JPanel localPanel = new JPanel(new MigLayout(""));
			List<StockCardEntry> cards;
			//mapa <"idLot_idGestiune", lista fise in stoc pt lotul si gestiunea respectiva>
			if ((cards = fseMap.get(cheie)) != null)
			{
				// This sum covers one lot in one store, while lotTotal below sums the lot across
				// all stores.
				double grandTotal = 0;
				for (StockCardEntry lotFisa : cards)
				{
					double qty = lotFisa.card.quantity;

					JButton lotFisaButton = new JButton(AmountFormat.formatQuantity(qty) + " " + um);
					final StockCardEntry selected = lotFisa;
					grandTotal += lotFisa.card.quantity;
					// If parent is null, chosen is still set but nothing closes.
					lotFisaButton.addActionListener(e -> {
						//codul daca s-a apasat pe un buton
						System.out.println("Fisa chosen : " + selected);
						chosen = selected;
						if (parent != null)
							parent.dispose();
					});
					// Each button gets a fixed 100 by 50 preferred and minimum size.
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
			// An empty bordered panel is added even when there are no cards, so every row has one
			// cell per header column.
			rootPanel.add(localPanel, "grow");
		}

		// This is null when no entry has this lot id, and the label is then left empty.
		Double lotTotal = totalsMap.get(lotId);

		JLabel lotTotalLabel = new JLabel(lotTotal != null
		? AmountFormat.formatQuantity(lotTotal) + " "
		+ um : "");
		lotTotalLabel.setBorder(titleBorder);
		lotTotalLabel.setFont(largeTitleFont);
		rootPanel.add(lotTotalLabel, "wrap, grow");
	}

	/**
	 * The caller assigns this; a click disposes it.
	 */
	public JDialog parent;
	/**
	 * Stays null until a button is pressed.
	 */
	public StockCardEntry chosen = null;

}
