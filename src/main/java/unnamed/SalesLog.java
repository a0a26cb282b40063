/*
 * Appends one entry per bon to one sales file per ECR. Each entry is a header line with the date,
 * device, Z number and bon number, followed by the bon text. begin sets the file and has to run
 * before record.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The sales journal of an ECR (<appDir>/logs/sales_<n>.log): one entry per bon.
 */
public final class SalesLog {
    private static File file;

    private SalesLog() {
    }

    public static synchronized void begin(int ecrNumber) {
        File dir = new File(FileUtils.getAppDir(), "logs");
        dir.mkdirs();
        file = new File(dir, "sales_" + ecrNumber + ".log");
    }

    public static synchronized void record(String text, int zNumber, int bonNumber, Date date, String device) {
        // The file is opened in append mode and closed after each entry, so entries from earlier
        // runs are kept.
        try (FileWriter out = new FileWriter(file, true)) {
            out.write("=== " + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(date) + " " + device
                    + " Z " + zNumber + " BON " + bonNumber + System.lineSeparator());
            out.write(text + System.lineSeparator());
        } catch (IOException e) {
            AppLog.error(SalesLog.class.getName(), e);
        }
    }
}
