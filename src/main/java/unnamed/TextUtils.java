package unnamed;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.StringJoiner;
import java.util.Vector;

import ro.atreides.contracte.Contract;
import ro.atreides.contracte.ContractStatus;
import ro.atreides.utils.Client;

public final class TextUtils {
    private TextUtils() {
    }

    /** Fills s with c up to width (on the left when left is true) and cuts it to width. */
    public static String pad(int width, String s, char c, boolean left) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < width) {
            if (left) sb.insert(0, c);
            else sb.append(c);
        }
        // Also cuts to width: pad(3, "abcd", ' ', false) gives "abc", and pad(5, "7", '0', true)
        // gives "00007".
        return sb.length() > width ? sb.substring(0, width) : sb.toString();
    }

    /** The text carries n implied decimals: ("1250", 2) gives "12.50". */
    public static String shiftDecimals(String s, int n) {
        // BigDecimal shifts the point without rounding; text that is not a number throws.
        return new BigDecimal(s.trim()).movePointLeft(n).toPlainString();
    }

    /** Parses a decimal written with '.' or ','; bad text throws NumberFormatException. */
    public static double parseAmount(String s) {
        return Double.parseDouble(s.trim().replace(',', '.'));
    }

    /** Every token between separators, empty ones included. */
    public static Vector<String> split(String s, char sep) {
        Vector<String> parts = new Vector<>();
        if (s == null) return parts;
        int start = 0;
        // Empty tokens are kept: "a,,b" gives "a", "", "b", and "" gives one empty token.
        for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start)) {
            parts.add(s.substring(start, i));
            start = i + 1;
        }
        parts.add(s.substring(start));
        return parts;
    }

    /**
     * "(a, b, c)" for an SQL "in": numbers as they are, enums by their code, entities by their id,
     * text quoted; an empty collection gives "(NULL)".
     */
    public static String toSqlList(Collection items) {
        StringJoiner sql = new StringJoiner(", ", "(", ")");
        for (Object item : items) {
            // Quotes inside text are doubled, so it's becomes 'it''s'; any other type throws.
            if (item instanceof Number) sql.add(item.toString());
            else if (item instanceof CharSequence) sql.add("'" + item.toString().replace("'", "''") + "'");
            else if (item instanceof ContractStatus) sql.add("" + ((ContractStatus) item).getCode());
            else if (item instanceof Contract) sql.add("" + ((Contract) item).getId());
            else if (item instanceof Client) sql.add("" + ((Client) item).getId());
            else throw new IllegalArgumentException("No SQL form for " + item);
        }
        // "x in (NULL)" matches no row, and it keeps an empty "in ()" out of the SQL.
        return items.isEmpty() ? "(NULL)" : sql.toString();
    }

    public static void exitApplication() {
        AppLog.fatal(TextUtils.class.getName(), "Exiting the application");
        // Status 1 reports an abnormal exit to whatever started the process.
        System.exit(1);
    }
}
