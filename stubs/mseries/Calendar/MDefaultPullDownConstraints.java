/*
 * Stand-in for the settings of the mseries date picker's pull-down calendar (a library no
 * registry serves): only the fields the contract form sets.
 */
package mseries.Calendar;

public class MDefaultPullDownConstraints {
    /** The first day of the week, as java.util.Calendar numbers it (2 = Monday). */
    public int firstDay = java.util.Calendar.MONDAY;
    public int changerStyle;
}
