package unnamed;

/** Where a document is generated from; the plain generation needs nothing from it. */
public class DocumentContext {
}
