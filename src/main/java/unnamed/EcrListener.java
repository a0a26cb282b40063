package unnamed;

/**
 * Asks the operator what to do with a line the device did not print: 1 cancels the bon, 2 ignores
 * the line, any other answer retries it.
 */
public interface EcrListener {
    /**
     * May block until the operator answers, as the console does.
     */
    int showMessage(String description);
}
