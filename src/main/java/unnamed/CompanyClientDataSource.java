/*
 * Answers document-generation field lookups for a company client by matching the requested field
 * name against a fixed set of keys and returning the matching client property.
 */
package unnamed;

import java.util.Hashtable;

import ro.atreides.clienti.ClientPersJuridica;
import ro.atreides.docgen.DocGenDataSource;

final class CompanyClientDataSource implements DocGenDataSource {
    private ClientPersJuridica client;

    CompanyClientDataSource(ClientPersJuridica client) {
        this.client = client;
    }

    @Override
    public final Object getValueForField(String jrField, Hashtable scriptParams) {
        // jrField must not be null, since equalsIgnoreCase is called on it; keys match regardless
        // of case, and PersonClientDataSource answers the same keys, so one template can serve
        // either kind of client.
        if (jrField.equalsIgnoreCase("nume")) {
            return client.getCompanyName();
        } else if (jrField.equalsIgnoreCase("cui")) {
            return client.getCui();
        } else if (jrField.equalsIgnoreCase("regcom")) {
            return client.getJ();
        } else if (jrField.equalsIgnoreCase("adresa")) {
            return client.getAddress1();
        } else if (jrField.equalsIgnoreCase("bank")) {
            return client.getBank();
        } else if (jrField.equalsIgnoreCase("iban")) {
            return client.getBankIban();
        } else if (jrField.equalsIgnoreCase("punctlucru")) {
            return client.getPunctDeLucru();
        } else if (jrField.equalsIgnoreCase("email")) {
            return client.getEmail();
        } else if (jrField.equalsIgnoreCase("reprezentant")) {
            return client.getReprezentantLegal();
        } else if (jrField.equalsIgnoreCase("website")) {
            return client.getPaginaWeb();
        } else if (jrField.equalsIgnoreCase("telfix")) {
            return client.getTelefonFix();
        } else if (jrField.equalsIgnoreCase("telmobil")) {
            return client.getTelefonMobil();
        } else if (jrField.equalsIgnoreCase("telefoane")) {
            // All phone numbers come back as one string with a comma separator.
            return client.getTelefoaneShort(",");
        } else {
            // Unknown field names give null rather than an exception.
            return null;
        }
    }
}
