/*
 * Shows text inside a fixed-width HTML div so Swing wraps it, escaping &, < and > first;
 * setWrapWidth affects only later setContent calls.
 */
package unnamed;

import javax.swing.JLabel;

/** A label whose text wraps at a width. */
public class WrapLabel extends JLabel {
    private int wrapWidth = 200;

    public void setWrapWidth(int width) {
        wrapWidth = width;
    }

    public void setContent(String text) {
        setText("<html><div style='width:" + wrapWidth + "px'>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</div></html>");
    }
}
