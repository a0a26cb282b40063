/*
 * Checks ProtocolCodec and Crc16, the encoding of commands into fiscal device frames and the
 * decoding of the device's replies. parseCommand returns a ProductItem holding the framed bytes,
 * or null for input it rejects. parseResponse turns a reply into an EcrMessage, and
 * buildProductLines derives storno lines from sold items.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The frame and reply rules the driver rests on. */
class ProtocolCodecTest {
    @Test
    void frameIsLineFeedTextCarriageReturnAndBigEndianCrc() {
        // Pins the checksum of the nine ASCII digits, so a change to the CRC routine shows up
        // here.
        assertEquals((short) 0x29B1, Crc16.compute("123456789".getBytes(), 9));
        // A bare H is padded to "H;;;;;;\r". The frame is a line feed, those 8 bytes, then the CRC
        // of the text high byte first, so 1 + 8 + 2 = 11 bytes.
        byte[] frame = ProtocolCodec.parseCommand("H", 0, 0, null).rawMessage;
        byte[] text = "H;;;;;;\r".getBytes();
        short crc = Crc16.compute(text, text.length);
        assertEquals(11, frame.length);
        assertEquals(0x0A, frame[0]);
        assertArrayEquals(text, Arrays.copyOfRange(frame, 1, 9));
        assertEquals((byte) (crc >> 8), frame[9]);
        assertEquals((byte) crc, frame[10]);
    }

    @Test
    void salesLineAmountsAreDotDecimalsWhateverTheLocale() {
        Locale before = Locale.getDefault();
        // The ro-RO locale would format 1234.5 with a comma, yet the encoded line must use dots;
        // the old default is restored in finally.
        Locale.setDefault(new Locale("ro", "RO"));
        try {
            ProductItem item = ProtocolCodec.parseCommand("S,1,______,_,__;Paine;1234.5;0.5;1;1;1;", 0, 0, null);
            // The name is upper-cased and padded to a fixed width, the price gets two decimals and
            // the quantity three. The two trailing CRC bytes are left out of the comparison.
            assertEquals("\nL;1;PAINE                 ;1234.50;0.500;1;1;1;0;0;\r", new String(item.rawMessage, 0, item.rawMessage.length - 2));
            byte[] pay = ProtocolCodec.parseCommand("T;1;2.5", 0, 0, null).rawMessage;
            assertEquals("\nE;1;2.50;;;;\r", new String(pay, 0, pay.length - 2));
        } finally {
            Locale.setDefault(before);
        }
        assertNull(ProtocolCodec.parseCommand("S;bad", 0, 0, null));
        assertNull(ProtocolCodec.parseCommand("C;5;10;", 0, 0, null));
    }

    @Test
    void statusRepliesAreDecoded() {
        // Fields are split on ';' and read by position: header, result code, reply type, then
        // receipt number, total and Z report number.
        EcrMessage ok = ProtocolCodec.parseResponse(new ByteText("000078;0;A;R;;346;11.00;;12;".getBytes()));
        assertEquals("000078", ok.header);
        assertEquals(0, ok.resultCode);
        assertEquals(346, ok.receiptNumber);
        assertEquals(11.0, ok.total);
        assertEquals(12, ok.zReportNumber);
        assertTrue(ok.isLicenseMessage() && ok.hasTotal() && !ok.failed);

        // A failure reply is still valid but sets failed and reports result code -1. A reply of
        // type 7 maps to response type 4 and is not a licence message.
        EcrMessage failed = ProtocolCodec.parseResponse(new ByteText("000078;5;F;".getBytes()));
        assertTrue(failed.failed && failed.isValid());
        assertEquals(-1, failed.resultCode);

        EcrMessage busy = ProtocolCodec.parseResponse(new ByteText("000078;0;7;".getBytes()));
        assertEquals(4, busy.responseType);
        assertFalse(busy.isLicenseMessage());
        assertEquals(-1, busy.resultCode);

        assertFalse(new EcrMessage(new byte[0]).isValid());
        // A total of 0.00 counts as no total.
        assertFalse(ProtocolCodec.parseResponse(new ByteText("000077;0;A;;;345;0.00;;12;".getBytes())).hasTotal());
    }

    @Test
    void stornoLinesReverseOnlyTheSoldProducts() {
        Vector<ProductItem> sold = new Vector<>();
        sold.add(ProtocolCodec.parseCommand("S,1,______,_,__;Paine;2.50;2;1;1;1;", 0, 0, null));
        sold.add(ProtocolCodec.parseCommand("C;1;10;", 0, 0, null));
        sold.add(ProtocolCodec.parseCommand("S,1,______,_,__;Gratis;0;0;1;1;1;", 0, 0, null));
        sold.add(ProtocolCodec.parseCommand("S,1,______,_,__;Branza;10.00;0.5;1;1;1;", 0, 0, null));
        // Only items with a non-zero quantity sold are reversed. The C line and the zero-quantity
        // line are skipped, leaving Paine at -2 and Branza at -0.5.
        Vector<ProductItem> storno = ProtocolCodec.buildProductLines(sold, 0);
        assertEquals(2, storno.size());
        ProductItem line = storno.get(0);
        assertEquals(-2.0, line.quantity);
        assertTrue(new String(line.rawMessage).contains("L;1;PAINE                 ;2.50;-2.000;"));
        assertEquals(-0.5, storno.get(1).quantity);
    }
}
