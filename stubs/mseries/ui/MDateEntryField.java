/*
 * Stand-in for the mseries date entry field (a library no registry serves): a text field that
 * holds a date in the given format, read back strictly by getValue. It has no pull-down calendar;
 * the date is typed.
 */
package mseries.ui;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;

public class MDateEntryField extends JTextField {
    private final DateFormat format;
    private Date minimum;

    public MDateEntryField(DateFormat format) {
        super(10);
        this.format = (DateFormat) format.clone();
        this.format.setLenient(false);
    }

    public void setValue(Date date) {
        setText(date == null ? "" : format.format(date));
    }

    /** The typed date; text that is not a whole date of the format, or is before the minimum, throws. */
    public Date getValue() throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(getText(), pos);
        if (date == null || pos.getIndex() != getText().length()) throw new ParseException(getText(), pos.getErrorIndex());
        if (minimum != null && date.before(minimum)) throw new ParseException(getText(), 0);
        return date;
    }

    public void setMinimum(Date minimum) {
        this.minimum = minimum;
    }

    /**
     * The library applies these to its pull-down calendar. This stub ignores them.
     */
    public void setConstraints(MDefaultPullDownConstraints constraints) {
    }

    public void setShowTodayButton(boolean show) {
    }
}
