/*
 * Declares Room queries over the products table, and Room generates their bodies. Text searches
 * match the query anywhere inside the description or the code. The filtered variants add equality
 * tests, which are skipped when their argument is the empty string. Filters on a main category
 * reach the categories table through a subquery on its mother column.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The catalogue. A product's categoryCode is the _id of its Category; its mother category is that
 * Category's mother. An empty brand, type or category argument of the filtered searches means any.
 */
@Dao
public interface ProductDao {
    /**
     * REPLACE deletes the stored row of a clashing code and then inserts the new one, so this call
     * refreshes products without a prior cleanTable.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Product> products);

    @Query("DELETE FROM products")
    void cleanTable();

    @Query("SELECT * FROM products")
    List<Product> getAllProducts();

    /**
     * Returns null when no row has this code.
     */
    @Query("SELECT * FROM products WHERE code = :code")
    Product getProductByCode(String code);

    @Query("SELECT * FROM products WHERE code IN (:codes)")
    List<Product> getProductsByCode(List<String> codes);

    /**
     * The pattern is used as it is, so callers wrap the text in %.
     */
    @Query("SELECT * FROM products WHERE description LIKE :query OR code LIKE :query")
    List<Product> search(String query);

    /**
     * The query is wrapped in % here, so 'ab' also matches 'Tabs'. A % or _ that the user types
     * still acts as a wildcard, and SQLite's LIKE ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM products WHERE description LIKE '%' || :query || '%' OR code LIKE '%' || :query || '%'")
    List<Product> searchWithQuery(String query);

    /**
     * Passing null instead of '' for brand, type or subCategory matches nothing, because both
     * comparisons with NULL give NULL in SQL.
     */
    @Query("SELECT * FROM products WHERE (description LIKE '%' || :query || '%' OR code LIKE '%' || :query || '%')"
            + " AND (:subCategory = '' OR categoryCode = :subCategory)"
            + " AND (:brand = '' OR brand = :brand) AND (:type = '' OR type = :type)")
    List<Product> searchWithCategories(String query, String subCategory, String brand, String type);

    /**
     * mainCategory has no empty-string escape here. With '', only products whose category has an
     * empty mother match.
     */
    @Query("SELECT * FROM products WHERE (description LIKE '%' || :query || '%' OR code LIKE '%' || :query || '%')"
            + " AND categoryCode IN (SELECT _id FROM categories WHERE mother = :mainCategory)"
            + " AND (:brand = '' OR brand = :brand)")
    List<Product> searchWithIxodes(String query, String mainCategory, String brand);

    /**
     * Both category tests must hold, so the subcategory must itself be a child of mainCategory.
     * For example, subCategory 'B' with mainCategory 'A' returns rows only if B's mother is A.
     * Neither category can be left empty to mean any.
     */
    @Query("SELECT * FROM products WHERE (description LIKE '%' || :query || '%' OR code LIKE '%' || :query || '%')"
            + " AND categoryCode = :subCategory"
            + " AND categoryCode IN (SELECT _id FROM categories WHERE mother = :mainCategory)"
            + " AND (:brand = '' OR brand = :brand) AND (:type = '' OR type = :type)")
    List<Product> searchWithCategoriesMCategories(String query, String mainCategory, String subCategory, String brand, String type);

    /**
     * There is no text filter here, so four empty strings return the whole table.
     */
    @Query("SELECT * FROM products WHERE (:brand = '' OR brand = :brand) AND (:type = '' OR type = :type)"
            + " AND (:mainCategory = '' OR categoryCode IN (SELECT _id FROM categories WHERE mother = :mainCategory))"
            + " AND (:subCategory = '' OR categoryCode = :subCategory)")
    List<Product> searchExistingItems(String brand, String type, String mainCategory, String subCategory);

    @Query("SELECT * FROM products WHERE categoryCode = :category")
    List<Product> getProductByCategory(String category);

    @Query("SELECT * FROM products WHERE categoryCode = :category AND gama = :gama")
    List<Product> getGamaProductByCategory(String category, boolean gama);

    @Query("SELECT * FROM products WHERE specialOffer = :specialOffer")
    List<Product> getProductsInSpecialOffer(boolean specialOffer);

    @Query("SELECT * FROM products WHERE isNew = :isNew")
    List<Product> getNewProducts(boolean isNew);

    /**
     * Ordered by team, so the products of one team follow each other.
     */
    @Query("SELECT * FROM products WHERE gama = :gama ORDER BY team, `order`")
    List<Product> getGamaProducts(boolean gama);

    /**
     * 50 products of getGamaProducts' list, from the given position.
     */
    @Query("SELECT * FROM products WHERE gama = :gama ORDER BY team, `order` LIMIT 50 OFFSET :offset")
    List<Product> getGamaProductsPage(boolean gama, int offset);

    /**
     * Used with the page query: a count of 120 gives pages at offsets 0, 50 and 100, and the last
     * page holds 20 rows.
     */
    @Query("SELECT COUNT(*) FROM products WHERE gama = :gama")
    int getGamaProductsCount(boolean gama);

    @Query("SELECT COUNT(*) FROM products")
    int getRowCount();

    @Query("SELECT comments FROM products WHERE code = :code")
    String getComments(String code);

    /**
     * Updates only an existing row; an unknown code changes nothing.
     */
    @Query("UPDATE products SET comments = :comments WHERE code = :code")
    void insertComments(String code, String comments);
}
