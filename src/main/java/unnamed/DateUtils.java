package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateUtils {
    private DateUtils() {
    }

    public static Date addDays(Date date, long days) {
        return add(date, Calendar.DAY_OF_MONTH, (int) days);
    }

    public static Date addYears(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /** The earliest date a picker accepts. */
    public static Date minimumDate() {
        return new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();
    }

    static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
