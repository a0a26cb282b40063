/*
 * Runs one fiscal-printer connection: start picks a SocketDriver when the port name contains '='
 * and a SerialDriver otherwise, then connects. It then starts a daemon reader thread that fills
 * the InputBuffer and a worker thread running the subclass's sellLoop. The subclass writes through
 * send and setPhase and reads parsed replies through waitForMessage, which waits on the buffer the
 * reader fills. start must run before these, because it creates the driver and the output. The
 * stopped flag ends the reader loop and blocks later reconnects, and shutdown closes the streams.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Vector;

import ro.atreides.ecr.datecs.nativeImpl.Bon;

/**
 * The running ECR driver: the connection to the device, the reader of its replies, the bon
 * queue, and the thread that sells the bons (sellLoop).
 */
public abstract class EcrBase implements ReceiptCallback {
    /**
     * True only while a connection is up and the driver is not stopped; volatile because the
     * selling thread reads it.
     */
    protected volatile boolean open;
    protected int ecrNumber;
    protected Vector lines;
    protected Vector<ProductItem> items;
    protected boolean strictMode;
    protected final ConfigSource config;
    protected final BonFolder bonQueue;
    protected final BonFolder bonStore;
    protected final ReceiptLog receiptLog;
    protected final LicenseState license;
    /**
     * Until setListener is called every refused line is answered 0, which means retry.
     */
    protected EcrListener listener = description -> 0;
    protected final InputBuffer inputBuffer = new InputBuffer();
    protected BaseDriver driver;
    private LoggingOutput out;
    /**
     * Once set by shutdown it is never cleared.
     */
    private volatile boolean stopped;
    private Thread worker;
    private Thread reader;
    /**
     * The bon given to the previous recordBon call.
     */
    private Bon recorded;

    protected EcrBase(Vector lines, int ecrNumber, Vector<ProductItem> items, boolean strictMode, ConfigSource config) {
        this.lines = lines;
        this.ecrNumber = ecrNumber;
        this.items = items;
        this.strictMode = strictMode;
        this.config = config;
        this.receiptLog = new ReceiptLog(ecrNumber);
        this.license = new LicenseState(config.licenceFile);
        this.bonQueue = new BonFolder(config);
        // The same BonFolder object as bonQueue, so closing one closes both.
        this.bonStore = bonQueue;
    }

    protected abstract void sellLoop();

    /** Connects to the device and starts selling; without a connection the driver closes. */
    public synchronized void start() {
        String port = config.portName;
        driver = port.indexOf('=') >= 0 ? new SocketDriver(port, this, ecrNumber)
                : new SerialDriver(port, config.baud, this, ecrNumber);
        receiptLog.device = driver.getDescription();
        connect();
        reader = new Thread(this::readLoop, "ECR " + ecrNumber + " reader");
        reader.setDaemon(true);
        reader.start();
        worker = new Thread(this::sellLoop, "ECR " + ecrNumber);
        worker.start();
        if (!open) {
            AppLog.error(this, "ECR " + ecrNumber + ": cannot connect to " + port);
            shutdown();
        }
    }

    /** Waits until the selling thread ends. */
    public void awaitStop() throws InterruptedException {
        worker.join();
    }

    /**
     * Each successful open wraps the new output stream in a fresh LoggingOutput. Pending input is
     * dropped so bytes from the old connection cannot form part of a frame. open stays false if
     * shutdown happened meanwhile.
     */
    private boolean connect() {
        boolean ok = driver.openPort();
        if (ok) out = new LoggingOutput(driver.outputStream, (byte) 0);
        if (ok) out.listener = receiptLog;
        inputBuffer.clear();
        open = ok && !stopped;
        driver.logger.connected(ok);
        return ok;
    }

    /**
     * Synchronized like shutdown and start, so a reconnect cannot reopen the port in the middle of
     * a shutdown.
     */
    protected synchronized boolean reconnect(boolean interactive) {
        if (stopped) return false;
        receiptLog.append(this, "RECONNECTING");
        return connect();
    }

