package unnamed;

/**
 * Texts shown to the user.
 */
public final class UiMessages {
    public static final String nuPotContinua = "Nu pot continua.";

    private UiMessages() {
    }
}
