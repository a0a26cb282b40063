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

    public static boolean correctString(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
