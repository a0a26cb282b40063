/*
 * Drives the order screen through PosTest and TestApp to check how an order gets its client: by
 * picking, adding or editing a client, by searching a loyalty code, by copying earlier sales, and
 * by refusing the search without a licence. Each test opens the screen with its own settings and
 * inserts client Alfa SRL. It then acts through the Swing dialogs and checks the database with
 * SQL, sleeping so the screen's writes land before the queries run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.TestApp.answer;
import static unnamed.TestApp.click;
import static unnamed.TestApp.dialog;
import static unnamed.TestApp.find;
import static unnamed.TestApp.onEdt;
import static unnamed.TestApp.rows;
import static unnamed.TestApp.sql;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Choosing the order's client on the order screen, against the local PostgreSQL. */
class ClientsTest {
    final PosTest pos = new PosTest();
    int alfa;

    /**
     * Starts the screen unlicensed, with the given settings lines appended and admin logged in,
     * and keeps the new client's id.
     */
    void open(String settings) throws Exception {
        pos.open(PosTest.UNLICENSED + settings, "admin");
        alfa = sql("insert into clienti (tip, nume) values ('J', 'Alfa SRL')");
    }

    @AfterEach
    void close() throws Exception {
        pos.close();
    }

    /**
     * On the event thread, selects the list entry whose text equals client, then clicks the
     * button; with no match the selection stays as it was.
     */
    void pick(String client, String button) throws Exception {
        JDialog chooser = dialog("Alegeti clientul");
        onEdt(() -> {
            JList list = find(chooser, JList.class).get(0);
            for (int i = 0; i < list.getModel().getSize(); i++) if (String.valueOf(list.getModel().getElementAt(i)).equals(client)) list.setSelectedIndex(i);
        });
        click(chooser, button);
    }

    /** Types into the new client form and saves it. */
    void fill(String title, String name) throws Exception {
        JDialog form = dialog(title);
        onEdt(() -> find(form, JTextField.class).get(0).setText(name));
        click(form, UiMessages.salveaza);
        Thread.sleep(400);
    }

    String client() throws Exception {
        // Lists each order that has a client, as name|promotion id; "[]" means no order has a
        // client yet.
        return rows("select c.nume, o.id_promotie from comenzi o join clienti c on c.id = o.id_client").toString();
    }

    @Test
    void clientButtonChoosesOrAddsTheClient() throws Exception {
        open("licensedClient=false\n");
        pos.scan("10");
        TestApp.later(pos.screen.clientButton::doClick);
        // Cancelling the chooser must leave the order without a client.
        pick("Alfa SRL", UiMessages.renunta);
        Thread.sleep(300);
        assertEquals("[]", client());
        TestApp.later(pos.screen.clientButton::doClick);
        pick("Alfa SRL", "Alege");
        Thread.sleep(400);
        assertEquals("[Alfa SRL|0]", client());
        assertEquals("Client Alfa SRL", pos.screen.clientButton.getText());
        TestApp.later(pos.screen.clientButton::doClick);
        click(dialog("Alegeti clientul"), UiMessages.adauga);
        // Answering yes to the person-or-company question makes the new client a person, stored
        // with type F.
        answer(UiMessages.persFizicaJuridica, JOptionPane.YES_OPTION);
        fill("Client nou", "Ion Pop");
        assertEquals("[Ion Pop|0]", client());
        assertEquals(List.of("F|Ion Pop"), rows("select tip, nume from clienti where nume = 'Ion Pop'"));
    }

    @Test
    void licensedClientDialogListsThePrizesAndEditsTheClient() throws Exception {
        open("");
        // Makes Alfa a loyalty client of Happy hour, with prizes at thresholds 5 and 100; after
        // the edit, only the first prize is listed.
        int promo = Integer.parseInt(rows("select id from promotii where nume = 'Happy hour'").get(0));
        sql("insert into clienti_fidelitate (id_client, id_promotie, text_cautare) values (?, ?, 'C1')", alfa, promo);
        sql("insert into premii (id_promotie, nume, prag) values (?, 'Cafea gratis', 5), (?, 'Desert', 100)", promo, promo);
        pos.scan("10");
        TestApp.later(pos.screen.clientButton::doClick);
        pick("Alfa SRL", "Modifica");
        fill("Client Alfa SRL", "Alfa Group");
        assertEquals("Premii posibile:<br>Cafea gratis", answer(UiMessages.premiiPosibile, JOptionPane.OK_OPTION).replaceAll("</?html>", ""));
        assertEquals("[Alfa Group|0]", client());
    }

