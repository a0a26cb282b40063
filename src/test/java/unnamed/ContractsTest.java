/*
 * Opens the contracts screen in a real frame over a freshly reset database and drives it as a user
 * would: creating, renewing, validating, changing the status of and invoicing contracts. Setup
 * stores a supplier firm, a service product, an EUR rate of 5, a company client, and a person
 * client with an identity card. Checks read the database rows, the printed ODT file, the file
 * store index and the screen's table model. Helpers poll or sleep while saving and printing
 * complete.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.TestApp.answer;
import static unnamed.TestApp.click;
import static unnamed.TestApp.dialog;
import static unnamed.TestApp.find;
import static unnamed.TestApp.onEdt;
import static unnamed.TestApp.rows;
import static unnamed.TestApp.sql;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import mseries.ui.MDateEntryField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ro.atreides.contracte.TipContract;

/** The contracts screen as the main window opens it, against the local PostgreSQL. */
class ContractsTest {
    /**
     * The date as the contract register writes it, so expected contract numbers read "1 / " plus
     * today.
     */
    static final String TODAY = DateFormats.REGISTER_DATE.format(new Date());
    JFrame frame;
    ContractsPanel screen;
    int alfa;
    int product;

    @BeforeEach
    void open() throws Exception {
        TestApp.reset();
        // Supplier data that the printed contract reads back; the number register key ends in this
        // RO999.
        sql("update firma set nume = 'Furnizor SA', cui = 'RO999', banca = 'Banca X', iban = 'RO49AAAA1B31007593840000'");
        int category = sql("insert into categorii (nume, id_tva) values ('Servicii', 1)");
        product = sql("insert into produse (nume, id_categorie) values ('Abonament', ?)", category);
        // A rate of 5 turns each EUR into 5 RON when invoicing.
        sql("insert into valute (code, rate) values ('EUR', 5)");
        alfa = sql("insert into clienti (tip, nume, cui, banca, iban) values ('J', 'Alfa SRL', 'RO111', 'Banca Y', 'RO12BBBB')");
        // The person client's identity card supplies the CNP, series and number that are printed
        // in place of company data.
        int card = sql("insert into buletine (cnp, seria, numarul) values ('1800101123456', 'XY', '123456')");
        sql("insert into clienti (tip, nume, adresa, id_buletin) values ('F', 'Ion Pop', 'Str. Lunga 1', ?)", card);
        onEdt(() -> {
            frame = new JFrame();
            // Set as the program's main frame before the panel is built.
            AppContext.mainFrame = frame;
            screen = new ContractsPanel();
            frame.setContentPane(screen);
            frame.pack();
            frame.setVisible(true);
        });
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    /** Fills the contract form: client, monthly billing, one item of 2 x 100 EUR. */
    ContractEditPanel newContract(String client) throws Exception {
        click(screen, "Contract nou");
        ContractEditPanel form = (ContractEditPanel) dialog("Contract nou").getContentPane();
        onEdt(() -> {
            select(find(form, ItemComboBox.class).get(0), client);
            select(find(form, JComboBox.class).get(2), TipContract.FACTURARE_LUNARA.toString());
            select(form.produseCombo, "Abonament");
            form.productsQuantity.setText("2");
            form.productsPrice.setText("100");
            select(form.valute, "EUR");
            form.noteText.setText("lunar");
        });
        // Adauga moves the entered item into the form's item table before the form is returned for
        // saving.
        click(form, UiMessages.adauga);
        return form;
    }

    /**
     * Selects the entry whose text equals the given one; with duplicates the last one wins, and
     * with none the selection stays.
     */
    static void select(JComboBox box, String text) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (String.valueOf(box.getItemAt(i)).equals(text)) box.setSelectedIndex(i);
        }
    }

    List<String> contracts() throws Exception {
        return rows("select numar_contract, contract_status, id_client from contracte order by id");
    }

    /**
     * Polls up to 200 times at 50 ms, ten seconds in all, until at least count contracts exist,
     * then waits 300 ms more, even after a timeout, since the loop does not fail on its own.
     */
    void await(int count) throws Exception {
        for (int i = 0; i < 200 && contracts().size() < count; i++) Thread.sleep(50);
        Thread.sleep(300);
    }

    @Test
    void newContractIsGeneratedPrintedStoredNumberedAndSaved() throws Exception {
        ContractEditPanel form = newContract("Alfa SRL");
        click(form, UiMessages.salveaza);
        await(1);
        // The new contract is numbered 1 of today, has status 1 and belongs to Alfa; its single
        // item is stored as JSON.
        assertEquals(List.of("1 / " + TODAY + "|1|" + alfa), contracts());
        assertEquals(List.of("[{\"productId\":" + product + ",\"currencyId\":2,\"quantity\":2.0,\"price\":100.0,\"note\":\"lunar\"}]"),
                rows("select billable_items from contracte"));
        // The register counter for this number type and supplier advances to 1.
        assertEquals(List.of("1"), rows("select last_number from registru_numere where register_key = 'Contract intern-RO999'"));
        // The printed contract is an ODT file, a zip whose content.xml holds the text.
        File[] printed = new File(FileUtils.getAppDir(), "print-out/facturi").listFiles((d, n) -> n.startsWith("Contract_"));
        assertEquals(1, printed.length);
        String text;
        try (ZipFile odt = new ZipFile(printed[0])) {
            text = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), "UTF-8");
        }
        // The amounts follow from 2 x 100 EUR: 200 per monthly billing period and 2400 a year.
        assertTrue(text.contains("CONTRACT Nr. 1 / " + TODAY) && text.contains("Furnizor: Furnizor SA, CUI RO999")
                && text.contains("Client: Alfa SRL, CUI/CNP RO111") && text.contains("IBAN RO12BBBB")
                && text.contains("2.000 x Abonament x 100.00 EUR") && text.contains("perioada de facturare: 200.00 EUR")
                && text.contains("anuala: 2400.00 EUR") && text.contains("la 1 luna(i) "), text);
        // The file store index records both the template and the printed file's name.
        String store = new String(Files.readAllBytes(new File(FileUtils.getAppDir(), "filestore/index.tsv").toPath()));
        assertTrue(store.contains("Contract.odt\t") && store.contains(printed[0].getName()), store);
        assertEquals(1, screen.tm.getRowCount());
        // Column 8 shows the item price with its currency.
        assertEquals("100.00 EUR", screen.tm.getValueAt(0, 8));
    }

    @Test
    void personClientFillsTheIdentityCardFields() throws Exception {
        click(newContract("Ion Pop"), UiMessages.salveaza);
        await(1);
        File[] printed = new File(FileUtils.getAppDir(), "print-out/facturi").listFiles((d, n) -> n.startsWith("Contract_"));
        try (ZipFile odt = new ZipFile(printed[printed.length - 1])) {
            String text = new String(odt.getInputStream(odt.getEntry("content.xml")).readAllBytes(), "UTF-8");
            // A person shows CNP and card series and number where a company shows CUI and
            // register, with bank and IBAN left empty.
            assertTrue(text.contains("Client: Ion Pop, CUI/CNP 1800101123456, Reg. Com./Act XY 123456, Str. Lunga 1, banca , IBAN ,"), text);
        }
    }

    @Test
    void renewingReplacesTheOldContractInOneGo() throws Exception {
        click(newContract("Alfa SRL"), UiMessages.salveaza);
        await(1);
        onEdt(() -> screen.table.setRowSelectionInterval(0, 0));
        // Renewing the selected contract and saving replaces it: the old one goes to status 6, and
        // a new one numbered 2 opens with status 1.
        click(screen, "Reinnoieste / Modifica");
        click(dialog("Contract 1 / " + TODAY), UiMessages.salveaza);
        await(2);
        assertEquals(List.of("1 / " + TODAY + "|6|" + alfa, "2 / " + TODAY + "|1|" + alfa), contracts());
        // With printCommand=false the renewal is refused, and the count stays at 2 with no new
        // contract stored.
        TestApp.settings("printCommand=false\n");
        onEdt(() -> screen.table.setRowSelectionInterval(0, 0));
        click(screen, "Reinnoieste / Modifica");
        click(dialog("Contract 2 / " + TODAY), UiMessages.salveaza);
        assertEquals("Contractul nu a fost salvat", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        assertEquals(2, contracts().size());
    }

    @Test
    void formRulesRefuseToSaveAndItemsLoadBack() throws Exception {
        click(screen, "Contract nou");
        JDialog window = dialog("Contract nou");
        ContractEditPanel form = (ContractEditPanel) window.getContentPane();
        List<MDateEntryField> dates = find(form, MDateEntryField.class);
        List<JTextField> fields = find(form, JTextField.class);
        onEdt(() -> select(find(form, JComboBox.class).get(2), TipContract.FACTURARE_LUNARA.toString()));
        click(form, UiMessages.salveaza);
        assertEquals("Alegeti cel putin un produs de facturat !", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));

        onEdt(() -> {
            select(form.produseCombo, "Abonament");
            form.productsQuantity.setText("1");
            form.productsPrice.setText("12.5");
            select(form.valute, "RON");
            // The first date field is the billing date, and day 29 breaks the limit of 28.
            dates.get(0).setText("29.01.2026");
        });
        click(form, UiMessages.adauga);
        click(form, UiMessages.salveaza);
        assertEquals("Ziua de facturare maxima dintr-o luna este 28 .", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        // 12.5 RON shows as 12.50 RON in the item table.
        assertEquals("12.50 RON", form.billableItemsTable.tm.getValueAt(0, 2));

        onEdt(() -> {
            dates.get(0).setText("28.01.2026");
            // The renewal days field is the one prefilled with 60.
            fields.stream().filter(f -> "60".equals(f.getText())).findFirst().get().setText("x");
        });
        click(form, UiMessages.salveaza);
        assertEquals("Completati zilele de reinnoire", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        // Picks the first empty plain text field, leaving out the item fields, the note and the
        // dates, and gives it 30.
        onEdt(() -> fields.stream().filter(f -> f.getText().isEmpty() && f != form.productsQuantity && f != form.productsPrice
                && f != form.noteText && !(f instanceof MDateEntryField)).findFirst().get().setText("30"));
        click(form, UiMessages.salveaza);
        assertEquals("Alegeti compania", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        onEdt(() -> {
            select(find(form, ItemComboBox.class).get(0), "Alfa SRL");
            // The second date field is the start date; 31 February does not exist.
            dates.get(1).setText("31.02.2026");
        });
        click(form, UiMessages.salveaza);
        assertEquals("Completati corect data start", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));

        onEdt(() -> {
            form.billableItemsTable.table.setRowSelectionInterval(0, 0);
            // A double click, with click count 2, on an item row loads the item back into the
            // fields and removes it from the table.
            form.billableItemsTable.table.dispatchEvent(new MouseEvent(form.billableItemsTable.table, MouseEvent.MOUSE_CLICKED,
                    0, 0, 5, 5, 2, false));
        });
        assertEquals("12.50", form.productsPrice.getText());
        assertEquals(0, form.billableItemsTable.tm.getRowCount());
        click(form, UiMessages.renunta);
        // Cancelling closes the window within 5 s, leaves no bean and stores nothing.
        for (int i = 0; i < 100 && window.isShowing(); i++) Thread.sleep(50);
        assertTrue(!window.isShowing());
        assertNull(form.bean);
        assertEquals(List.of(), contracts());
    }

    @Test
    void suspendReactivateAndCancelTheSelectedContract() throws Exception {
        click(newContract("Alfa SRL"), UiMessages.salveaza);
        await(1);
        // Pairs of a button and its resulting status: suspending gives 4, activating 1, and
        // cancelling 6 after a confirmation.
        String[] steps = {"Suspenda", "4", "Activeaza", "1", "Anuleaza", "6"};
        for (int i = 0; i < steps.length; i += 2) {
            onEdt(() -> screen.table.setRowSelectionInterval(0, 0));
            click(screen, steps[i]);
            if (steps[i].equals("Anuleaza")) answer(UiMessages.confirmare, JOptionPane.YES_OPTION);
            Thread.sleep(500);
            assertEquals(List.of(steps[i + 1]), rows("select contract_status from contracte"));
        }
    }

    /** A contract billed monthly since a first invoice two months and some days ago. */
    int contract(int client, int status) throws Exception {
        // Clamps the day to 28 to keep the billing-day rule: if today is 5 April, the date goes to
        // 5 February, then 31 January, and is stored as 28 January.
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -2);
        first.add(Calendar.DAY_OF_MONTH, -5);
        if (first.get(Calendar.DAY_OF_MONTH) > 28) first.set(Calendar.DAY_OF_MONTH, 28);
        Timestamp at = new Timestamp(first.getTimeInMillis());
        // The contract is numbered C plus its status, renews every 60 days and has one item of 2 x
        // 100 EUR; its start, expiry and first invoice all share the date.
        return sql("insert into contracte (contract_type, id_client, starts_at, expires_at, first_invoice, renew_days, template,"
                + " tip_numar, numar_contract, contract_status, billable_items) values (6, ?, ?, ?, ?, 60, 'Contract.odt', 1, ?, ?, ?::json)",
                client, at, at, at, "C" + status, status, "[{\"productId\":" + product + ",\"currencyId\":2,\"quantity\":2.0,\"price\":100.0}]");
    }

    @Test
    void invoicingBillsTheDuePeriodsAndPassesOverSuspendedOnes() throws Exception {
        int warm = contract(alfa, 1);
        int suspended = contract(alfa, 4);
        String item = "{\"productId\":" + product + ",\"currencyId\":2,\"quantity\":1.0,\"price\":10.0}";
        // Gives the suspended contract two items of 1 x 10 EUR, which must not appear on the
        // invoice.
        sql("update contracte set billable_items = ?::json where id = ?", "[" + item + "," + item + "]", suspended);
        onEdt(() -> {
            screen.reload();
            screen.table.setRowSelectionInterval(0, 2);
        });
        click(screen, "Factureaza");
        click(dialog("Factura"), "Emite factura");
        answer(UiMessages.confirmare, JOptionPane.YES_OPTION);
        // A second confirmation asks whether to go on with invoicing and is answered yes.
        assertEquals("Continuam facturarea ", answer(UiMessages.confirmare, JOptionPane.YES_OPTION));
        Thread.sleep(500);
        // 2 x 100 EUR at 5 RON, VAT 21% included, for each of the 3 months due
        assertEquals(List.of(alfa + "|3630.00"), rows("select id_client, total from facturi"));
        assertEquals(3, rows("select * from facturi_linii where valoare = 1210 and descriere like 'Cf C1 ; %'").size());
        // The billed contract has three periods that point at the invoice; the suspended one has
        // three periods of kind 2 with no invoice.
        List<String> periods = rows("select id_contract, tip_invoice, id_factura from contracte_facturare order by tip_invoice, id");
        String invoiced = warm + "|1|" + rows("select id from facturi").get(0);
        assertEquals(List.of(invoiced, invoiced, invoiced, suspended + "|2|null", suspended + "|2|null", suspended + "|2|null"), periods);
        onEdt(screen::reload);
        assertEquals(3, screen.tm.getRowCount());
        // The invoice is also written as factura_1.txt.
        assertTrue(new File(FileUtils.getAppDir(), "print-out/facturi/factura_1.txt").exists());
    }
}
