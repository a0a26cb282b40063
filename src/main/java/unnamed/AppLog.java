/*
 * Every level method ends in write, which builds a line of time, level, thread and source name.
 * Lines other than DEBUG are printed to the console, and every line is appended to the log file.
 * The file is opened on the first write, in append mode. If opening or writing fails, the line
 * goes to the error stream instead, and a failed open is tried again on the next write.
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
 * The application log: every line goes to <appDir>/logs/app.log, INFO and above also to the console.
 */
public final class AppLog {
    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized write.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static Writer file;

    private AppLog() {
    }

    public static void debug(Object src, String msg) {
        write("DEBUG", src, msg);
    }

    public static void info(Object src, String msg) {
        write("INFO", src, msg);
    }

    public static void warn(Object src, String msg) {
        write("WARN", src, msg);
    }

    public static void error(Object src, String msg) {
        write("ERROR", src, msg);
    }

    /**
     * The whole stack trace becomes the message, so it lands in the log as one entry.
     */
    public static void error(Object src, Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        write("ERROR", src, trace.toString());
    }

    public static void fatal(Object src, String msg) {
        write("FATAL", src, msg);
    }

    private static synchronized void write(String level, Object src, String msg) {
        // A String source is used as it is and null becomes "". Any other object gives its class
        // name, so passing this names the calling class.
        String name = src instanceof String ? (String) src : src == null ? "" : src.getClass().getName();
        String line = TIME.format(new Date()) + " " + level + " [" + Thread.currentThread().getName() + "] " + name + ": " + msg;
        if (!"DEBUG".equals(level)) {
            System.out.println(line);
        }
        try {
            if (file == null) {
                File dir = new File(FileUtils.getAppDir(), "logs");
                dir.mkdirs();
                file = new FileWriter(new File(dir, "app.log"), true);
            }
            file.write(line + System.lineSeparator());
            // Flushing on each line keeps the file complete up to the last write.
            file.flush();
        } catch (IOException e) {
            System.err.println(line);
        }
    }
}
