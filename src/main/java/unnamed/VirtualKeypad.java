/*
 * Builds a numeric keypad of twelve buttons in four rows of three over a read-only display. Each
 * press appends its key through setText, which also recomputes value, and the C key clears both.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** An on-screen numeric keypad: valueS is the typed text, value its number (0 when none). */
public class VirtualKeypad extends JPanel {
    public String valueS = "";
    public double value;
    private final JTextField display;

    public VirtualKeypad(boolean masked) {
        super(new BorderLayout());
        // A masked keypad hides the typed digits behind a password field.
        display = masked ? new JPasswordField() : new JTextField();
        display.setEditable(false);
        JPanel keys = new JPanel(new GridLayout(4, 3));
        for (String key : new String[] {"7", "8", "9", "4", "5", "6", "1", "2", "3", "0", ".", "C"}) {
            JButton button = new JButton(key);
            button.addActionListener(e -> type(key));
            keys.add(button);
        }
        add(display, BorderLayout.NORTH);
        add(keys, BorderLayout.CENTER);
    }

    private void type(String key) {
        if (key.equals("C")) reset();
        else setText(valueS + key);
    }

    public void setText(String text) {
        valueS = text;
        display.setText(text);
        // Only well-formed numbers parse: "12." gives 12 and ".5" gives 0.5, while "", "." or
        // "1.2.3" give 0, so partial input never throws.
        value = text.matches("\\d+(\\.\\d*)?|\\.\\d+") ? Double.parseDouble(text) : 0;
    }

    public void reset() {
        setText("");
    }
}
