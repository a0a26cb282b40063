/*
 * Rounds half up on the double's decimal string: round(2.675, 2) gives 2.68.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MoneyMath {
    private MoneyMath() {
    }

    public static double round(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
