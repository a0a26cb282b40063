/*
 * Reads products and categories from the database through QueryRunner, with no caching. Each call
 * runs its query again. All product lookups share one row mapper.
 */
package unnamed;

import java.util.Vector;

import ro.atreides.nomenclatura.Categorie;
import ro.atreides.nomenclatura.Product;

/** The products and their categories, from the database. */
public final class ProductCatalog {
    private static final ProductCatalog instance = new ProductCatalog();
    /**
     * Builds a Product from the id, nume and id_categorie columns and is shared by all four
     * product queries.
     */
    private static final QueryRunner.Row<Product> PRODUCT =
            rs -> new Product(rs.getInt("id"), rs.getString("nume"), rs.getInt("id_categorie"));

    public static ProductCatalog getInstance() {
        return instance;
    }

    public Vector<Product> getProducts() {
        // Sorted by name, so the order panel's first six main products are the first six by name.
        return QueryRunner.list("select * from produse order by nume", PRODUCT);
    }

    public Product getProduct(int id) {
        return QueryRunner.first("select * from produse where id = ?", PRODUCT, id);
    }

    public Product getProductByInternalCode(int code) {
        return QueryRunner.first("select * from produse where cod_intern = ?", PRODUCT, code);
    }

    public Product getProductByBarcode(String barcode) {
        return QueryRunner.first("select * from produse where cod_bare = ?", PRODUCT, barcode);
    }

    public Categorie getCategorie(int id) {
        return QueryRunner.first("select * from categorii where id = ?",
                rs -> new Categorie(rs.getInt("id"), rs.getString("nume"), rs.getInt("id_tva")), id);
    }
}
