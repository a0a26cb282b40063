/*
 * Starts the receipt printer driver through CommandLine against a simulated fiscal device over
 * TCP. It writes bon files into a temporary folder and reads each result from the matching .out
 * file. The simulator's journal records every command the device got, so the tests compare it line
 * by line. A piped stream feeds console lines to the driver, and the simulator's refuse field
 * makes it reject one product so that failure handling can be checked.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sim.EcrSimulator;

/** The ECR driver program as CommandLine starts it, against the fiscal printer simulator. */
class EcrDriverTest {
    /**
     * A sale of two Paine at 2.50; the device prints the name in capitals, padded.
     */
    static final String SALE = "S,1,______,_,__;Paine;2.50;2;1;1;1;";
    @TempDir
    Path bons;
    EcrSimulator device = new EcrSimulator();
    PipedOutputStream console = new PipedOutputStream();
    BonSeller ecr;

    int port;
    /**
     * Seconds of age for the next bon, counting down so that each later bon looks newer.
     */
    long age = 100;

    @BeforeEach
    void startDevice() throws IOException {
        // Port 0 lets the simulator take a free port, which start then passes to the driver.
        port = device.listen(0);
    }

    @AfterEach
    void stop() throws Exception {
        if (ecr != null) ecr.shutdown();
        device.close();
    }

    BonSeller start(String... options) throws IOException {
        // The device on TCP at the simulator's port, --ecr 1, and bons read from the temporary
        // folder; extra options follow.
        List<String> args = new ArrayList<>(Arrays.asList("--port", "tcp=127.0.0.1=" + port, "--ecr", "1", "--bons", bons.toString()));
        args.addAll(Arrays.asList(options));
        ecr = CommandLine.start(args.toArray(new String[0]), new PipedInputStream(console));
        return ecr;
    }

    void bon(String name, String... lines) throws IOException {
        Files.write(bons.resolve(name), String.join("\n", lines).getBytes());
        // Backdates the file by age seconds, then lowers age, so bons sort by when the test writes
        // them: b2 at 100 s ago comes before b1 at 99 s.
        new File(bons.toFile(), name).setLastModified(System.currentTimeMillis() - 1000 * age--);
    }

    /**
     * Waits up to 400 x 50 ms, 20 s in all, for name.out, then 300 ms more so the file is fully
     * written, and returns its trimmed text.
     */
    String outcome(String name) throws Exception {
        File out = bons.resolve(name + ".out").toFile();
        for (int i = 0; i < 400 && !out.exists(); i++) Thread.sleep(50);
        Thread.sleep(300);
        return new String(Files.readAllBytes(out.toPath())).trim();
    }

    void type(String line) throws IOException {
        console.write((line + "\n").getBytes());
        console.flush();
    }

    @Test
    void sellsEveryBonOldestFirstIncludingBonsAddedWhileRunning() throws Exception {
        bon("b2", "S,1,______,_,__;Lapte;5.00;1;1;1;1;", "", "T;1;5.00");
        bon("b1", SALE, "T");
        start();
        // Each result gives status, reason, receipt number and Z number: b2 is oldest, so it gets
        // receipt 1, and b3, added while the driver runs, gets 3.
        assertEquals("status=1 BON_SELLED_NORMALLY bon=1 z=0", outcome("b2"));
        assertEquals("status=1 BON_SELLED_NORMALLY bon=2 z=0", outcome("b1"));
        bon("b3", SALE);
        assertEquals("status=1 BON_SELLED_NORMALLY bon=3 z=0", outcome("b3"));
        assertEquals("L;1;LAPTE                 ;5.00;1.000;1;1;1;0;0;", device.journal.get(0));
        assertEquals(0.0, device.total);
        // The sales log records each bon's lines with its Z and receipt numbers.
        String sales = new String(Files.readAllBytes(new File(FileUtils.getAppDir(), "logs/sales_1.log").toPath()));
        assertTrue(sales.contains("Z 0 BON 2") && sales.contains("T;1;5.00"), sales);
    }

