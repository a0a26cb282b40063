package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The licence keys of the ECR driver, read from the licence file named in the settings. It is
 * loaded only when that file exists and holds keys; valid is decided against the device.
 */
public class LicenseState {
    public boolean loaded = false;
    public boolean valid = false;
    public Vector licenseKeys = new Vector();

    public LicenseState(String fileName) {
        if (fileName == null || !new File(fileName).isFile()) {
            return;
        }
        try {
            // Lines are trimmed and blank ones are skipped. The file is read whole before any key
            // is added, so a read error leaves the list empty.
            for (String line : Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) licenseKeys.add(line.trim());
            }
        } catch (IOException e) {
            AppLog.error(this, e);
        }
        // valid is never set here and stays false.
        loaded = !licenseKeys.isEmpty();
    }
}
