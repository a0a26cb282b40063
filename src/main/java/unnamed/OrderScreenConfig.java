package unnamed;

import java.lang.reflect.Field;

/** The switches of the order screen, read from the settings keys of the same names. */
public class OrderScreenConfig {
    public boolean requireAuth;
    public boolean requireAuthAssign;
    public boolean requireAuthChangeOperator;
    public boolean requireAuthProtocol;
    public boolean requireAuthTransfer;
    public boolean requireAuthTeam;
    public boolean selectWaiterFromList;
    public boolean allowAfterPrint;
    public boolean licensedClient;
    /** A client chosen in the list is opened for change too. */
    public boolean editClientOnSelect;
    public boolean licensedPromotion;
    public boolean licensedProtocol;
    public boolean licensedTable;
    public boolean licensedTableRelease;

    /** A licensed* switch missing from the settings stays on. */
    public OrderScreenConfig() {
        // Only public fields are read, and each field's name is its settings key.
        for (Field field : OrderScreenConfig.class.getFields()) {
            String value = AppSettings.instance().get(field.getName());
            try {
                // A value set to anything but "true" in any letter case turns the switch off.
                field.setBoolean(this, value == null ? field.getName().startsWith("licensed") : Boolean.parseBoolean(value));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
