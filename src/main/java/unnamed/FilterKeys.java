package unnamed;

/** Keys of the search filters. */
public final class FilterKeys {
    /**
     * Used as text, so changing this value changes the key that filters are stored under.
     */
    public static final String CONTRACT_STATUS = "ContractStatus";

    private FilterKeys() {
    }
}
