/*
 * Stand-in for a fiscal printer (a device): a simulator that speaks the ECR driver's protocol on
 * 127.0.0.1 (TCP) and, when given a path, on a tty (e.g. one end of a socat pty pair).
 *
 *   java sim.EcrSimulator <port> [--tty /dev/pts/N] [--refuse <text>]
 *
 * It keeps a command counter, the receipt number, the Z number and the open receipt's total,
 * answers every status request (0x05), and applies each command frame (0x0A text 0x0D CRC16),
 * answering with its status and result code. A frame containing the --refuse text is refused.
 */
package sim;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channels;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import unnamed.Crc16;

public class EcrSimulator {
    public volatile String refuse;
    /** Every command applied, in order, as printed. */
    public final List<String> journal = new Vector<>();
    public int seq;
    public int bon;
    public int z;
    public double total;
    private double paid;
    public boolean receiptOpen;
    public boolean keyboardLocked;
    private ServerSocket server;

    public static void main(String[] args) throws IOException, InterruptedException {
        EcrSimulator sim = new EcrSimulator();
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--refuse")) sim.refuse = args[i + 1];
            if (args[i].equals("--tty")) sim.serveTty(args[i + 1]);
        }
        int port = sim.listen(Integer.parseInt(args[0]));
        System.out.println("Fiscal printer simulator on 127.0.0.1:" + port);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Listens on 127.0.0.1 (0 = any free port) and returns the port. */
    public int listen(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.setTcpNoDelay(true);
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (IOException e) {
                    // connection closed: wait for the next one
                }
            }
        }, "simulator");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    public void serveTty(String path) throws IOException {
        RandomAccessFile tty = new RandomAccessFile(path, "rw");
        Thread t = new Thread(() -> {
            try {
                serve(Channels.newInputStream(tty.getChannel()), Channels.newOutputStream(tty.getChannel()));
            } catch (IOException e) {
                System.out.println("tty closed: " + e.getMessage());
            }
        }, "simulator tty");
        t.setDaemon(true);
        t.start();
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        for (int b; (b = in.read()) >= 0; ) {
            if (b == 0x05) reply(out, 0);
            if (b != 0x0A) continue;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            while ((b = in.read()) >= 0 && b != 0x0D) frame.write(b);
            frame.write(0x0D);
            int crc = (in.read() << 8) | in.read();
            byte[] text = frame.toByteArray();
            boolean crcOk = (Crc16.compute(text, text.length) & 0xFFFF) == crc;
            reply(out, crcOk ? apply(new String(text, 0, text.length - 1, "ISO-8859-1")) : 1);
        }
    }

    private synchronized void reply(OutputStream out, int rc) throws IOException {
        String text = String.format(Locale.ROOT, "%06d;%d;A;%s;;%d;%.2f;;%d;", seq, rc, receiptOpen ? "R" : "", bon, total, z);
        byte[] msg = (text + "\r").getBytes("ISO-8859-1");
        short crc = Crc16.compute(msg, msg.length);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x0A);
        frame.write(msg);
        frame.write(crc >> 8);
        frame.write(crc);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Applies a command and returns its result code: 0 accepted, 1 refused (nothing changed). */
    public synchronized int apply(String cmd) {
        if (refuse != null && cmd.contains(refuse)) return 1;
        String[] f = cmd.split(";", -1);
        try {
            switch (f[0]) {
                case "L":
                    double price = Double.parseDouble(f[3]);
                    double qty = Double.parseDouble(f[4]);
                    if (!receiptOpen) {
                        bon++;
                        receiptOpen = true;
                        total = 0;
                        paid = 0;
                    }
                    total += Math.round(price * qty * 100) / 100.0;
                    break;
                case "C":
                    if (!receiptOpen || !(f[1].equals("1") || f[1].equals("0"))) return 1;
                    double change = Math.round(total * Double.parseDouble(f[2])) / 100.0;
                    total += f[1].equals("1") ? -change : change;
                    break;
                case "E":
                    if (f[1].equals("8")) break;
                    if (receiptOpen) {
                        paid += f[2].isEmpty() ? total - paid : Double.parseDouble(f[2]);
                        if (paid >= total - 0.005) {
                            receiptOpen = false;
                            total = 0;
                        }
                    }
                    break;
                case "A":
                    if (receiptOpen) return 1;
                    if (f[3].equals("Z")) z++;
                    else if (!f[3].equals("X")) return 1;
                    break;
                case "H":
                case "F":
                    keyboardLocked = f[0].equals("H");
                    break;
                case "X":
                case "I":
                    break;
                default:
                    return 1;
            }
        } catch (RuntimeException e) {
            return 1;
        }
        seq++;
        journal.add(cmd);
        System.out.println("PRINT " + cmd);
        return 0;
    }
}
