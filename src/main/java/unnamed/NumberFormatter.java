package unnamed;

/** Weight labels printed by an in-store scale: EAN-13 starting with 2, product code, then grams. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static boolean isScaleBarcode(String code) {
        if (code == null || !code.matches("2\\d{12}")) return false;
        int sum = 0;
        // EAN-13 weights alternate 1 and 3 over the first 12 digits. A sum of 57 needs check digit
        // (10 - 7) % 10 = 3.
        for (int i = 0; i < 12; i++) sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return (10 - sum % 10) % 10 == code.charAt(12) - '0';
    }

    /** The weight, in kg. */
    public static double getScaleQuantity(String code) {
        // Characters 8 to 12 hold the grams, so "01250" gives 1.25 kg. Call this only after
        // isScaleBarcode, because shorter codes throw.
        return Integer.parseInt(code.substring(7, 12)) / 1000.0;
    }

    /** The product's internal code. */
    public static String getScaleProductCode(String code) {
        return code.substring(2, 7);
    }
}
