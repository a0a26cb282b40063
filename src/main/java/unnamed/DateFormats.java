package unnamed;

import java.text.SimpleDateFormat;

/** The date formats of screens and documents. */
public final class DateFormats {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * The same object as invoiceDayFormat, so a change here changes both.
     */
    public static final SimpleDateFormat dateEntryFormat = new SimpleDateFormat("dd.MM.yyyy");
    /** Checks the text of the date pickers, so it is their format. */
    public static final SimpleDateFormat invoiceDayFormat = dateEntryFormat;
    public static final SimpleDateFormat contractDateFormat = new SimpleDateFormat("dd.MM.yyyy");
    public static final SimpleDateFormat firstInvoiceFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * SimpleDateFormat is not thread-safe; each shared instance here must be used from one thread
     * at a time.
     */
    public static final SimpleDateFormat REGISTER_DATE = new SimpleDateFormat("dd.MM.yyyy");
    public static final SimpleDateFormat PERIOD_DATE = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * The only format ordered year first.
     */
    public static final SimpleDateFormat DAY_DATE = new SimpleDateFormat("yyyy-MM-dd");

    private DateFormats() {
    }
}