    @Test
    void skipsTheFirstBons() throws Exception {
        bon("a1", SALE, "T");
        bon("a2", SALE, "T");
        start("--skip", "1");
        // --skip 1 passes over the oldest bon with status 4 and no receipt or Z number.
        assertEquals("status=4 BON_SKIPPED_BECAUSE_CMDLINE_PARAM bon=-1 z=-1", outcome("a1"));
        assertEquals("status=1 BON_SELLED_NORMALLY bon=1 z=0", outcome("a2"));
    }

    @Test
    void refusedLineCancelledByTheOperatorIsReversedAtTheSalePrice() throws Exception {
        device.refuse = "LAPTE";
        // --price-decimals 2 reads 250 as 2.50.
        bon("c1", "S,1,______,_,__;Paine;250;2;1;1;1;", "S,1,______,_,__;Lapte;500;1;1;1;1;", "T");
        start("--price-decimals", "2");
        while (!((CommandLine.Console) ecr.listener).asking) Thread.sleep(100);
        type("c");
        outcome("c1");
        // Cancelling reverses the lines already sold at their sale price, -2.000 of Paine, then
        // closes the receipt.
        assertEquals(Arrays.asList("L;1;PAINE                 ;2.50;2.000;1;1;1;0;0;",
                "L;1;PAINE                 ;2.50;-2.000;1;1;1;0;0;", "E;0;;;;;"), device.journal);
        assertFalse(device.receiptOpen);
    }

    @Test
    void quitWhileTheOperatorIsAskedStopsTheDriver() throws Exception {
        device.refuse = "PAINE";
        bon("q1", SALE, "T");
        start();
        while (!((CommandLine.Console) ecr.listener).asking) Thread.sleep(100);
        type("quit");
        // Quitting during the question must stop the driver within 20 s and drop the device
        // connection.
        assertTimeoutPreemptively(Duration.ofSeconds(20), ecr::awaitStop);
        assertFalse(CommandLine.getInstance().connected);
    }

    @Test
    void ignoredLineLetsTheRestOfTheBonSell() throws Exception {
        device.refuse = "LAPTE";
        bon("i1", "S,1,______,_,__;Lapte;5.00;1;1;1;1;", SALE, "T");
        start("--on-failure", "ignore");
        outcome("i1");
        // --on-failure ignore drops the refused Lapte line and sells the rest of the bon.
        assertEquals(Arrays.asList("L;1;PAINE                 ;2.50;2.000;1;1;1;0;0;", "E;0;;;;;", "E;0;;;;;"), device.journal);
    }

    @Test
    void cancelAndQuitCommandsFromTheConsole() throws Exception {
        start();
        assertTrue(CommandLine.getInstance().connected);
        // After cancel, within two seconds a new bon gets no outcome and nothing reaches the
        // device; a later bon is then sold as receipt 1.
        type("cancel");
        Thread.sleep(300);
        bon("d1", SALE, "T");
        Thread.sleep(2000);
        assertFalse(bons.resolve("d1.out").toFile().exists());
        assertTrue(device.journal.isEmpty());
        bon("d2", SALE, "T");
        assertEquals("status=1 BON_SELLED_NORMALLY bon=1 z=0", outcome("d2"));
        String log = new String(Files.readAllBytes(new File(FileUtils.getAppDir(), "logs/app.log").toPath()));
        // The application log names the bon and its receipt.
        assertTrue(log.contains("d2 printed as receipt 1"));
        type("quit");
        ecr.awaitStop();
        assertFalse(CommandLine.getInstance().connected);
    }

