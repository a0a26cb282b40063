/*
 * Drives the restaurant order screen end to end against the local PostgreSQL. Each test calls
 * open, which calls TestApp.reset and loads its settings, then seeds two users, two tables, two
 * products and two promotions. It logs in, shows the tables panel in a frame and opens the order
 * screen of Masa 1. Tests then act on the Swing components on the event thread: scan for barcode
 * entry, press for a click with a fixed wait, and the TestApp helpers to answer dialogs. They
 * check results by querying the database; close disposes the frame after each test.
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
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sim.EcrSimulator;

/** The order screen as the tables open it, against the local PostgreSQL. */
class PosTest {
    /**
     * Settings text with the four licence flags set to false. With it the licensed buttons act,
     * while empty settings make them refuse with "Licenta invalida", as the last test checks.
     * Tests append extra lines to it for single settings.
     */
    static final String UNLICENSED = "licensedTable=false\nlicensedTableRelease=false\nlicensedProtocol=false\nlicensedPromotion=false\n";
    JFrame frame;
    RestaurantPanel tables;
    OrderPanel screen;
    /**
     * Generated ids of the two seeded users, kept so assertions can compare the waiter and team
     * columns with them.
     */
    int ion;
    int sef;

    /** Opens the tables with these settings, logged in as this user, and the order screen of Masa 1. */
    void open(String settings, String user) throws Exception {
        TestApp.reset();
        TestApp.settings(settings);
        // Both extra users get passwords hashed by Session.hash, and only the second gets the
        // 'autorizare' right, which the authorization test relies on.
        ion = sql("insert into utilizatori (nume, parola) values ('ion', ?)", Session.hash("1111"));
        sef = sql("insert into utilizatori (nume, parola, drepturi) values ('sef', ?, 'autorizare')", Session.hash("9999"));
        // The admin account logs in with password admin; any other user logs in with 1111, the
        // password seeded for the first extra user.
        Session.login(user, user.equals("admin") ? "admin" : "1111");
        sql("insert into mese (nume) values ('Masa 1'), ('Masa 2')");
        // Cafea can be reached both by its barcode and by internal code 10, while Ceai has no
        // barcode and is reached only by internal code 11.
        sql("insert into produse (nume, pret_vanzare, cod_intern, cod_bare) values ('Cafea', 8, 10, '5940000000017'), ('Ceai', 6, 11, null)");
        // Happy hour takes 10 percent and VIP 50 percent; the two rows differ in mode, and VIP is
        // the one later used as the promotion over a promotion.
        sql("insert into promotii (nume, mod, procent) values ('Happy hour', 0, 10), ('VIP', 1, 50)");
        onEdt(() -> {
            frame = new JFrame();
            AppContext.mainFrame = frame;
            tables = new RestaurantPanel(null);
            frame.setContentPane(tables);
            frame.setSize(1200, 800);
            frame.setVisible(true);
        });
        table("Masa 1");
    }

    void table(String name) throws Exception {
        // Clicks the first button whose text contains the name. When several OrderPanels exist,
        // filtering on isShowing picks the one now displayed as the current screen.
        onEdt(() -> find(tables, AbstractButton.class).stream().filter(b -> b.getText().contains(name)).findFirst().get().doClick());
        screen = find(tables, OrderPanel.class).stream().filter(OrderPanel::isShowing).findFirst().get();
    }

    @AfterEach
    void close() throws Exception {
        onEdt(frame::dispose);
    }

