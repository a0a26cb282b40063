/*
 * Kinds of lines a bon can carry, each with a label returned by toString. The PRODUCT label is
 * empty, and sellProduct checks the total change only for PRODUCT items.
 */
package unnamed;

import java.io.Serializable;

public enum ItemType implements Serializable {
    TOTAL("TOTAL"),
    DISCOUNT("reducere"),
    ADAOS("majorare"),
    PRODUCT(""),
    BLOCARE_TASTATURA("BLOCARE TASTATURA"),
    DEBLOCARE_TASTATURA("DEBLOCARE TASTATURA"),
    COMMENTS("comentariu"),
    ZGOLIRE("Z-GOLIRE"),
    X("X"),
    SERTAR("NUMERAR DIN SERTAR"),
    COPIE("COPIE");

    private String name;

    ItemType(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
