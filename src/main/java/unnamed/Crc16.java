/*
 * Computes a 16-bit CRC with a 256-entry table built once in the static initializer, then consumed
 * one byte at a time by compute. Each step combines the current high byte with the next input byte
 * to index the table. The result is returned as a signed short, so callers wanting the unsigned
 * value must mask it with 0xFFFF.
 */
package unnamed;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, initial value 0xFFFF, no reflection).
 */
public final class Crc16 {
    private static final short[] TABLE = new short[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Each entry is the CRC of byte i placed in the high byte, found by eight
            // shift-and-reduce steps.
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            TABLE[i] = (short) crc;
        }
    }

    private Crc16() {
    }

    /**
     * Only the first len bytes count, so len must not exceed buf.length.
     */
    public static short compute(byte[] buf, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            // The & 0xFF masks the sign extension of buf[i], and the & 0xFFFF keeps the running
            // value at 16 bits after the shift.
            crc = ((crc << 8) ^ TABLE[((crc >> 8) ^ buf[i]) & 0xFF]) & 0xFFFF;
        }
        return (short) crc;
    }
}
