package unnamed;

import java.util.prefs.Preferences;

/** Preferences of the user of this computer; a null value removes the key. */
public final class UserPreferences {
    private static final UserPreferences instance = new UserPreferences();
    /**
     * A node per computer user, named after this class's package.
     */
    private final Preferences node = Preferences.userNodeForPackage(UserPreferences.class);

    public static UserPreferences getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        // Preferences rejects null values, so null means removal.
        if (value == null) node.remove(key);
        else node.put(key, value);
    }
}
