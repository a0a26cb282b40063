package unnamed;

/** The kinds of cached entities. */
public enum EntityType {
    /**
     * Keys for EntityCache lookups; InvoiceDialog reads the invoiced client by CLIENT.
     */
    CLIENT,
    CURRENCY
}
