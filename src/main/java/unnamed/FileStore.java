/*
 * Copies a generated document into the current month's folder under its original name, then
 * appends a tab-separated line of timestamp, document name and stored path to the index. The
 * single instance's store method is synchronized, so calls within one program run one at a time.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The archive of generated documents: <appDir>/filestore/<yyyy-MM>/, listed in filestore/index.tsv. */
public final class FileStore {
    private static final FileStore instance = new FileStore();

    public static FileStore getInstance() {
        return instance;
    }

    public synchronized void store(String docName, String sourcePath, String originalFileName) throws IOException {
        File root = new File(FileUtils.getAppDir(), "filestore");
        File dir = new File(root, new SimpleDateFormat("yyyy-MM").format(new Date()));
        dir.mkdirs();
        File target = new File(dir, originalFileName);
        // A file of the same name stored earlier in the same month is overwritten, while the index
        // keeps a line for each store.
        Files.copy(new File(sourcePath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter index = new FileWriter(new File(root, "index.tsv"), true)) {
            index.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\t" + docName + "\t" + target.getPath() + System.lineSeparator());
        }
    }
}
