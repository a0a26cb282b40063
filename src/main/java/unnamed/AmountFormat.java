package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Vector;

/**
 * Numbers as text with '.' and no grouping, whatever the locale: the fiscal frames need it.
 */
public final class AmountFormat {
    private AmountFormat() {
    }

    /** Money: 2 decimals. */
    public static String formatAmount(double v) {
        // valueOf uses the double's shortest decimal text, so 1.005 rounds half up to 1.01. NaN
        // and infinities throw NumberFormatException.
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The template with {0}, {1}... replaced by the arguments. */
    public static String format(String template, String[] args) {
        String text = template;
        // Replaced in turn, so an argument containing "{2}" is itself filled by a later argument.
        // A null argument throws.
        for (int i = 0; i < args.length; i++) text = text.replace("{" + i + "}", args[i]);
        return text;
    }

    /** The title, then a line for each item after the prefix. */
    public static String format(String title, String prefix, Vector items) {
        StringBuilder text = new StringBuilder(title).append(':');
        // No trailing newline; an empty vector gives just "title:".
        for (Object item : items) text.append('\n').append(prefix).append(item);
        return text.toString();
    }

    /** Default widths, in pixels, of n table columns. */
    public static int[] columnWidths(int n) {
        int[] widths = new int[n];
        Arrays.fill(widths, 100);
        return widths;
    }

    /** Quantity: 3 decimals. */
    public static String formatQuantity(double v) {
        // 2.0005 gives 2.001.
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).toPlainString();
    }
}
