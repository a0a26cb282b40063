package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The test app folder, its database, and a user's hands on the screens (under a display). */
final class TestApp {
    /**
     * Database names are appended to this URL: reset connects to "postgres" to create shop_test,
     * and settings points the app at shop_test.
     */
    static final String DB = "jdbc:postgresql://127.0.0.1:5432/";

    /** Writes the settings, copies the templates, and makes the database anew from conf/schema.sql. */
    static void reset() throws Exception {
        Path app = Paths.get(FileUtils.getAppDir());
        // Reverse order puts each path's children before it, so every folder is already empty when
        // its own delete runs.
        for (String dir : new String[] {"print-out", "generated", "filestore", "bons"}) {
            if (Files.exists(app.resolve(dir))) {
                try (Stream<Path> old = Files.walk(app.resolve(dir))) {
                    old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
        settings("");
        try (Stream<Path> templates = Files.walk(Paths.get("conf/templates"))) {
            for (Path p : (Iterable<Path>) templates::iterator) {
                // p is relative, so the templates land under the app folder at the same
                // conf/templates path.
                Path target = app.resolve(p.toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // CREATE DATABASE cannot run on a database that does not exist yet, so this connects to
        // "postgres". An existing shop_test is kept and emptied below.
        try (Connection c = DriverManager.getConnection(DB + "postgres", System.getProperty("user.name"), "");
             ResultSet rs = c.createStatement().executeQuery("select 1 from pg_database where datname = 'shop_test'")) {
            if (!rs.next()) c.createStatement().execute("create database shop_test");
        }
        try (Connection c = TransactionManager.connect(); Statement s = c.createStatement()) {
            // Dropping the public schema with cascade removes every table, so the schema script
            // always starts from an empty database.
            s.execute("drop schema public cascade; create schema public");
            // The whole file goes to one execute, which the PostgreSQL driver runs as several
            // semicolon-separated statements.
            s.execute(new String(Files.readAllBytes(Paths.get("conf/schema.sql"))));
        }
        // This runs last, once the schema exists.
        Session.login("admin", "admin");
    }

    /** Writes the settings (the shipped ones, on the test database, and the lines given) and reads them anew. */
    static void settings(String extra) throws Exception {
        Path app = Paths.get(FileUtils.getAppDir());
        Files.createDirectories(app.resolve("conf"));
        String shipped = new String(Files.readAllBytes(Paths.get("conf/app.properties")));
        // The leading newline keeps dbUrl off the shipped file's last line when that file has no
        // trailing newline.
        Files.write(app.resolve("conf/app.properties"), (shipped + "\ndbUrl=" + DB + "shop_test\ndbUser=" + System.getProperty("user.name")
                + "\nprintCommand=sh " + new File("stubs/printer.sh").getAbsolutePath() + "\n" + extra).getBytes());
        // Clearing the cached instance makes the next use reread the file just written. Renaming
        // the field breaks this only at run time.
        Field instance = AppSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs an insert (or any statement) and returns the first generated id, or the row count. */
    static int sql(String sql, Object... params) throws Exception {
        try (Connection c = TransactionManager.connect(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            int count = ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            // A statement that yields no key row returns its update count instead, e.g. 0 for a
            // delete that matched nothing.
            return keys.next() ? keys.getInt(1) : count;
        }
    }

    /**
     * Each row is its column values joined by "|", e.g. "3|Ana|null", since an SQL NULL is
     * appended as "null".
     */
    static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = TransactionManager.connect(); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Does what a click does, on the event thread, without waiting for the dialogs it opens. */
    static void later(Runnable action) {
        // A modal dialog would block onEdt until it closed. This returns at once, so the test can
        // then find and answer the dialog.
        SwingUtilities.invokeLater(action);
    }

    static void onEdt(Runnable action) throws Exception {
        // Blocks until the action has run. It must not be called from the event thread, where
        // invokeAndWait throws.
        SwingUtilities.invokeAndWait(action);
    }

    /** Waits for the showing dialog with this title. */
    static JDialog dialog(String title) throws Exception {
        // 200 tries 50 ms apart give about 10 seconds before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Answers the message dialog with this title and returns its message. */
    static String answer(String title, int option) throws Exception {
        JOptionPane pane = find(dialog(title), JOptionPane.class).get(0);
        String message = String.valueOf(pane.getMessage());
        // A JOptionPane's dialog closes when its value changes, so the call that showed it returns
        // this option.
        onEdt(() -> pane.setValue(option));
        return message;
    }

    static void click(Container root, String text) {
        // The first button with exactly this text wins. The click runs later, so this returns
        // before its effects.
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                later(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The components of a type in the container, in the order they were added. */
    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }
}
