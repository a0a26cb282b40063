/*
 * Gson type token that keeps the element type for a Vector of BillableItem.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Vector;

public final class BillableItemListType extends TypeToken<Vector<BillableItem>> {
}
