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
    /**
     * Built on the first instance() call and never reloaded.
     */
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
    /** The licence key of the restaurant features. */
    public String licenseKey;
    /** The largest cash in or out. */
    public double maxLoadAmount;
    /** The protocol flag may change on a printed order. */
    public boolean protocolAllowed;
    /** The internal code of the tips product; empty = none. */
    public String tipsProductCode;
    /** The bon folder of the fiscal printer driver. */
    public String ecrBonFolder;

    private AppSettings() {
        File file = new File(FileUtils.getAppDir(), "conf" + File.separator + "app.properties");
        // A missing or unreadable file is only logged. Every setting is then null, false or 0.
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
        // true only for "true" in any case; missing or other text gives false.
        manualDocumentNumber = Boolean.parseBoolean(get("manualDocumentNumber"));
        licenseKey = get("licenseKey");
        // A missing key gives 0. A non-numeric value throws out of the constructor, leaving
        // instance null, so the next call reads the file again.
        maxLoadAmount = get("maxLoadAmount") == null ? 0 : Double.parseDouble(get("maxLoadAmount"));
        protocolAllowed = Boolean.parseBoolean(get("protocolAllowed"));
        tipsProductCode = get("tipsProductCode");
        ecrBonFolder = get("ecrBonFolder");
    }

    /**
     * Synchronized so two threads cannot build two instances.
     */
    public static synchronized AppSettings instance() {
        if (instance == null) instance = new AppSettings();
        return instance;
    }

    public String get(String key) {
        String value = properties.getProperty(key);
        // Values are trimmed; a key present with a blank value gives "", not null.
        return value == null ? null : value.trim();
    }
}
