package ro.deversoft.utils.noarch;

public final class Validators {
    private Validators() {
    }

    /** True when Integer.parseInt accepts the text as given. */
    public static boolean correctInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A plain decimal with '.' as separator. */
    public static boolean correctDouble(String s) {
        return s != null && s.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** The whole text is a date of the format, parsed strictly. */
    public static boolean correctDate(String s, java.text.SimpleDateFormat format) {
        if (s == null) return false;
        java.text.SimpleDateFormat strict = (java.text.SimpleDateFormat) format.clone();
        strict.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        return strict.parse(s, pos) != null && pos.getIndex() == s.length();
    }

    public static boolean correctString(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
