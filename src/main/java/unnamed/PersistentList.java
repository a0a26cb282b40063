package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/** A list of text entries kept in a file of the given name; the file is loaded when it exists. */
public class PersistentList extends Vector<String> {
    public PersistentList(String name) {
        File file = new File(name);
        // A missing file or a directory gives an empty list. A read error is logged and also
        // leaves the list empty.
        if (file.isFile()) {
            try {
                addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                AppLog.error(this, e);
            }
        }
    }
}
