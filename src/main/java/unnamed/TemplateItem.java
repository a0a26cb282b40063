/*
 * Wraps a template file name; two items with the same name are equal and hash alike, and toString
 * shows the name.
 */
package unnamed;

/** A document template, by its file name. */
public class TemplateItem {
    private final String name;

    public TemplateItem(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TemplateItem && ((TemplateItem) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
