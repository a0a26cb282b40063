/*
 * Reads a whole bon file as UTF-8 text when built, and later turns its lines into device product
 * items through ProtocolCodec, using the decimal counts and department map given to the
 * constructor. The device's reply is put back through the setters, and outcome joins status, bon
 * and Z into one line.
 */
package ro.atreides.ecr.datecs.nativeImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;

import unnamed.AppLog;
import unnamed.BonStatus;
import unnamed.ProductItem;
import unnamed.ProtocolCodec;

/**
 * A bon file: one command line per line, and the outcome of selling it.
 */
public class Bon {
    private final File file;
    private final String source;
    private final int priceDecimals;
    private final int totalDecimals;
    private final Map<Integer, Integer> departments;
    private BonStatus casaExplain;
    private String casaBon;
    private String casaZ;

    public Bon(File file, int priceDecimals, int totalDecimals, Map<Integer, Integer> departments) throws IOException {
        this.file = file;
        // The file is read once here; later changes to it on disk do not reach source or
        // getProducts.
        this.source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        this.priceDecimals = priceDecimals;
        this.totalDecimals = totalDecimals;
        this.departments = departments;
    }

    public File getFile() {
        return file;
    }

    public String getSource() {
        return source;
    }

    /** The device items of the non-empty lines; a line the codec does not know is left out. */
    public Vector<ProductItem> getProducts() {
        Vector<ProductItem> products = new Vector<>();
        // Splits on LF or CRLF and skips blank lines; each call parses the text anew into a new
        // vector.
        for (String line : source.split("\r?\n")) {
            if (line.trim().isEmpty()) continue;
            ProductItem item = ProtocolCodec.parseCommand(line.trim(), priceDecimals, totalDecimals, departments);
            if (item != null) products.add(item);
            else AppLog.warn(this, file.getName() + ": line not understood: " + line);
        }
        return products;
    }

    public BonStatus getCasaExplain() {
        return casaExplain;
    }

    public void setCasaExplain(BonStatus status) {
        casaExplain = status;
    }

    public void setCasaBon(String casaBon) {
        this.casaBon = casaBon;
    }

    public void setCasaZ(String casaZ) {
        this.casaZ = casaZ;
    }

    /** The outcome line stored beside the bon. */
    public String outcome() {
        // casaExplain must be set first, or reading its code throws; an unset bon or Z prints as
        // null.
        return "status=" + casaExplain.code + " " + casaExplain + " bon=" + casaBon + " z=" + casaZ;
    }
}
