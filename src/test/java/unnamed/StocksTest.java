/*
 * Exercises the stock transfer, lots report and stock count screens against the local PostgreSQL.
 * Before each test, data() calls TestApp.reset and seeds one company with two stores. It adds a
 * product without lots, one kept in kilograms in two lots, and stock cards for both. show builds a
 * screen in a fresh frame on the event thread and returns it. Tests fill screens through their
 * components, wait for the work a button starts with fixed sleeps or polling, and check the stored
 * rows; close disposes the frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.TestApp.answer;
import static unnamed.TestApp.click;
import static unnamed.TestApp.dialog;
import static unnamed.TestApp.find;
import static unnamed.TestApp.onEdt;
import static unnamed.TestApp.rows;
import static unnamed.TestApp.sql;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ro.atreides.stocks.StockTransferItem;
import ro.atreides.stocks.gui.AddTransferPanel;
import ro.atreides.stocks.gui.LoturiReport;
import ro.atreides.stocks.gui.StocFapticPanel;

/** The stock screens as the "Stocuri" menu opens them, against the local PostgreSQL. */
class StocksTest {
    JFrame frame;
    int depozit;
    int bar;
    int apa;
    int faina;
    /**
     * Id of the lot with an expiry date, used to check its stock after a transfer.
     */
    int l2;

