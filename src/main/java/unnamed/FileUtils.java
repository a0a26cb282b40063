package unnamed;

/**
 * The app folder: the app.dir system property, else the working folder.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getAppDir() {
        return System.getProperty("app.dir", System.getProperty("user.dir"));
    }
}
