package unnamed;

/** The device gave no status within the lock timeout. */
public class EcrTimeoutException extends Exception {
}
