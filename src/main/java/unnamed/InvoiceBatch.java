package unnamed;

import java.util.Vector;

import ro.atreides.contracte.ContractStatus;
import ro.atreides.nomenclatura.Product;
import ro.atreides.utils.Client;

/** The unbilled periods of one contract line, with what each period bills. */
public class InvoiceBatch {
    public Vector<Invoice> periods;
    public Product product;
    public String description;
    public Client client;
    public ContractStatus status;
    /** VAT included, in RON. */
    public double unitPrice;
    /**
     * This is boxed, so it can be null, unlike unitPrice.
     */
    public Double quantity;
}