    @BeforeEach
    void data() throws Exception {
        TestApp.reset();
        int company = sql("insert into societati (denumire, cui, adresa) values ('Alfa Retail', 'RO5', 'Str. Mare 2')");
        depozit = sql("insert into gestiuni (denumire, id_societate) values ('Depozit', ?)", company);
        bar = sql("insert into gestiuni (denumire, id_societate) values ('Bar', ?)", company);
        apa = sql("insert into produse (nume, cod_intern, cod_bare, pret_vanzare) values ('Apa', 123, '5941234567890', 3)");
        faina = sql("insert into produse (nume, um, pret_vanzare) values ('Faina', 'kg', 6)");
        int l1 = sql("insert into loturi (cod, id_produs, cantitate_initiala, data_intrare, nr_document, tip_document)"
                + " values ('L1', ?, 30, '2026-01-05', 7, 'NIR')", faina);
        l2 = sql("insert into loturi (cod, id_produs, cantitate_initiala, data_expirare) values ('L2', ?, 5, '2027-03-01')", faina);
        // Apa has 100 in Depozit at cost 2 with a minimum of 10. Faina has 20 of L1 and 5 of L2 in
        // Depozit and 3 of L1 in Bar, all at cost 4.
        sql("insert into fise_stoc (id_produs, id_gestiune, cantitate, pret_intrare, stoc_minim) values (?, ?, 100, 2, 10)", apa, depozit);
        sql("insert into fise_stoc (id_produs, id_gestiune, id_lot, cantitate, pret_intrare) values (?, ?, ?, 20, 4)", faina, depozit, l1);
        sql("insert into fise_stoc (id_produs, id_gestiune, id_lot, cantitate, pret_intrare) values (?, ?, ?, 5, 4)", faina, depozit, l2);
        sql("insert into fise_stoc (id_produs, id_gestiune, id_lot, cantitate, pret_intrare) values (?, ?, ?, 3, 4)", faina, bar, l1);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    <T extends JPanel> T show(Supplier<T> screen) throws Exception {
        // The array lets the lambda hand the created panel back from the event thread.
        Object[] made = new Object[1];
        onEdt(() -> {
            frame = new JFrame();
            AppContext.mainFrame = frame;
            made[0] = screen.get();
            frame.setContentPane((JPanel) made[0]);
            frame.pack();
            frame.setVisible(true);
        });
        // Unchecked cast back to the type the supplier produces.
        return (T) made[0];
    }

    /**
     * Selects the product in the first ItemComboBox and types the quantity into the sixth text
     * field, so the panel's field order must stay as it is.
     */
    void add(AddTransferPanel p, String product, String qty) throws Exception {
        onEdt(() -> {
            ContractsTest.select(find(p, ItemComboBox.class).get(0), product);
            find(p, JTextField.class).get(5).setText(qty);
        });
        click(p, UiMessages.adauga);
    }

    String stock(int product, int store) throws Exception {
        // Sums every card of the product in the store, lots included, as PostgreSQL prints the
        // sum.
        return rows("select sum(cantitate) from fise_stoc where id_produs = " + product + " and id_gestiune = " + store).get(0);
    }

    AddTransferPanel transfer() throws Exception {
        AddTransferPanel p = show(AddTransferPanel::new);
        // Index 1 picks Depozit as source; the saved rows show Bar as destination.
        onEdt(() -> p.getSourceCombo().setSelectedIndex(1));
        add(p, "Apa", "10");
        add(p, "Faina", "2");
        // A product kept in lots opens the lot chooser. Its header labels are the lot column, one
        // column per store and the total, and its three rows are L1, L2 with its expiry and the
        // no-lot row.
        JPanel lots = (JPanel) dialog("Alege lotul").getContentPane().getComponent(0);
        assertEquals(List.of("Lot", "Bar", "Depozit", "Total QTY"), find(lots, JLabel.class).stream().filter(l -> !(l instanceof WrapLabel))
                .map(JLabel::getText).limit(4).collect(Collectors.toList()));
        assertEquals(3, find(lots, WrapLabel.class).size());
        assertTrue(find(lots, WrapLabel.class).get(1).getText().contains("L2 exp. 01.03.2027"));
        assertTrue(find(lots, WrapLabel.class).get(2).getText().contains("Fara lot"));
        // Clicking 5.000 kg picks L2, the lot holding 5 kg in Depozit.
        click(lots, "5.000 kg");
        Thread.sleep(500);
        return p;
    }

    @Test
    void newTransferTakesTheNextNumberAndMovesTheStock() throws Exception {
        // An extra card without a lot, 7 kg at cost 3.5, gives the no-lot row stock to pick.
        sql("insert into fise_stoc (id_produs, id_gestiune, cantitate, pret_intrare) values (?, ?, 7, 3.5)", faina, depozit);
        AddTransferPanel p = transfer();
        add(p, "Faina", "1");
        // Picking 7.000 kg takes the no-lot stock, so row 2 shows that stock and its cost of 3.50.
        click((JPanel) dialog("Alege lotul").getContentPane().getComponent(0), "7.000 kg");
        Thread.sleep(500);
        assertEquals(List.of("7.000", "3.50"), List.of(p.getItemsModel().getValueAt(2, 1), p.getItemsModel().getValueAt(2, 2)));
        assertEquals(3, p.getItemsModel().getRowCount());
        assertEquals(List.of("Alfa Retail"), List.of(String.valueOf(p.getCompanyCombo().getItemAt(0))));
        click(p, "Salveaza");
        Thread.sleep(800);
        // The first transfer gets document number 1, going from Depozit to Bar and saved under
        // user id 1.
        assertEquals(List.of("1|" + depozit + "|" + bar + "|1"), rows("select nr_document, id_gestiune_sursa, id_gestiune_destinatie, id_utilizator from transferuri"));
        // Apa: 100 - 10 = 90 stay and 10 arrive. L2: 5 - 2 = 3 stay and 2 arrive. No-lot Faina: 7
        // - 1 = 6 stay and 1 arrives, with cost 3.5 kept on both the line and the new card.
        assertEquals("90", stock(apa, depozit));
        assertEquals("10", stock(apa, bar));
        assertEquals(List.of("3", "2"), rows("select cantitate from fise_stoc where id_lot = " + l2 + " order by id_gestiune"));
        assertEquals(List.of("3.5"), rows("select pret_intrare from transferuri_linii where id_produs = " + faina + " and id_lot is null"));
        assertEquals(List.of("6|3.5", "1|3.5"), rows("select cantitate, pret_intrare from fise_stoc where id_produs = " + faina
                + " and id_lot is null order by id_gestiune"));
        // Saving clears the lines.
        assertEquals(0, p.getItemsModel().getRowCount());
    }

    @Test
    void savingIsRefusedForOneStoreABadNumberOrNoRight() throws Exception {
        AddTransferPanel p = show(AddTransferPanel::new);
        // With source and destination still the same store, the save is refused.
        click(p, "Salveaza");
        assertEquals("Magaziile trebuie sa fie distincte", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        onEdt(() -> p.getSourceCombo().setSelectedIndex(1));
        // The manual numbering flag lives on the shared settings instance, so it is reset in
        // finally; the expected message must match the shown text exactly.
        AppSettings.instance().manualDocumentNumber = true;
        try {
            click(p, "Salveaza");
            assertEquals("Nu ati introldus numarul de document", answer(UiMessages.eroare, JOptionPane.OK_OPTION));
        } finally {
            AppSettings.instance().manualDocumentNumber = false;
        }
        // With every user given only the transfer_print right and logged in again, admin can't
        // add. Printing before saving is refused too, and no transfer is stored.
        sql("update utilizatori set drepturi = 'transfer_print'");
        Session.login("admin", "admin");
        // The first frame is disposed before show replaces the field, since close disposes only
        // the last one.
        onEdt(frame::dispose);
        AddTransferPanel q = show(AddTransferPanel::new);
        onEdt(() -> q.getSourceCombo().setSelectedIndex(1));
        click(q, "Salveaza");
        assertEquals(UiMessages.drepturiInsuficienteAdaugare, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        click(q, "Tipareste");
        assertEquals("Intai salvati, apoi tipariti", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        assertEquals(List.of(), rows("select * from transferuri"));
    }

    @Test
    void savedTransferIsOpenedByDestinationChangedReloadedAndPrinted() throws Exception {
        AddTransferPanel p = transfer();
        click(p, "Salveaza");
        Thread.sleep(800);
        // Modifica offers saved transfers; confirming the preselected one loads its two lines.
        click(p, "Modifica");
        JOptionPane pick = find(dialog("Modifica"), JOptionPane.class).get(0);
        onEdt(() -> {
            pick.setInputValue(pick.getInitialSelectionValue());
            pick.setValue(JOptionPane.OK_OPTION);
        });
        Thread.sleep(500);
        assertEquals(2, p.getItemsModel().getRowCount());
        add(p, "Apa", "5");
        // Saving again updates the same document: Apa moves another 5, giving 85 and 15, and the
        // number stays 1.
        click(p, "Salveaza");
        Thread.sleep(800);
        assertEquals("85", stock(apa, depozit));
        assertEquals("15", stock(apa, bar));
        assertEquals(List.of("1"), rows("select nr_document from transferuri"));
        // Reincarca reads the three stored lines back.
        click(p, "Reincarca");
        Thread.sleep(500);
        assertEquals(3, p.getItemsModel().getRowCount());
        click(p, "Tipareste");
        // Printing writes a text file named after the document number; polling waits up to 100
        // times 50 ms for it.
        File note = new File(FileUtils.getAppDir(), "print-out/transferuri/transfer_1.txt");
        for (int i = 0; i < 100 && !note.exists(); i++) Thread.sleep(50);
        String text = new String(Files.readAllBytes(note.toPath()));
        // On the Apa line, 10 at cost 2 is 20 and at price 3 is 30, a markup of 10. The totals add
        // the further 5 Apa (10 and 15) and 2 kg Faina (8 and 12): cost 38, sale 57, markup 19.
        assertTrue(text.startsWith("Alfa Retail\nCUI: RO5\nStr. Mare 2\nGestiunea: Bar\n\nBON DE TRANSFER INTERN nr. 1 / ")
                && text.contains("Din gestiunea: Depozit\nIn gestiunea: Bar") && text.contains("Apa | 10.000 | 2.00 | 20.00 | 30.00 | 10.00")
                && text.contains("Total cost: 38.00  Total incasare: 57.00  Total adaos: 19.00"), text);
    }

    @Test
    void linesShowStockAgainstTheMinimumInColour() throws Exception {
        AddTransferPanel p = transfer();
        JTable table = find(p, JTable.class).get(0);
        ItemsTableModel model = p.getItemsModel();
        // The stock column shows the quantity with the minimum in brackets when one is set; 8.00
        // in column 4 is 2 kg at cost 4.
        assertEquals("100.000 (10.000)", model.getValueAt(0, 1));
        assertEquals("5.000", model.getValueAt(1, 1));
        assertEquals("8.00", model.getValueAt(1, 4));
        ((StockTransferItem) model.data.get(0)).currentStock = 10;
        ((StockTransferItem) model.data.get(0)).recalculate();
        // Stock is set on the first item and recalculate is called directly, without the database.
        Color[] colours = new Color[2];
        onEdt(() -> {
            for (int row = 0; row < 2; row++) {
                colours[row] = table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getBackground();
            }
        });
        // At stock 10, equal to the minimum, the row is yellow, and the Faina row without a
        // minimum is white; at 11 the Apa row turns green.
        assertEquals(Color.YELLOW, colours[0]);
        assertEquals(Color.WHITE, colours[1]);
        ((StockTransferItem) model.data.get(0)).currentStock = 11;
        ((StockTransferItem) model.data.get(0)).recalculate();
        onEdt(() -> colours[0] = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
        assertEquals(Color.GREEN, colours[0]);
    }

    @Test
    void lotsReportShowsAStoreAndExportsTheSameColumns() throws Exception {
        LoturiReport report = show(LoturiReport::new);
        // The first entry is Toate; choosing Depozit lists its two lots.
        JComboBox stores = report.getStoreCombo();
        assertEquals("Toate", String.valueOf(stores.getItemAt(0)));
        onEdt(() -> ContractsTest.select(stores, "Depozit"));
        click(report, "Afiseaza");
        Thread.sleep(500);
        assertEquals(2, report.tm.getRowCount());
        // An empty cell prints as null, and the last column is the stock of the lot in the chosen
        // store.
        assertEquals("L1|Faina|30.000|kg|05.01.2026|-|null|Depozit|7|NIR|20.000", row(report, 0));
        assertEquals("L2|Faina|5.000|kg", row(report, 1).substring(0, 17));
        click(report, "Export Excel");
        File xls = new File(FileUtils.getAppDir(), "loturi.xls");
        // Any old file is deleted so that the poll below waits for the new export.
        xls.delete();
        JFileChooser chooser = find(dialog("Save"), JFileChooser.class).get(0);
        onEdt(() -> {
            chooser.setSelectedFile(xls);
            chooser.approveSelection();
        });
        for (int i = 0; i < 100 && !xls.exists(); i++) Thread.sleep(50);
        // Extra wait so that the workbook is fully written after the file appears.
        Thread.sleep(300);
        jxl.Sheet sheet = jxl.Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("Raport loturi", sheet.getName());
        // The sheet repeats the table's eleven headers. Row 1 holds the L1 stock as a number and
        // its date as text, and the three rows are the header plus two lots.
        for (int col = 0; col < 11; col++) assertEquals(LoturiReport.COLUMN_HEADERS[col], sheet.getCell(col, 0).getContents());
        assertEquals(20.0, ((jxl.NumberCell) sheet.getCell(10, 1)).getValue());
        assertEquals("05.01.2026", sheet.getCell(4, 1).getContents());
        assertEquals(3, sheet.getRows());
    }

    String row(LoturiReport report, int row) {
        StringBuilder sb = new StringBuilder();
        // Joins the eleven columns with '|', appending null values as the text null.
        for (int col = 0; col < 11; col++) sb.append(col > 0 ? "|" : "").append(report.tm.getValueAt(row, col));
        return sb.toString();
    }

    @Test
    void scannedCodesAddToTheCountedLine() throws Exception {
        // Suc exists only in Bar, so with Depozit loaded its code I77 is not on the screen.
        int onlyInBar = sql("insert into produse (nume, cod_intern) values ('Suc', 77)");
        sql("insert into fise_stoc (id_produs, id_gestiune, cantitate) values (?, ?, 4)", onlyInBar, bar);
        StocFapticPanel p = show(StocFapticPanel::new);
        onEdt(() -> {
            ContractsTest.select(find(p, JComboBox.class).get(0), "Depozit");
        });
        click(p, "Incarca");
        Thread.sleep(500);
        List<JTextField> fields = find(p, JTextField.class);
        // The S-prefixed code is posted with quantity 2 and the others with 1. Four scans are
        // recorded, all for Apa: 1.5 for the first code, 2, then 1 each for I123 and the barcode.
        // 999 and I77 are only logged, and the last code is not a scale barcode, so nothing is
        // recorded for it.
        for (String code : new String[] {"2000123015002", "S" + apa, "I123", "5941234567890", "999", "I77", "2000123015007"}) {
            onEdt(() -> {
                fields.get(0).setText(code);
                fields.get(1).setText(code.startsWith("S") ? "2" : "1");
                fields.get(0).postActionEvent();
            });
        }
        StockCountLine line = p.getLines().stream().filter(l -> l.productId == apa).findFirst().get();
        // The scans add up as 1.5 + 2 + 1 + 1 = 5.5 counted against 100 on record, a difference of
        // 5.5 - 100 = -94.5.
        assertEquals(5.5, line.countedQuantity, 1e-9);
        assertEquals(-94.5, line.difference, 1e-9);
        assertEquals(List.of("1.5", "2", "1", "1"), rows("select cantitate from inventar_scanari order by id"));
        String log = new String(Files.readAllBytes(new File(FileUtils.getAppDir(), "logs/app.log").toPath()));
        assertTrue(log.contains("NU AM GASIT IN BAZA (idStock) pt cod bare : 999") && log.contains("NU AM GASIT IN ECRAN cod bare : I77"));
        assertFalse(NumberFormatter.isScaleBarcode("2000123015007"));
        click(p, UiMessages.salveaza);
        Thread.sleep(500);
        // Saving stores a single line, Apa with book quantity 100 and counted quantity 5.5.
        assertEquals(List.of(apa + "|100|5.5"), rows("select id_produs, cant_scriptica, cant_faptica from inventare_linii"));
    }
}
