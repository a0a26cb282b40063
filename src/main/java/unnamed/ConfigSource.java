package unnamed;

import java.io.File;
import java.util.Map;

/**
 * The settings of one ECR driver.
 */
public class ConfigSource {
    /** A serial device, or "name=host=port" for a TCP connection. */
    public String portName;
    /** null = 38400. */
    public Integer baud;
    /** Implied decimals of the prices and of the payment amounts in the bon lines. */
    public int priceDecimals;
    public int totalDecimals;
    public Map<Integer, Integer> departments;
    public File bonFolder;
    public String licenceFile;
    /**
     * Defaults to true. --forced-total sets it with Boolean.parseBoolean, so any value other than
     * "true" turns it off.
     */
    public boolean forcedTotal = true;
    /** What the console answers for a line the device refuses: retry, ignore, cancel or ask. */
    public String onLineFailure = "ask";
}
