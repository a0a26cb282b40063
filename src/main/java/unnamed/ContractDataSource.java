/*
 * Resolves contract fields for document generation: number, start and stop dates, billing period,
 * first invoice date, details text and three amount summaries. The summaries are built from the
 * map and mapper functions handed in by the caller. Date fields use a shared default format unless
 * the script parameters carry a datasourcefieldformat pattern, in which case a new
 * SimpleDateFormat is built for that one call.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import ro.atreides.contracte.Contract;
import ro.atreides.contracte.TipContract;
import ro.atreides.docgen.DocGenDataSource;

final class ContractDataSource implements DocGenDataSource {
    private Contract contract;
    /**
     * Only the keys of this map are read; each key is turned into text by amountMapper or
     * periodMapper.
     */
    private Map amounts;
    private Function amountMapper;
    private Function periodMapper;
    /**
     * Text lines joined into the detailed-per-period field.
     */
    private ArrayList periodDetails;

    ContractDataSource(Contract contract, Map amounts, Function amountMapper, Function periodMapper,
            ArrayList periodDetails) {
        this.contract = contract;
        this.amounts = amounts;
        this.amountMapper = amountMapper;
        this.periodMapper = periodMapper;
        this.periodDetails = periodDetails;
    }

    @Override
    public final Object getValueForField(String jrField, Hashtable scriptParams) {
        // Without a contract every field resolves to null.
        if (contract == null) return null;
        if (jrField.equalsIgnoreCase("numar")) {
            return contract.getNumarContract();
        } else if (jrField.equalsIgnoreCase("data_incepere")) {
            // scriptParams must not be null for the date fields, since get is called on it.
            String format = (String) scriptParams.get("datasourcefieldformat");
            SimpleDateFormat formatter = DateFormats.contractDateFormat;
            // A custom pattern gets its own formatter, so the shared default is never changed; a
            // pattern of yyyy would render just the year.
            if (format != null) formatter = new SimpleDateFormat(format);
            return formatter.format(contract.getStart());
        } else if (jrField.equalsIgnoreCase("data_incetare")) {
            // Unlike the start date, the stop date may be missing, and the field then resolves to
            // null.
            Date stop = contract.getStop();
            if (stop != null) {
                String format = (String) scriptParams.get("datasourcefieldformat");
                SimpleDateFormat formatter = DateFormats.contractDateFormat;
                if (format != null) formatter = new SimpleDateFormat(format);
                return formatter.format(stop);
            }
            return null;
        } else if (jrField.equalsIgnoreCase("perioada_facturare")) {
            TipContract tip = contract.getTipContract();
            // A null type would make the switch throw; the three listed types print an empty
            // string, the rest print their month count with a trailing space, e.g. 3 luna(i) when
            // getLuniFacturare returns 3.
            switch (tip) {
                case CONDITII_GENERALE:
                case NON_RECURENT:
                case LISTA_PRETURI_ANUAL:
                    return "";
                default:
                    return tip.getLuniFacturare() + " luna(i) ";
            }
        } else if (jrField.equalsIgnoreCase("prima_zi_facturare")) {
            String format = (String) scriptParams.get("datasourcefieldformat");
            SimpleDateFormat formatter = DateFormats.firstInvoiceFormat;
            if (format != null) formatter = new SimpleDateFormat(format);
            return formatter.format(contract.getFirstInvoice());
        } else if (jrField.equalsIgnoreCase("contract_details")) {
            return contract.getContractDetails();
        } else if (jrField.equalsIgnoreCase("valoare_totala")) {
            // Each key is mapped to text and the pieces joined with " + ", e.g. keys mapped to 100
            // EUR and 50 RON give 100 EUR + 50 RON; an empty map gives an empty string, and the
            // mapper must return CharSequence values or joining throws.
            return (String) amounts.keySet().stream().map(amountMapper).collect(Collectors.joining(" + "));
        } else if (jrField.equalsIgnoreCase("valoare_per_perioada_facturare")) {
            return (String) amounts.keySet().stream().map(periodMapper).collect(Collectors.joining(" + "));
        } else if (jrField.equalsIgnoreCase("detaliat_per_perioada_facturare")) {
            // Entries are joined with a space and a newline and must be CharSequence values.
            return (String) periodDetails.stream().collect(Collectors.joining(" \n"));
        } else {
            return null;
        }
    }
}
