/*
 * Writes timestamped lines to one file per ECR. The file is opened on first use in append mode and
 * flushed after each line. Only append also adds the text to buffer; error and logError also send
 * it to the application log.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of one ECR (<appDir>/logs/ecr_<n>.log). What append writes is also kept in buffer,
 * the text of the bon being sold.
 */
public class ReceiptLog {
    /**
     * SimpleDateFormat is not thread-safe; here it is only used inside the synchronized write.
     */
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private final File file;
    private Writer out;
    public final StringBuilder buffer = new StringBuilder();
    public int zNumber = -1;
    public int bonNumber = -1;
    public String device = "";

    public ReceiptLog(int ecrNumber) {
        File dir = new File(FileUtils.getAppDir(), "logs");
        dir.mkdirs();
        file = new File(dir, "ecr_" + ecrNumber + ".log");
    }

    public synchronized void append(Object src, String text) {
        buffer.append(text).append('\n');
        write("", text);
    }

    public void debug(Object src, String text) {
        write("DEBUG ", text);
    }

    public void error(Object src, String text) {
        write("ERROR ", text);
        AppLog.error(src, text);
    }

    public void logError(Object src, Exception e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        // The whole stack trace, with its own line breaks, goes into a single timestamped entry.
        write("ERROR ", trace.toString());
        AppLog.error(src, e);
    }

    private synchronized void write(String level, String text) {
        try {
            // The writer is opened once and then kept open; append mode keeps the lines of earlier
            // runs.
            if (out == null) out = new FileWriter(file, true);
            out.write(time.format(new Date()) + " " + level + text + System.lineSeparator());
            out.flush();
        } catch (IOException e) {
            AppLog.error(this, e);
        }
    }
}
