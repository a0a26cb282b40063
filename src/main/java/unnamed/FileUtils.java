package unnamed;

import java.io.File;

/**
 * The app folder: the app.dir system property, else the working folder.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getAppDir() {
        // When app.dir is not set, the folder depends on where the program was started.
        return System.getProperty("app.dir", System.getProperty("user.dir"));
    }

    /** The last element of a path. */
    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The name without its last ".ext". */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // The check is dot > 0, so ".profile" stays whole. "a.tar.gz" gives "a.tar", and a name
        // with no dot comes back unchanged.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
