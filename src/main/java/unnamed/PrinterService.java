/*
 * Prints through an external command read from the settings. printText first saves the text as
 * UTF-8 under the generated folder of the application directory. print then runs the settings'
 * print command with the printer name and file path appended. It waits for the command to exit and
 * treats only exit code 0 as success. Each failure is logged and turned into false instead of an
 * exception.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Prints files with the print command of the settings, on the printer named under a settings key. */
public final class PrinterService {
    private static final PrinterService instance = new PrinterService();

    public static PrinterService getInstance() {
        return instance;
    }

    /** Writes the text to <appDir>/generated/<name> and prints it; true when printed. */
    public boolean printText(String name, String text, String printerSettingKey) {
        File file = new File(new File(FileUtils.getAppDir(), "generated"), name);
        try {
            // The result of mkdirs is not checked; a missing folder shows up as an IOException
            // from the write.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLog.error(this, e);
            return false;
        }
        return print(file.getAbsolutePath(), printerSettingKey);
    }

    /** True when the print command took the file. */
    public boolean print(String file, String printerSettingKey) {
        AppSettings settings = AppSettings.instance();
        String printer = settings.get(printerSettingKey);
        // Both the command and a printer under the key are needed; otherwise nothing is run.
        if (settings.printCommand == null || printer == null) {
            AppLog.error(this, "No print command or no printer under " + printerSettingKey);
            return false;
        }
        // The command is split on whitespace, so "prn -q" with printer P1 and file /a/b.txt runs
        // prn, -q, P1, /a/b.txt, and an argument containing spaces cannot be passed.
        List<String> command = new ArrayList<>(Arrays.asList(settings.printCommand.split("\\s+")));
        command.add(printer);
        command.add(file);
        try {
            Process p = new ProcessBuilder(command).directory(new File(FileUtils.getAppDir())).inheritIO().start();
            // This blocks the caller until the print command exits.
            boolean ok = p.waitFor() == 0;
            if (!ok) AppLog.error(this, "Printing " + file + " failed");
            return ok;
        } catch (IOException | InterruptedException e) {
            AppLog.error(this, e);
            return false;
        }
    }
}
