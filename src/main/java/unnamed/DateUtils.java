/*
 * Holds date helpers built on Calendar in the default time zone, plus the reading of a date and a
 * time of day from two entry fields into one Date.
 */
package unnamed;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTextField;

import mseries.ui.MDateEntryField;

import ro.atreides.utils.gui.GuiUtils;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * The long is cast to int, so a count beyond the int range wraps around before it is added.
     */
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

    /** The date of the date field at the HH:mm of the time field; on bad text, says so and gives null. */
    public static Date readDate(Component parent, MDateEntryField dateField, JTextField timeField) {
        try {
            SimpleDateFormat time = new SimpleDateFormat("HH:mm");
            time.setLenient(false);
            Date hour = time.parse(timeField.getText().trim());
            Calendar at = Calendar.getInstance();
            at.setTime(hour);
            Calendar date = Calendar.getInstance();
            date.setTime(dateField.getValue());
            date.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
            return date.getTime();
        } catch (ParseException e) {
            GuiUtils.errorDialog(parent, "Data sau ora incorecta", UiMessages.nuPotContinua);
            return null;
        }
    }

    /**
     * Calendar.add carries into larger fields: 31 January plus one day is 1 February.
     */
    static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