    @Test
    void askedForTheClientOnOpeningAndAfterTheProductButton() throws Exception {
        open("askClientOnOpen=true\nlicensedClient=false\n");
        // With askClientOnOpen the chooser shows at once; after it is cancelled, the product
        // button asks again.
        click(dialog("Alegeti clientul"), UiMessages.renunta);
        pos.press("Produs");
        pick("Alfa SRL", "Alege");
        Thread.sleep(400);
        assertEquals("[Alfa SRL|0]", client());
    }

    @Test
    void searchFindsTheLoyaltyClientOrRegistersANewOne() throws Exception {
        open("licensedClient=false\n");
        // Searching C1 finds Alfa, and the order gets Alfa with a promotion id other than 0.
        sql("insert into clienti_fidelitate (id_client, id_promotie, text_cautare) values (?, (select id from promotii where mod = 0), 'C1')", alfa);
        search("C1");
        assertTrue(client().startsWith("[Alfa SRL|"), client());
        assertTrue(!client().endsWith("|0]"));
        // An unknown code asks to register: confirming, filling the form and picking Happy hour
        // stores the code for the new client.
        search("C2");
        answer(UiMessages.confirmare, JOptionPane.YES_OPTION);
        fill("Client nou", "Maria");
        click(dialog("Alegeti"), "Happy hour");
        Thread.sleep(500);
        assertEquals(List.of("Maria|C2"), rows("select c.nume, f.text_cautare from clienti_fidelitate f join clienti c on c.id = f.id_client"
                + " where f.text_cautare = 'C2'"));
        assertTrue(client().startsWith("[Maria|"), client());
        // With no promotion left, registering stops with definitiCelPutinOPromotie.
        sql("delete from promotii");
        search("C3");
        answer(UiMessages.confirmare, JOptionPane.YES_OPTION);
        fill("Client nou", "Dan");
        assertEquals(UiMessages.definitiCelPutinOPromotie, answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
    }

    /**
     * Types the search text on the event thread, clicks Cauta and waits for the result.
     */
    void search(String text) throws Exception {
        onEdt(() -> pos.screen.clientSearch.setText(text));
        click(pos.screen, "Cauta");
        Thread.sleep(500);
    }

    @Test
    void earlierSalesOfTheClientAreCopiedAtZero() throws Exception {
        // refreshOrderSalesAtClient copies the client's earlier sales into the current order:
        // Cafea 2 x 8 comes over with original_amount 16 and amount 0. A later scan adds Ceai at
        // its full 6, and the earlier order keeps its 16.
        open("licensedClient=false\nrefreshOrderSalesAtClient=true\n");
        sql("insert into clienti_fidelitate (id_client, id_promotie, text_cautare) values (?, 0, 'C1')", alfa);
        int earlier = sql("insert into comenzi (id_client, inchisa) values (?, true)", alfa);
        sql("insert into comenzi_linii (id_comanda, id_produs, denumire, cantitate, pret, original_amount, amount) values (?, 1, 'Cafea', 2, 8, 16, 16)", earlier);
        pos.scan("11");
        search("C1");
        assertEquals(List.of("Cafea|16|0"), rows("select denumire, original_amount, amount from comenzi_linii where id_comanda <> " + earlier));
        pos.scan("11");
        Thread.sleep(400);
        assertEquals(List.of("Cafea|16|0", "Ceai|6|6"), rows("select denumire, original_amount, amount from comenzi_linii where id_comanda <> "
                + earlier + " order by id"));
        assertEquals(List.of("Cafea|16"), rows("select denumire, amount from comenzi_linii where id_comanda = " + earlier));
    }

    @Test
    void searchIsRefusedWithoutALicence() throws Exception {
        // Without licensedClient=false the search is refused with a licence message, and the order
        // keeps no client.
        open("");
        sql("insert into clienti_fidelitate (id_client, id_promotie, text_cautare) values (?, 0, 'C1')", alfa);
        pos.scan("10");
        onEdt(() -> pos.screen.clientSearch.setText("C1"));
        click(pos.screen, "Cauta");
        assertEquals("Licenta invalida", answer(UiMessages.nuPotContinua, JOptionPane.OK_OPTION));
        Thread.sleep(300);
        assertEquals("[]", client());
    }
}