    /**
     * The input stream is fetched again on each pass, so a stream opened by a reconnect is picked
     * up. No stream or no data waits 50 ms, a read error waits 100 ms, and a socket timeout
     * retries at once, until stopped.
     */
    private void readLoop() {
        byte[] buf = new byte[512];
        while (!stopped) {
            InputStream in = driver.inputStream;
            try {
                int n = in == null ? -1 : in.read(buf);
                if (n > 0) inputBuffer.add(buf, n);
                else Thread.sleep(50);
            } catch (SocketTimeoutException e) {
                // no data for a while: read again
            } catch (IOException | InterruptedException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    protected void send(byte[] frame) {
        out.writeBytes(frame);
    }

    /** The next reply frame, or an empty (invalid) message when none comes within ms. */
    protected EcrMessage waitForMessage(int ms) {
        byte[] text = inputBuffer.takeFrame(ms);
        if (text == null) return new EcrMessage(new byte[0]);
        return ProtocolCodec.parseResponse(new ByteText(text));
    }

    /**
     * One byte is written; if that write fails, the driver reconnects once and writes again before
     * giving up with EcrClosedException.
     */
    protected void setPhase(LockPhase phase) throws EcrClosedException {
        if (!open) throw new EcrClosedException();
        byte[] signal = {phase.code};
        if (!out.writeBytes(signal) && !(reconnect(false) && out.writeBytes(signal))) {
            throw new EcrClosedException();
        }
    }

    /**
     * Logs the outcome of a bon; once a sale attempt is over, its receipt number is reported (a sold
     * bon is first recorded before its last line is sent, and again after the sale).
     */
    protected void recordBon(BonStatus status, Bon bon, int casaBon, int casaZ) {
        String text = "ECR " + ecrNumber + " : " + bon.getFile().getName() + " -> " + bon.outcome();
        AppLog.info(this, text);
        receiptLog.append(this, text);
        if (status != BonStatus.BON_SKIPPED_BECAUSE_CMDLINE_PARAM && (status != BonStatus.BON_SELLED_NORMALLY || bon == recorded)) {
            driver.logger.addFeedbackWithNrBon(bon.getFile().getName(), casaBon, -1, false, 0, new Vector<>(), false);
        }
        recorded = bon;
    }

    /**
     * Repeated calls do nothing. Closing the streams also wakes a reader blocked in read.
     */
    public synchronized void shutdown() {
        if (stopped) return;
        stopped = true;
        open = false;
        bonQueue.close();
        try {
            if (driver != null && driver.inputStream != null) driver.inputStream.close();
            if (driver != null && driver.outputStream != null) driver.outputStream.close();
        } catch (IOException e) {
            AppLog.error(this, e);
        }
        if (driver != null) {
            driver.close();
            driver.logger.connected(false);
        }
        AppLog.info(this, "ECR " + ecrNumber + " : driver stopped");
    }

    public Vector<ProductItem> getItems() {
        return items;
    }

    public void addItem(ProductItem item) {
        items.add(item);
    }

    public void setLines(Vector<String> lines) {
        this.lines = lines;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /** Drops pending input and connects again. */
    public void reset() {
        inputBuffer.clear();
        reconnect(false);
    }

    /** The amount in the index-th ';' field of text; source names the caller in the log. */
    public double readAmount(String text, int index, String source) {
        try {
            return TextUtils.parseAmount(TextUtils.split(text, ';').get(index));
        } catch (RuntimeException e) {
            AppLog.warn(source, "no amount in field " + index + " of " + text);
            throw e;
        }
    }

    public void setListener(EcrListener listener) {
        this.listener = listener;
    }

    /**
     * The listener's answer is ignored here.
     */
    public void showMessage(String message) {
        listener.showMessage(message);
    }

    public void flush() {
        out.writeBytes(null);
    }

    /** Text the device can print: upper case, Romanian letters without diacritics. */
    public String formatText(String text) {
        String plain = text.toUpperCase().replace('Ă', 'A').replace('Â', 'A').replace('Î', 'I')
                .replace('Ș', 'S').replace('Ş', 'S').replace('Ț', 'T').replace('Ţ', 'T');
        return plain.replaceAll("[^\\x20-\\x7E]", "?");
    }

    @Override
    public void onFeedback(int receiptNumber, int amount, int third, String orderKey, int flag, int speed) {
        AppLog.info(this, "ECR " + ecrNumber + " : " + orderKey + " printed as receipt " + receiptNumber);
    }

    @Override
    public void onAsymmetricFeedback(String orderKey) {
        AppLog.info(this, "ECR " + ecrNumber + " : " + orderKey + " printed");
    }

    @Override
    public boolean askUser(String message) {
        // True only for answer 0, retry; cancel and ignore both give false.
        return listener.showMessage(message) == 0;
    }

    @Override
    public void notifyUser(String message) {
        AppLog.warn(this, message);
    }

    /** The bytes received from the device, cut into reply frames: 0x0A, text, 0x0D, 2 CRC bytes. */
    protected static final class InputBuffer {
        private byte[] data = new byte[1024];
        private int count;

        synchronized void add(byte[] buf, int n) {
            // Grows to at least double the size, so repeated small reads do not copy on every add.
            if (count + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, count + n));
            System.arraycopy(buf, 0, data, count, n);
            count += n;
            notifyAll();
        }

        public synchronized int available() {
            return count;
        }

        public synchronized void clear() {
            count = 0;
        }

        /**
         * Bytes before the first 0x0A are dropped, and everything is dropped when no 0x0A is
         * present. A frame is returned only when a 0x0D follows and two more bytes have arrived.
         * Example: junk, 0x0A, 'O', 'K', 0x0D, c1, c2 drops the junk, finds cr = 3, needs count 6,
         * returns "OK" and removes all six bytes. The two trailing bytes are not checked here. A
         * deadline reached or an interrupt gives null.
         */
        synchronized byte[] takeFrame(long ms) {
            long deadline = System.currentTimeMillis() + ms;
            while (true) {
                int lf = indexOf((byte) 0x0A, 0);
                if (lf < 0) count = 0;
                else if (lf > 0) remove(lf);
                int cr = count > 0 ? indexOf((byte) 0x0D, 1) : -1;
                if (cr > 0 && count >= cr + 3) {
                    byte[] text = Arrays.copyOfRange(data, 1, cr);
                    remove(cr + 3);
                    return text;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) return null;
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }

        private int indexOf(byte b, int from) {
            for (int i = from; i < count; i++) {
                if (data[i] == b) return i;
            }
            return -1;
        }

        private void remove(int n) {
            System.arraycopy(data, n, data, 0, count - n);
            count -= n;
        }
    }
}
