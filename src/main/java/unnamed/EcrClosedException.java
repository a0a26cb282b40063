package unnamed;

/** The driver is closed: the connection is gone or the driver was shut down. */
public class EcrClosedException extends Exception {
}
