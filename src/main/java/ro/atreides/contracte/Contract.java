/*
 * A mutable bean for one contract, filled through setters and read through getters, with no
 * database work of its own. It holds the client as an object and as an id, along with the dates,
 * kind, numbering, status and a list of billable items. getContractDetails turns the items into a
 * text summary with one line per item, using AmountFormat.
 */
package ro.atreides.contracte;

import java.util.Date;
import java.util.Vector;

import ro.atreides.utils.Client;
import unnamed.AmountFormat;
import unnamed.BillableItem;

/** A client contract; one row of the contracte table. */
public class Contract {
    private int id;
    /**
     * Kept apart from idClient; setting one leaves the other unchanged.
     */
    private Client client;
    private int idClient;
    private int idFurnizor;
    private String template;
    private Date start;
    private Date stop;
    private Date firstInvoice;
    /**
     * Its luniFacturare gives the billing step in months.
     */
    private TipContract tipContract;
    private ContractTipNumar tipNumar;
    private int zileRenew;
    private String numarContract;
    /**
     * Starts empty, so a contract built without setBillableItems still gives an empty summary.
     */
    private Vector<BillableItem> billableItems = new Vector<>();
    private ContractStatus status;
    private String line2Format;
    private BillableItem currentLine;
    /**
     * Kept as a string; this class does not parse or check its format.
     */
    private String lastInvoicedPeriod;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public int getIdClient() {
        return idClient;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    /** A supplier other than the own company; contracts are made by the own company, so none. */
    public Client getFurnizor() {
        return null;
    }

    public void setIdFurnizor(int idFurnizor) {
        this.idFurnizor = idFurnizor;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getStop() {
        return stop;
    }

    public void setStop(Date stop) {
        this.stop = stop;
    }

    public Date getFirstInvoice() {
        return firstInvoice;
    }

    public void setFirstInvoice(Date firstInvoice) {
        this.firstInvoice = firstInvoice;
    }

    public TipContract getTipContract() {
        return tipContract;
    }

    public void setTipContract(TipContract tipContract) {
        this.tipContract = tipContract;
    }

    public ContractTipNumar getTipNumar() {
        return tipNumar;
    }

    public void setTipNumar(ContractTipNumar tipNumar) {
        this.tipNumar = tipNumar;
    }

    public int getZileRenew() {
        return zileRenew;
    }

    public void setZileRenew(int zileRenew) {
        this.zileRenew = zileRenew;
    }

    public String getNumarContract() {
        return numarContract;
    }

    public void setNumarContract(String numarContract) {
        this.numarContract = numarContract;
    }

    /**
     * Returns the live vector, not a copy, so a caller's changes show in this contract.
     */
    public Vector<BillableItem> getBillableItems() {
        return billableItems;
    }

    public void setBillableItems(Vector<BillableItem> billableItems) {
        // A null argument becomes an empty vector, so billableItems is never null and
        // getContractDetails can loop without a check.
        this.billableItems = billableItems == null ? new Vector<>() : billableItems;
    }

    public ContractStatus getStatus() {
        return status;
    }

    public void setStatus(ContractStatus status) {
        this.status = status;
    }

    public String getLine2Format() {
        return line2Format;
    }

    public void setLine2Format(String line2Format) {
        this.line2Format = line2Format;
    }

    public BillableItem getCurrentLine() {
        return currentLine;
    }

    public void setCurrentLine(BillableItem currentLine) {
        this.currentLine = currentLine;
    }

    public String getLastInvoicedPeriod() {
        return lastInvoicedPeriod;
    }

    public void setLastInvoicedPeriod(String lastInvoicedPeriod) {
        this.lastInvoicedPeriod = lastInvoicedPeriod;
    }

    /** One line per billable item: quantity x product x price currency (note). */
    public String getContractDetails() {
        StringBuilder sb = new StringBuilder();
        // A newline goes before every item but the first, so an empty list gives an empty string.
        for (BillableItem item : billableItems) {
            if (sb.length() > 0) sb.append('\n');
            // Example: quantity 2, product X, price 10 and currency RON give a line shaped '2 x X
            // x 10 RON', with the numbers written as AmountFormat renders them.
            sb.append(AmountFormat.formatQuantity(item.quantity)).append(" x ").append(item.product)
                    .append(" x ").append(AmountFormat.formatAmount(item.price)).append(' ').append(item.currency);
            // The note is added in parentheses only when it is neither null nor empty.
            if (item.note != null && !item.note.isEmpty()) sb.append(" (").append(item.note).append(')');
        }
        return sb.toString();
    }
}
