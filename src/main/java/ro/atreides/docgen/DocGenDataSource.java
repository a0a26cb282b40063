package ro.atreides.docgen;

import java.util.Hashtable;

/** Gives the value of a template field; params may carry "datasourcefieldformat". */
public interface DocGenDataSource {
    /**
     * params is a raw Hashtable, so keys and values are untyped.
     */
    Object getValueForField(String field, Hashtable params);
}