    void scan(String code) throws Exception {
        onEdt(() -> {
            screen.codBareField.setText(code);
            // Enter is sent as a pressed and a released event straight to the field, so no
            // keyboard focus is needed. The keycode 10 these events carry is what the first test
            // later finds in the log.
            screen.codBareField.dispatchEvent(new KeyEvent(screen.codBareField, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            screen.codBareField.dispatchEvent(new KeyEvent(screen.codBareField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    /** Presses a button and waits for what it does. */
    void press(String text) throws Exception {
        click(screen, text);
        // Fixed 400 ms wait for the work the button starts; the assertions that follow rely on it
        // having finished.
        Thread.sleep(400);
    }

    List<String> lines() throws Exception {
        // Each line as "name|amount" in insertion order, the format every lines() assertion
        // compares against.
        return rows("select denumire, amount from comenzi_linii order by id");
    }

    String order(String column) throws Exception {
        // Only the first order by id is read, so tests that create a second order still look at
        // the first; the column name is pasted into the SQL as given.
        return rows("select " + column + " from comenzi order by id").get(0);
    }

    @Test
    void productsAreAddedByCodeListKeypadAndQuickAmount() throws Exception {
        open(UNLICENSED, "admin");
        // The barcode and then the internal code both add Cafea, giving two lines of 8.
        scan("5940000000017");
        scan("10");
        sql("insert into produse (nume, pret_vanzare) values ('Apa', 4)");
        // Apa is inserted after the screen was built, so the combo's last focus listener is fired
        // by hand to make it reload its items before Apa can be selected.
        onEdt(() -> screen.produseCombo.getFocusListeners()[screen.produseCombo.getFocusListeners().length - 1]
                .focusGained(new FocusEvent(screen.produseCombo, FocusEvent.FOCUS_GAINED)));
        onEdt(() -> ContractsTest.select(screen.produseCombo, "Apa"));
        press(UiMessages.adauga);
        click(find(screen, ProductSelector.class).get(0), "Ceai");
        // Two or more buttons read "5". The second one found is clicked after Ceai is picked in
        // the product selector, which yields the Ceai line of amount 5.
        AbstractButton[] fives = find(screen, AbstractButton.class).stream().filter(b -> b.getText().equals("5")).toArray(AbstractButton[]::new);
        onEdt(fives[1]::doClick);
        // Keypad entry of 12 followed by Produs adds Apa, still selected in the combo, with amount
        // 12, and leaves the keypad value empty.
        click(screen.kp, "1");
        click(screen.kp, "2");
        press("Produs");
        // The amounts add up as 8 + 8 + 4 + 5 + 12 = 37, matching the total label checked below,
        // with five rows in the preorder table.
        assertEquals(List.of("Cafea|8", "Cafea|8", "Apa|4", "Ceai|5", "Apa|12"), lines());
        assertEquals("", screen.kp.valueS);
        assertTrue(find(screen, JLabel.class).stream().anyMatch(l -> l.getText().equals("Total: 37.00")));
        assertEquals(5, screen.preorderTm.getRowCount());
        Color[] lost = new Color[1];
        onEdt(() -> {
            // Only the BarcodeFocusHighlighter is told that focus was lost, so its red background
            // can be read without other focus listeners reacting.
            for (FocusListener l : screen.codBareField.getFocusListeners()) {
                if (l instanceof BarcodeFocusHighlighter) l.focusLost(new FocusEvent(screen.codBareField, FocusEvent.FOCUS_LOST));
            }
            lost[0] = screen.codBareField.getBackground();
        });
        assertEquals(Color.RED, lost[0]);
        onEdt(() -> screen.codBareField.setText("123"));
        // C clears both the typed barcode and the product selector's choice.
        press("C");
        assertEquals("", screen.codBareField.getText());
        assertEquals(null, find(screen, ProductSelector.class).get(0).getSelected());
        // The Enter events from scan are logged by the key listener with keycode 10.
        String log = new String(Files.readAllBytes(new File(FileUtils.getAppDir(), "logs/app.log").toPath()));
        assertTrue(log.contains("KeyLogListener: keycode 10 keychar"));
    }

    @Test
    void selectedLinesAreSentAgainAfterConfirmationAndClearingEmptiesTheOrder() throws Exception {
        open(UNLICENSED, "admin");
        scan("10");
        scan("11");
        // Setting the promotion in SQL bypasses the Promotie button. Recalculeaza then reprices
        // the lines, turning 8 and 6 less 10 percent into 7.2 and 5.4, and Reincarca reloads the
        // screen.
        sql("update comenzi set id_promotie = (select id from promotii where nume = 'Happy hour')");
        press("Recalculeaza");
        press("Reincarca");
        // Ticking the first column of row 1 marks the Ceai line to be sent again.
        onEdt(() -> screen.orderTm.setValueAt(true, 1, 0));
        click(screen, "Trimite");
        // The confirmation lists the marked line with its current amount; answering yes inserts a
        // copy of the Ceai line.
        assertTrue(answer(UiMessages.confirmare, JOptionPane.YES_OPTION).contains("1.000 x Ceai = 5.40"));
        Thread.sleep(400);
        // The second column keeps the list price and the third the amount after promotion, and the
        // copy carries both.
        assertEquals(List.of("Cafea|8|7.2", "Ceai|6|5.4", "Ceai|6|5.4"), rows("select denumire, original_amount, amount from comenzi_linii order by id"));
        // The order table still holds two rows right after the copy is sent.
        assertEquals(2, screen.orderTm.getRowCount());
        sql("update promotii set procent = 50 where nume = 'Happy hour'");
        // At 50 percent the amounts become 4, 3 and 3, so the reloaded total is 10.00.
        press("Recalculeaza");
        assertEquals(List.of("Cafea|4", "Ceai|3", "Ceai|3"), lines());
        press("Reincarca");
        assertTrue(find(screen, JLabel.class).stream().anyMatch(l -> l.getText().equals("Total: 10.00")));
        // Goleste deletes every line of the order and empties the table.
        press("Goleste");
        assertEquals(List.of(), lines());
        assertEquals(0, screen.orderTm.getRowCount());
    }

    @Test
    void tableWaiterAndTeam() throws Exception {
        open(UNLICENSED, "admin");
        scan("10");
        // Masa marks the table occupied, which PostgreSQL prints as 't'.
        press("Masa");
        assertEquals(List.of("t"), rows("select ocupata from mese where nume = 'Masa 1'"));
        // Changing the waiter asks for confirmation first and then offers the users in a chooser.
        click(screen, "Schimba ospatar");
        answer(UiMessages.confirmare, JOptionPane.YES_OPTION);
        click(dialog("Alegeti"), "ion");
        Thread.sleep(400);
        assertEquals("" + ion, order("id_ospatar"));
        click(screen, "Ospatar");
        // Plain Ospatar on an order without a client is refused with the message asking for a
        // client.
        assertEquals(UiMessages.alegetiUnClient, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        // Adding a member creates a team user named after its members, with their ids comma
        // separated (the first extra user, then admin's id 1). The team becomes the order's
        // waiter, and the header label shows its name.
        click(screen, "Echipa");
        click(dialog("Alegeti"), "ion");
        Thread.sleep(400);
        assertEquals(List.of("Echipa ion admin|" + ion + ",1"), rows("select nume, member_ids from utilizatori where member_ids is not null"));
        assertTrue(find(screen, JLabel.class).stream().anyMatch(l -> l.getText().contains("| Ospatar Echipa ion admin")));
        click(screen, "Echipa");
        // Adding a member the team already has is refused, and the team stays the waiter.
        click(dialog("Alegeti"), "ion");
        assertEquals("Echipa contine deja acest membru", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        assertEquals(rows("select id from utilizatori where member_ids is not null").get(0), order("id_ospatar"));
        // Releasing the table frees it and closes its order. The next scan therefore opens a new
        // order, leaving two orders, one closed and one open, each with one line.
        press("Elibereaza masa");
        assertEquals(List.of("f"), rows("select ocupata from mese where nume = 'Masa 1'"));
        assertEquals("t", order("inchisa"));
        scan("10");
        Thread.sleep(400);
        assertEquals(List.of("t|1", "f|1"), rows("select inchisa, (select count(*) from comenzi_linii l where l.id_comanda = c.id) from comenzi c order by id"));
    }

    @Test
    void waiterOfAClientOrderAndAWaiterAloneCannotTeamWithHimself() throws Exception {
        open(UNLICENSED, "admin");
        scan("10");
        // Once the order has a client and the table is reopened, Ospatar lets a waiter be chosen
        // directly instead of refusing.
        sql("update comenzi set id_client = 7");
        press("Mese");
        table("Masa 1");
        click(screen, "Ospatar");
        click(dialog("Alegeti"), "sef");
        Thread.sleep(400);
        assertEquals("" + sef, order("id_ospatar"));
        // Forming a team with admin is refused with the message asking for another member.
        click(screen, "Echipa");
        click(dialog("Alegeti"), "admin");
        assertEquals("Alegeti alt membru al echipei", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
    }

    @Test
    void promotionOverPromotionAndProtocolUntilTheBillIsPrinted() throws Exception {
        open(UNLICENSED, "admin");
        scan("10");
        // Promotie and Supra promotie stack: 8 less 10 percent is 7.2, and half of that is 3.6.
        click(screen, "Promotie");
        click(dialog("Alegeti"), "Happy hour");
        Thread.sleep(400);
        click(screen, "Supra promotie");
        click(dialog("Alegeti"), "VIP");
        Thread.sleep(400);
        press("Recalculeaza");
        assertEquals(List.of("Cafea|3.6"), lines());
        press("Protocol");
        assertEquals("t", order("protocol"));
        // Once the bill is flagged as printed, Protocol and Promotie leave the order as it was,
        // and no dialog is found in the frame's content pane.
        sql("update comenzi set tiparita = true");
        press("Mese");
        table("Masa 1");
        press("Protocol");
        press("Promotie");
        assertEquals("t", order("protocol"));
        assertFalse(find(frame.getContentPane(), JDialog.class).size() > 0);
    }

    @Test
    void transferIsTwoPressesOnTwoTables() throws Exception {
        open(UNLICENSED, "admin");
        scan("10");
        scan("11");
        // The first Transfer press marks the source table; pressing again on the same table is
        // refused.
        press("Transfer");
        press("Transfer");
        assertEquals("Aceeasi masa!", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        press("Mese");
        table("Masa 2");
        // Transfer on a second table opens the move dialog from the marked table, and selecting
        // index 1 moves only Ceai.
        click(screen, "Transfer");
        JDialog move = dialog("Transfer Masa 1 -> Masa 2");
        onEdt(() -> find(move, JList.class).get(0).setSelectedIndex(1));
        click(move, "Transfera");
        Thread.sleep(500);
        assertEquals(List.of("Masa 1|Cafea", "Masa 2|Ceai"), rows("select m.nume, l.denumire from comenzi_linii l join comenzi c"
                + " on c.id = l.id_comanda join mese m on m.id = c.id_masa order by m.nume"));
        assertEquals(1, screen.orderTm.getRowCount());
        // After the bill is flagged as printed, a transfer is refused.
        sql("update comenzi set tiparita = true");
        press("Mese");
        table("Masa 2");
        click(screen, "Transfer");
        assertEquals("Nu putem efectua transferuri dupa tiparirea notei.", answer("Nu pot continua.", JOptionPane.OK_OPTION));
    }

    @Test
    void tipsNeedATipsProduct() throws Exception {
        // An empty tipsProductCode lets each refusal be triggered in turn: empty order, then no
        // code, then a code without a product.
        open(UNLICENSED + "tipsProductCode=\n", "admin");
        click(screen, "Tips");
        assertEquals(UiMessages.comandaGoala, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        scan("10");
        click(screen, "Tips");
        assertEquals(UiMessages.completatiCodProdusTips, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        // The code is changed on the live AppSettings instance, which the next press reads.
        AppSettings.instance().tipsProductCode = "99";
        click(screen, "Tips");
        assertEquals(UiMessages.codProdusTipsIncorect, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        sql("insert into produse (nume, cod_intern) values ('Tips', 99)");
        click(screen, "Tips");
        JOptionPane ask = find(dialog("Input"), JOptionPane.class).get(0);
        // The input dialog starts at 0.00; the entered 7.5 becomes a Tips line of that amount next
        // to Cafea.
        assertEquals("0.00", ask.getInitialSelectionValue());
        onEdt(() -> {
            ask.setInputValue("7.5");
            ask.setValue(JOptionPane.OK_OPTION);
        });
        Thread.sleep(400);
        assertEquals(List.of("Cafea|8", "Tips|7.5"), lines());
    }

    @Test
    void cashGoesToTheFiscalPrinterWithinTheMaximum() throws Exception {
        open(UNLICENSED, "admin");
        click(screen, "Casa");
        JDialog chooser = dialog("Alegeti");
        // Closing the chooser window cancels the cash operation, so the value keypad must not
        // appear.
        onEdt(() -> chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(500);
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog
                && UiMessages.valoare.equals(((JDialog) w).getTitle())));
        click(screen, "Casa");
        click(dialog("Alegeti"), "Retragere");
        JDialog keypad = dialog(UiMessages.valoare);
        // 2000 exceeds the maximum of 1000 and is refused.
        for (String key : new String[] {"2", "0", "0", "0"}) click(keypad, key);
        click(keypad, "OK");
        assertEquals("Nu puteti incarca/retrage mai mult de 1000.0", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        click(screen, "Casa");
        click(dialog("Alegeti"), "Retragere");
        JDialog again = dialog(UiMessages.valoare);
        for (String key : new String[] {"5", "0"}) click(again, key);
        click(again, "OK");
        Thread.sleep(500);
        // A withdrawal of 50 is stored as -50.
        assertEquals(List.of("-50"), rows("select suma from miscari_casa"));
        EcrSimulator device = new EcrSimulator();
        File bons = new File(FileUtils.getAppDir(), "bons");
        // The fiscal driver is started against a simulated device on a free TCP port, with ECR
        // number 4 and a bons folder. Its input stream is a pipe that is never written to.
        BonSeller ecr = CommandLine.start(new String[] {"--port", "tcp=127.0.0.1=" + device.listen(0), "--ecr", "4", "--bons", bons.getPath()},
                new PipedInputStream(new PipedOutputStream()));
        try {
            // Polls up to 100 times 100 ms until the device records a line; the withdrawal arrives
            // as "I;-50.00".
            for (int i = 0; i < 100 && device.journal.isEmpty(); i++) Thread.sleep(100);
            assertEquals("I;-50.00", device.journal.get(0));
        } finally {
            // The driver and the simulator are shut down even if the assertion fails.
            ecr.shutdown();
            device.close();
        }
    }

    @Test
    void cashAmountAskedPlainlyWithoutAMaximum() throws Exception {
        // With maxLoadAmount 0 no chooser or keypad opens; a plain input dialog takes the amount,
        // and 20 is stored as a positive load.
        open(UNLICENSED + "maxLoadAmount=0\n", "admin");
        click(screen, "Casa");
        JOptionPane ask = find(dialog("Input"), JOptionPane.class).get(0);
        onEdt(() -> {
            ask.setInputValue("20");
            ask.setValue(JOptionPane.OK_OPTION);
        });
        Thread.sleep(500);
        assertEquals(List.of("20"), rows("select suma from miscari_casa"));
    }

    @Test
    void theBillOfTheOrderIsInvoicedAndPrinted() throws Exception {
        open(UNLICENSED, "admin");
        // An empty order can't be billed. With Cafea on it, issuing the invoice stores a total of
        // 8.00 and flags the order as printed.
        click(screen, "Nota");
        assertEquals(UiMessages.comandaGoala, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        scan("10");
        click(screen, "Nota");
        click(dialog("Factura"), "Emite factura");
        Thread.sleep(500);
        assertEquals(List.of("8.00"), rows("select total from facturi"));
        assertEquals("t", order("tiparita"));
    }

    @Test
    void groupScreenStoresTheCarNumber() throws Exception {
        open(UNLICENSED, "admin");
        press("Mese");
        // Switching the tables panel to Grup makes the next table open a PlatouPanel, whose
        // Transfer button is hidden.
        onEdt(() -> find(tables, JToggleButton.class).stream().filter(b -> b.getText().equals("Grup")).findFirst().get().doClick());
        table("Masa 2");
        assertTrue(screen instanceof PlatouPanel);
        assertFalse(find(screen, AbstractButton.class).stream().anyMatch(b -> b.getText().equals("Transfer") && b.isVisible()));
        // Buttons are matched by their HTML text, so these strings must stay identical to the
        // labels.
        press("<html><center>Grup</center></html>");
        assertTrue(find(screen, AbstractButton.class).stream().anyMatch(b -> b.getText().contains("Grup gata")));
        // The Auto button asks for a car number, which is stored in the order's detalii column.
        click(screen, "<html><center>Auto<br>&nbsp;</center></html>");
        JOptionPane ask = find(dialog("Input"), JOptionPane.class).get(0);
        onEdt(() -> {
            ask.setInputValue("B-12-ABC");
            ask.setValue(JOptionPane.OK_OPTION);
        });
        Thread.sleep(400);
        assertEquals("B-12-ABC", order("detalii"));
    }

    @Test
    void authorizationAsksForAManagersCode() throws Exception {
        // The user without rights logs in, so Protocol asks for an authorization code.
        open(UNLICENSED + "requireAuthProtocol=true\n", "ion");
        scan("10");
        click(screen, "Protocol");
        // The user's own password is refused and protocol stays false; the password of the user
        // holding 'autorizare' is accepted.
        answerCode("1111");
        assertEquals("Cod incorect", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        assertEquals("f", order("protocol"));
        click(screen, "Protocol");
        answerCode("9999");
        Thread.sleep(400);
        assertEquals("t", order("protocol"));
    }

    /**
     * Types the code into the first text field of the authorization dialog's option pane and
     * confirms with OK.
     */
    void answerCode(String code) throws Exception {
        JOptionPane pane = find(dialog("Cod autorizare"), JOptionPane.class).get(0);
        onEdt(() -> {
            ((JTextField) find(pane, JTextField.class).get(0)).setText(code);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    @Test
    void licensedFeaturesAreRefusedWithoutALicence() throws Exception {
        // With empty settings every licensed button refuses with the same message.
        open("", "admin");
        scan("10");
        for (String feature : new String[] {"Masa", "Elibereaza masa", "Protocol", "Promotie", "Supra promotie"}) {
            click(screen, feature);
            assertEquals("Licenta invalida", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        }
        Thread.sleep(300);
        // None of the refused actions reached the database: no protocol, the table not both
        // occupied and closed, and both promotion ids 0.
        assertEquals("f|f|0|0", rows("select c.protocol, m.ocupata and c.inchisa, c.id_promotie, c.id_supra_promotie from comenzi c"
                + " join mese m on m.id = c.id_masa").get(0));
    }
}