    @Test
    void everyCommandKindReachesTheDevice() throws Exception {
        bon("e1", "K;ro123", "P;multumim;reveniti", "S,1,______,_,__;Paine;250;2;1;1;1;", "S,1,______,_,__;Apa;-300;1;1;1;1;",
                "S,1,______,_,__;Suc;600;1;1;1;1;", "C;1;10;", "T;1;5.00", "T", "T;8", "D", "X", "Z;1", "A;;;Z;;;", "I;1;5.00", "H", "F");
        start("--price-decimals", "2", "--forced-total", "false");
        // Each bon line reaches the device in order; a negative price such as Apa -300 prints as
        // 3.00 with quantity -1.000.
        assertEquals("status=1 BON_SELLED_NORMALLY bon=1 z=2", outcome("e1"));
        assertEquals(Arrays.asList("X;CUI: RO123;", "X;MULTUMIM;REVENITI", "L;1;PAINE                 ;2.50;2.000;1;1;1;0;0;",
                "L;1;APA                   ;3.00;-1.000;1;1;1;0;0;", "L;1;SUC                   ;6.00;1.000;1;1;1;0;0;",
                "C;1;10;", "E;1;5.00;;;;", "E;0;;;;;", "E;8;;;;;", "E;8;;;;;", "A;;;X;;;", "A;;;Z;;;", "A;;;Z;;;",
                "I;1;5.00", "H;;;;;;", "F;;;;;;"), device.journal);
    }

    @Test
    void leftoverReceiptIsClosedBeforeTheBonAndTheTotalForcedAfterIt() throws Exception {
        // An open receipt left on the device is closed with E;0 before the bon, and the bon, which
        // has no T line, is closed the same way after it.
        device.apply("L;1;X;1.00;1.000;1;1;1;0;0;");
        bon("f1", SALE);
        start();
        outcome("f1");
        assertEquals(Arrays.asList("L;1;X;1.00;1.000;1;1;1;0;0;", "E;0;;;;;", "L;1;PAINE                 ;2.50;2.000;1;1;1;0;0;",
                "E;0;;;;;"), device.journal);
    }

    @Test
    void loadedLicenceThatIsNotValidPrintsNoLicenceInsteadOfTheBon() throws Exception {
        File licence = File.createTempFile("licence", ".txt");
        Files.write(licence.toPath(), "some-key\n".getBytes());
        bon("g1", SALE, "T");
        // A licence that loads but is not valid gives status 2, receipt 0 and a printed no-licence
        // notice in place of the sale.
        start("--licence", licence.getPath());
        assertEquals("status=2 BON_IN_QUEUE_WHEN_DRIVER_STARTED bon=0 z=0", outcome("g1"));
        assertEquals(Arrays.asList("X;----------------;NO LICENSE;----------------;RECEIPTAPP.EXAMPLE;----------------;",
                "E;0;;;;;"), device.journal);
        licence.delete();
    }

    @Test
    void sellsOverASerialPort() throws Exception {
        // Runs only where socat exists and /dev is writable; socat links two pseudo terminals,
        // with the driver taking one name and the simulator the other.
        assumeTrue(new File("/usr/bin/socat").exists() && new File("/dev").canWrite());
        String tty = "/dev/ttyUSB97";
        File sim = new File(bons.toFile().getParentFile(), "simtty" + System.nanoTime());
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "pty,raw,echo=0,link=" + sim).start();
        try {
            for (int i = 0; i < 100 && !sim.exists(); i++) Thread.sleep(50);
            device.serveTty(sim.getPath());
            bon("h1", SALE, "T");
            ecr = CommandLine.start(new String[] {"--port", tty, "--ecr", "3", "--bons", bons.toString()}, new PipedInputStream(console));
            assertEquals("status=1 BON_SELLED_NORMALLY bon=1 z=0", outcome("h1"));
            assertEquals("L;1;PAINE                 ;2.50;2.000;1;1;1;0;0;", device.journal.get(0));
            ecr.shutdown();
            // After shutdown the serial port is no longer owned.
            assertFalse(purejavacomm.CommPortIdentifier.getPortIdentifier(tty).isCurrentlyOwned());
        } finally {
            // Shuts down again in case an assertion failed before the first shutdown.
            ecr.shutdown();
            socat.destroy();
        }
    }
}
