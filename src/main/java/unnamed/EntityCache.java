/*
 * Caches clients and currencies per type in a map keyed by id, behind one synchronized get. A
 * request for an unknown id reloads the whole list of that type and replaces its map. An id still
 * unknown after the reload returns null, and every later request for it reloads again. Any type
 * other than CLIENT loads the currencies.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ro.atreides.utils.Client;

/** Clients and currencies by id, loaded on first use and again when an id is not known. */
public final class EntityCache {
    private static final EntityCache instance = new EntityCache();
    private final Map<EntityType, Map<Integer, Object>> maps = new HashMap<>();

    public static EntityCache getInstance() {
        return instance;
    }

    public synchronized Object get(EntityType type, int id) {
        Map<Integer, Object> map = maps.get(type);
        // A single unknown id is enough to reload the whole map, not just that entry.
        if (map == null || !map.containsKey(id)) {
            map = new HashMap<>();
            if (type == EntityType.CLIENT) {
                for (Client c : (Vector<Client>) ServiceLocator.instance().getAllClients()) map.put(c.getId(), c);
            } else {
                for (Currency c : CurrencyCatalog.getInstance().getCurrencies()) map.put(c.id, c);
            }
            maps.put(type, map);
        }
        return map.get(id);
    }
}
