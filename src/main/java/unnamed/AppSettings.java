package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the program, read once from <appDir>/conf/app.properties; keys are named after
 * the fields. Other keys (the printers, say) are read with get.
 */
public final class AppSettings {
    private static AppSettings instance;
    private final Properties properties = new Properties();
    public String dbUrl;
    public String dbUser;
    public String dbPassword;
    /** The command that prints a file: it gets the printer name and the file as its last arguments. */
    public String printCommand;
    /** A scanned code made of this prefix and a stock id. */
    public String stockBarcodePrefix;
    /** A scanned code made of this prefix and a product's internal code. */
    public String internalCodePrefix;
    /** Stock documents are numbered by hand instead of from the register. */
    public boolean manualDocumentNumber;

    private AppSettings() {
        File file = new File(FileUtils.getAppDir(), "conf" + File.separator + "app.properties");
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            AppLog.error(this, e);
        }
        dbUrl = get("dbUrl");
        dbUser = get("dbUser");
        dbPassword = get("dbPassword");
        printCommand = get("printCommand");
        stockBarcodePrefix = get("stockBarcodePrefix");
        internalCodePrefix = get("internalCodePrefix");
        manualDocumentNumber = Boolean.parseBoolean(get("manualDocumentNumber"));
    }

    public static synchronized AppSettings instance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public String get(String key) {
        String value = properties.getProperty(key);
        return value == null ? null : value.trim();
    }
}
