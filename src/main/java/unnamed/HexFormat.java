/*
 * Formats bytes as upper-case hex pairs separated by spaces.
 */
package unnamed;

public final class HexFormat {
    private HexFormat() {
    }

    /** "0A 48 3B": upper case, bytes separated by spaces. */
    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            // Masking with 0xFF turns byte -1 into 255, so it prints FF and not a sign-extended
            // value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
