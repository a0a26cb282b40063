package ro.deversoft.utils.noarch;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public final class Validators {
    private Validators() {
    }

    /** True when Integer.parseInt accepts the text as given. */
    public static boolean correctInteger(String s) {
        // Surrounding spaces, decimals and values outside int range are rejected. Null makes
        // parseInt throw NumberFormatException, so it also gives false.
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A plain decimal with '.' as separator. */
    public static boolean correctDouble(String s) {
        // Accepts "5", "5.", ".5" and "+1.25", and ignores surrounding spaces. Rejects "1,5",
        // exponents and "." alone.
        return s != null && s.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** The whole text is a date of the format, parsed strictly. */
    public static boolean correctDate(String s, SimpleDateFormat format) {
        if (s == null) return false;
        // Cloned so the caller's format keeps its own leniency.
        SimpleDateFormat strict = (SimpleDateFormat) format.clone();
        strict.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        // The index check rejects a valid date followed by extra characters.
        return strict.parse(s, pos) != null && pos.getIndex() == s.length();
    }

    public static boolean correctString(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
