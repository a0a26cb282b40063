package unnamed;

/** Something that reloads what it shows. */
public interface Refreshable {
    /**
     * Takes no input; each implementation decides what it reloads.
     */
    void refresh();
}
