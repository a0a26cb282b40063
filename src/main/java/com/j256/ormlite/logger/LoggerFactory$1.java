package com.j256.ormlite.logger;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.AppLog;

/**
 * Dialog, date and licence helpers.
 */
public final class LoggerFactory$1 {
    private LoggerFactory$1() {
    }

    /**
     * An error the user must acknowledge before the caller goes on. Without a main window (the
     * command-line driver) or a display, the message is logged instead.
     */
    public static void errorDialogForceShow(Component parent, String html, String title) {
        AppLog.error(title, html);
        Component owner = parent != null ? parent : AppContext.mainFrame;
        if (owner == null || GraphicsEnvironment.isHeadless()) {
            return;
        }
        Runnable show = () -> JOptionPane.showMessageDialog(owner, "<html>" + html + "</html>", title, JOptionPane.ERROR_MESSAGE);
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(show);
            } catch (InterruptedException | InvocationTargetException e) {
                AppLog.error(LoggerFactory$1.class.getName(), e);
            }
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
