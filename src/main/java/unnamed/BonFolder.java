package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import ro.atreides.ecr.datecs.nativeImpl.Bon;

/**
 * The bon folder: each file is a bon; its outcome is written beside it as <name>.out. A bon is
 * handed out once a run, oldest first; files added while the driver runs are sold too.
 */
public class BonFolder {
    private final ConfigSource config;
    private final Set<String> handedOut = new HashSet<>();
    /**
     * Volatile so close called from another thread is seen by the polling loop.
     */
    private volatile boolean closed;

    public BonFolder(ConfigSource config) {
        this.config = config;
    }

    /** Waits for the next bon that has no outcome yet. */
    public Bon next() throws EcrClosedException {
        while (true) {
            if (closed) throw new EcrClosedException();
            // Skips hidden files, outcome files and bons that already have an outcome, so bons
            // finished in an earlier run are not sold again.
            File[] files = config.bonFolder.listFiles(f -> f.isFile() && !f.getName().startsWith(".")
                    && !f.getName().endsWith(".out") && !new File(f.getPath() + ".out").exists());
            if (files != null) {
                // Oldest modification time first; the name breaks ties so the order is stable.
                Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
                for (File f : files) {
                    synchronized (handedOut) {
                        // add is false for a name already handed out this run, so a bon whose .out
                        // is not yet written is not given out twice.
                        if (!handedOut.add(f.getName())) continue;
                    }
                    try {
                        // A bon that cannot be read is logged and stays in handedOut, so it is not
                        // tried again this run.
                        return new Bon(f, config.priceDecimals, config.totalDecimals, config.departments);
                    } catch (IOException e) {
                        AppLog.error(this, e);
                    }
                }
            }
            try {
                // Polls every 300 ms; close takes effect at the next pass.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // Interrupting the waiting thread ends it the same way close does.
                throw new EcrClosedException();
            }
        }
    }

    public void complete(Bon bon) {
        synchronized (handedOut) {
            handedOut.add(bon.getFile().getName());
        }
    }

    public void store(Bon bon) {
        try {
            // The .out file marks the bon done across runs; if writing it fails, the bon is handed
            // out again in the next run.
            Files.write(new File(bon.getFile().getPath() + ".out").toPath(),
                    (bon.outcome() + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.error(this, e);
        }
    }

    public void close() {
        closed = true;
    }
}
