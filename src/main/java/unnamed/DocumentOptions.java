package unnamed;

/** Options of a generated document; the plain generation takes the defaults. */
public class DocumentOptions {
}
