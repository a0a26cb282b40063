package unnamed;

import java.awt.Frame;

import ro.atreides.utils.gui.GuiUtils;

/** The licence of the restaurant features. */
public final class LicenseChecker {
    private static final LicenseChecker instance = new LicenseChecker();

    public static LicenseChecker instance() {
        return instance;
    }

    /**
     * The current user when the key is a valid licence. No licence scheme ships with the program, so
     * no key is valid: it says so and gives null.
     */
    public User check(Frame owner, String licenseKey) {
        // The key is never read. Every call shows the error and returns null, so callers must
        // handle null.
        GuiUtils.errorDialog(owner, "Licenta invalida", UiMessages.nuPotContinua);
        return null;
    }
}
