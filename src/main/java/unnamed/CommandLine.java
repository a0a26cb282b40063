/*
 * Turns command-line options into a ConfigSource and a BonSeller, then runs two threads against
 * it: the driver's own selling thread and a daemon "console" thread reading standard input. The
 * Console is both the driver's EcrListener and the reader of standard input. When a line is
 * refused under the "ask" policy, the selling thread blocks in showMessage until the console
 * thread hands it the operator's next line through the answers queue. main waits for the selling
 * thread to end and then exits the JVM. Exit code 2 means the arguments were rejected.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The ECR driver program: sells the bon files of a folder on a fiscal printer. While it runs,
 * a line "cancel" on standard input cancels the bon in progress and "quit" stops the driver.
 */
public final class CommandLine {
    /**
     * Printed after the specific error whenever start rejects the arguments.
     */
    static final String USAGE = "usage: CommandLine --port <device | name=host=port> --ecr <id> --bons <folder>"
            + " [--baud 38400] [--skip N] [--price-decimals N] [--total-decimals N] [--forced-total true|false]"
            + " [--licence <file>] [--on-failure ask|retry|ignore|cancel]";
    /**
     * The --skip value from the last call to start, or 0 when the option is absent.
     */
    static int skipCount;
    /**
     * Stays null until start has run.
     */
    private static CommandLine instance;
    public boolean connected;
    private Date date;

    public static CommandLine getInstance() {
        return instance;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public static void main(String[] args) throws InterruptedException {
        BonSeller ecr;
        try {
            ecr = start(args, System.in);
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.err.println(USAGE);
            System.exit(2);
            return;
        }
        // Registered only after start succeeded, so ecr is never null here; it lets an interrupt
        // of the JVM shut the driver down too.
        Runtime.getRuntime().addShutdownHook(new Thread(ecr::shutdown));
        ecr.awaitStop();
        System.exit(0);
    }

    /** Starts a driver for the arguments; commands and the operator's answers are read from in. */
    static BonSeller start(String[] args, InputStream in) {
        ConfigSource config = new ConfigSource();
        int ecrId = -1;
        int skip = 0;
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) throw new IllegalArgumentException("missing value for " + args[i]);
            String value = args[i + 1];
            try {
                switch (args[i]) {
                    case "--port": config.portName = value; break;
                    case "--ecr": ecrId = Integer.parseInt(value); break;
                    case "--bons": config.bonFolder = new File(value); break;
                    // valueOf keeps the Integer type of baud, whose null means the default rate.
                    case "--baud": config.baud = Integer.valueOf(value); break;
                    case "--skip": skip = Integer.parseInt(value); break;
                    case "--price-decimals": config.priceDecimals = Integer.parseInt(value); break;
                    case "--total-decimals": config.totalDecimals = Integer.parseInt(value); break;
                    // parseBoolean never fails: any text other than "true" (in any case) gives
                    // false.
                    case "--forced-total": config.forcedTotal = Boolean.parseBoolean(value); break;
                    case "--licence": config.licenceFile = value; break;
                    case "--on-failure": config.onLineFailure = value; break;
                    default: throw new IllegalArgumentException("unknown option " + args[i]);
                }
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not a number for " + args[i] + ": " + value);
            }
        }
        // ecrId stays -1 without --ecr, so a missing or negative id is refused here together with
        // a missing port or folder.
        if (config.portName == null || ecrId < 0 || config.bonFolder == null || !config.bonFolder.isDirectory()) {
            throw new IllegalArgumentException("--port, --ecr and an existing --bons folder are required");
        }
        skipCount = skip;
        instance = new CommandLine();
        BonSeller ecr = new BonSeller(new Vector(), ecrId, new Vector<ProductItem>(), false, config);
        Console console = new Console(config.onLineFailure, in, ecr);
        // The listener is set before any thread starts, so no refused line can reach the default
        // listener.
        ecr.setListener(console);
        ecr.setForcedTotal(config.forcedTotal);
        Thread commands = new Thread(console, "console");
        // Daemon, so a console blocked in readLine does not keep the JVM alive after main's
        // System.exit.
        commands.setDaemon(true);
        commands.start();
        // Connects and starts the selling thread; if the connection fails the driver shuts itself
        // down, and awaitStop returns once that thread ends.
        ecr.start();
        return ecr;
    }

    /** The operator at the console: answers for refused lines, and the cancel and quit commands. */
    static final class Console implements EcrListener, Runnable {
        private final String policy;
        private final BufferedReader in;
        private final EcrControl ecr;
        /**
         * The handoff from the console thread to the selling thread waiting in showMessage.
         */
        private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        /**
         * Written by the selling thread and read by the console thread, hence volatile; while it
         * is true every input line is taken as an answer, not a command.
         */
        volatile boolean asking;

        Console(String policy, InputStream in, EcrControl ecr) {
            this.policy = policy;
            this.in = new BufferedReader(new InputStreamReader(in));
            this.ecr = ecr;
        }

        @Override
        public int showMessage(String description) {
            System.out.println("The fiscal printer did not print: " + description);
            String answer = policy;
            if ("ask".equals(policy)) {
                System.out.println("r = retry the line, i = ignore the line, c = cancel the bon");
                asking = true;
                try {
                    answer = answers.take();
                } catch (InterruptedException e) {
                    answer = "r";
                } finally {
                    asking = false;
                }
            }
            return answer.startsWith("c") ? 1 : answer.startsWith("i") ? 2 : 0;
        }

        @Override
        public void run() {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.equals("quit")) {
                        ecr.shutdown();
                        // a pending question is answered retry, which finds the driver stopped
                        answers.add(line);
                    } else if (asking) answers.add(line);
                    else if (line.equals("cancel")) ecr.requestCancel();
                    else if (!line.isEmpty()) System.out.println("commands: cancel, quit");
                }
            } catch (IOException e) {
                AppLog.error(this, e);
            }
        }
    }
}
