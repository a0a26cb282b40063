package com.j256.ormlite.logger;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.AppLog;

/**
 * Dialog, date and licence helpers.
 */
public final class LoggerFactory$1 {
    /** The first item of a combo that offers "all" (or "none chosen yet"). */
    public static final Object ALL = new Object() {
        @Override
        public String toString() {
            return "Toate";
        }
    };

    private LoggerFactory$1() {
    }

    public static void errorDialog(Component parent, String msg, String title) {
        AppLog.warn(title, msg);
        show(parent, msg, title, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    /** True only when the user answers Yes. */
    public static boolean confirmDialog(Component parent, String msg, String title) {
        return show(parent, msg, title, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** A modal message on the event thread, waited for from any thread. */
    private static int show(Component parent, String msg, String title, int type, int options) {
        Component owner = parent != null ? parent : AppContext.mainFrame;
        String text = msg.contains("<") ? "<html>" + msg + "</html>" : msg;
        AtomicInteger answer = new AtomicInteger(JOptionPane.CLOSED_OPTION);
        Runnable show = () -> answer.set(options == JOptionPane.DEFAULT_OPTION
                ? showMessage(owner, text, title, type) : JOptionPane.showConfirmDialog(owner, text, title, options, type));
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException | InvocationTargetException e) {
                AppLog.error(LoggerFactory$1.class.getName(), e);
            }
        }
        return answer.get();
    }

    private static int showMessage(Component owner, String text, String title, int type) {
        JOptionPane.showMessageDialog(owner, text, title, type);
        return JOptionPane.OK_OPTION;
    }

    /** True when an item other than the "all" placeholder is chosen. */
    public static boolean anythingButAllSelected(JComboBox combo) {
        Object selected = combo.getSelectedItem();
        return combo.getSelectedIndex() >= 0 && selected != null && selected != ALL;
    }

    /** Puts the items in the combo (after the "all" placeholder when addAll), keeping the selection. */
    public static void replaceItemsForCombo(JComboBox combo, Vector items, boolean addAll) {
        Object selected = combo.getSelectedItem();
        combo.removeAllItems();
        if (addAll) combo.addItem(ALL);
        for (Object item : items) combo.addItem(item);
        if (selected != null) combo.setSelectedItem(selected);
    }

    public static Date getStartOfDay(Date date) {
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
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * An error the user must acknowledge before the caller goes on. Without a main window (the
     * command-line driver) or a display, the message is logged instead.
     */
    public static void errorDialogForceShow(Component parent, String html, String title) {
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
