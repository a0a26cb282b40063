package unnamed;

/** Maps how a client was found to how the client's promotion applies. */
public interface ModeMapping {
    /**
     * Takes the client search mode and returns the promotion mode.
     */
    int map(int clientSearchMode);
}
