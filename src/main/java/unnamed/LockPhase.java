package unnamed;

/** The single-byte signals of the lock handshake, sent outside frames. */
public enum LockPhase {
    REQUEST((byte) 0x05),
    ACKNOWLEDGE((byte) 0x06),
    RELEASE((byte) 0x04);

    /**
     * Each signal goes out as this one byte on its own.
     */
    public final byte code;

    LockPhase(byte code) {
        this.code = code;
    }
}
