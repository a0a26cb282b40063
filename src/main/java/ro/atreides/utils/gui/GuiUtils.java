package ro.atreides.utils.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.AppLog;
import unnamed.VirtualKeypad;

/**
 * Dialog, date and licence helpers.
 */
public final class GuiUtils {
    /** The first item of a combo that offers "all" (or "none chosen yet"). */
    public static final Object ALL = new Object() {
        // ALL is compared by identity (selected != ALL), so a real item whose text is also "Toate"
        // is never taken for the placeholder.
        @Override
        public String toString() {
            return "Toate";
        }
    };

    private GuiUtils() {
    }

    /**
     * Logged as a warning before the dialog opens; the call returns only once the user closes it.
     */
    public static void errorDialog(Component parent, String msg, String title) {
        AppLog.warn(title, msg);
        show(parent, msg, title, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    public static void okDialog(Component parent, String msg, String title) {
        // Newlines become <br>, which makes show treat the message as HTML, so the line breaks
        // survive.
        show(parent, msg.replace("\n", "<br>"), title, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /** True only when the user answers Yes. */
    public static boolean confirmDialog(Component parent, String msg, String title) {
        return show(parent, msg, title, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** A modal message on the event thread, waited for from any thread. */
    private static int show(Component parent, String msg, String title, int type, int options) {
        // A null parent falls back to the main window; when that is null too, JOptionPane uses its
        // default frame.
        Component owner = parent != null ? parent : AppContext.mainFrame;
        // Any '<' turns the whole message into HTML, so text meant literally must not contain one.
        String text = msg.contains("<") ? "<html>" + msg + "</html>" : msg;
        // CLOSED_OPTION stays if the wait is interrupted or the dialog throws, and confirmDialog
        // then reads it as No.
        AtomicInteger answer = new AtomicInteger(JOptionPane.CLOSED_OPTION);
        Runnable show = () -> answer.set(options == JOptionPane.DEFAULT_OPTION
                ? showMessage(owner, text, title, type) : JOptionPane.showConfirmDialog(owner, text, title, options, type));
        // invokeAndWait throws when called from the event thread, so there the dialog runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException | InvocationTargetException e) {
                AppLog.error(GuiUtils.class.getName(), e);
            }
        }
        return answer.get();
    }

    /**
     * A message dialog gives no answer, so OK is reported whether the user pressed OK or closed
     * the window.
     */
    private static int showMessage(Component owner, String text, String title, int type) {
        JOptionPane.showMessageDialog(owner, text, title, type);
        return JOptionPane.OK_OPTION;
    }

    /** A touch chooser: a button per item, columns per row; the item pressed, or null when closed. */
    public static Object getItemChooserDialog(Vector items, int columns, boolean multiple) {
        // Modal: setVisible blocks until a button disposes the dialog or the window is closed.
        JDialog dialog = new JDialog(AppContext.mainFrame, "Alegeti", true);
        // Rows are 0, so columns must not be 0 or GridLayout throws.
        JPanel grid = new JPanel(new GridLayout(0, columns, 5, 5));
        // A one-slot array, because the listener lambda cannot assign a local variable.
        Object[] chosen = new Object[1];
        for (Object item : items) {
            JButton button = new JButton(String.valueOf(item));
            button.setPreferredSize(new Dimension(160, 60));
            button.addActionListener(e -> {
                chosen[0] = item;
                dialog.dispose();
            });
            grid.add(button);
        }
        dialog.setContentPane(grid);
        dialog.pack();
        dialog.setLocationRelativeTo(AppContext.mainFrame);
        dialog.setVisible(true);
        return chosen[0];
    }

    /** A number typed on the on-screen keypad ('.' decimals), or null on cancel. */
    public static String virtualKeypadInputDialogNoValueLine(Frame owner, String title, boolean masked, String initial) {
        JDialog dialog = new JDialog(owner, title, true);
        VirtualKeypad keypad = new VirtualKeypad(masked);
        if (initial != null) keypad.setText(initial);
        // Stays null unless OK is pressed; Cancel and closing the window both give null.
        String[] result = new String[1];
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            result[0] = keypad.valueS;
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(keypad, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
        return result[0];
    }

    /** True when an item other than the "all" placeholder is chosen. */
    public static boolean anythingButAllSelected(JComboBox combo) {
        Object selected = combo.getSelectedItem();
        // The index is -1 when the selected value is not one of the items, as with text typed in
        // an editable combo. That counts as nothing chosen.
        return combo.getSelectedIndex() >= 0 && selected != null && selected != ALL;
    }

    /** Puts the items in the combo (after the "all" placeholder when addAll), keeping the selection. */
    public static void replaceItemsForCombo(JComboBox combo, Vector items, boolean addAll) {
        // Read before removeAllItems clears it. The first added item becomes selected, and it
        // stays selected if the old selection is no longer among the items.
        Object selected = combo.getSelectedItem();
        combo.removeAllItems();
        if (addAll) combo.addItem(ALL);
        for (Object item : items) combo.addItem(item);
        if (selected != null) combo.setSelectedItem(selected);
    }

    public static Date getStartOfDay(Date date) {
        // Midnight in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date addMonthsToDate(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar clamps the day, so 31 January plus one month gives the last day of February.
        // The time of day is kept.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * An error the user must acknowledge before the caller goes on. Without a main window (the
     * command-line driver) or a display, the message is logged instead.
     */
    public static void errorDialogForceShow(Component parent, String html, String title) {
        // Always logged at ERROR, whether or not a dialog can be shown.
        AppLog.error(title, html);
        if ((parent != null || AppContext.mainFrame != null) && !GraphicsEnvironment.isHeadless()) {
            show(parent, html, title, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        }
    }

    /**
     * Whether the key is a licence issued for the device's licence id. No licence scheme ships
     * with the program, so no key is valid.
     */
    public static boolean isLicensed(String licenseId, String licenseKey) {
        return false;
    }
}
