/*
 * Answers the same field names as the company data source for a private-person client, filling
 * company-only fields with empty strings. The identifier and registry fields come from the
 * identity card when one is given, else from the alternative act, else are empty.
 */
package unnamed;

import java.util.Hashtable;

import ro.atreides.clienti.AltAct;
import ro.atreides.clienti.BiCi;
import ro.atreides.clienti.ClientPersFizica;
import ro.atreides.docgen.DocGenDataSource;

final class PersonClientDataSource implements DocGenDataSource {
    private ClientPersFizica person;
    /**
     * Either document may be null; when both are present the card wins.
     */
    private BiCi identityCard;
    private AltAct registrationAct;

    PersonClientDataSource(ClientPersFizica person, BiCi identityCard, AltAct registrationAct) {
        this.person = person;
        this.identityCard = identityCard;
        this.registrationAct = registrationAct;
    }

    @Override
    public final Object getValueForField(String jrField, Hashtable scriptParams) {
        if (jrField.equalsIgnoreCase("nume")) {
            // The name is the person's toString text; jrField must not be null, since
            // equalsIgnoreCase is called on it.
            return person.toString();
        } else if (jrField.equalsIgnoreCase("cui")) {
            if (identityCard != null) {
                return identityCard.getCnp();
            } else if (registrationAct != null) {
                // Without a card, the act's type stands in for the identifier.
                return registrationAct.getTipAct();
            } else {
                return "";
            }
        } else if (jrField.equalsIgnoreCase("regcom")) {
            if (identityCard != null) {
                // Series and number joined with a space, e.g. series AB and number 123456 give AB
                // 123456.
                return identityCard.getSeria() + " " + identityCard.getNumarul();
            } else if (registrationAct != null) {
                return registrationAct.getSeria();
            } else {
                return "";
            }
        } else if (jrField.equalsIgnoreCase("adresa")) {
            return person.getAddress1();
        } else if (jrField.equalsIgnoreCase("bank")) {
            // Bank, IBAN, work point and representative have no person equivalent and give empty
            // strings, unlike unknown keys, which give null.
            return "";
        } else if (jrField.equalsIgnoreCase("iban")) {
            return "";
        } else if (jrField.equalsIgnoreCase("punctlucru")) {
            return "";
        } else if (jrField.equalsIgnoreCase("email")) {
            return person.getEmail();
        } else if (jrField.equalsIgnoreCase("reprezentant")) {
            return "";
        } else if (jrField.equalsIgnoreCase("website")) {
            return person.getPaginaWeb();
        } else if (jrField.equalsIgnoreCase("telfix")) {
            return person.getTelefonFix();
        } else if (jrField.equalsIgnoreCase("telmobil")) {
            return person.getTelefonMobil();
        } else if (jrField.equalsIgnoreCase("telefoane")) {
            return person.getTelefoaneShort(",");
        } else {
            return null;
        }
    }
}
