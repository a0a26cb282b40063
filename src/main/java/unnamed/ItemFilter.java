package unnamed;

/** Which lines of an order to load; a new filter takes every line. */
public class ItemFilter {
}
