/*
 * Wraps a byte array and turns it into a String using the platform's default charset.
 */
package unnamed;

public final class ByteText {
    byte[] data;

    public ByteText(byte[] data) {
        this.data = data;
    }

    @Override
    public final String toString() {
        return new String(this.data);
    }
}
