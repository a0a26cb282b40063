/*
 * Gson type token for reading or writing a single BillableItem.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

public final class BillableItemType extends TypeToken<BillableItem> {
}
