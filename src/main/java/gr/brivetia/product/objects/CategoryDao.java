package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Categories. type groups them ("product", "item", "order"), mother is the _id of their
 * MotherCategory, keyId their key (a part-search level "B", "C", "D", or the team of gama
 * products) and parentCode the _id of the category one level up.
 */
@Dao
public interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Category> categories);

    @Query("DELETE FROM categories")
    void cleanTable();

    @Query("SELECT * FROM categories WHERE type = :type")
    List<Category> getAllCategories(String type);

    @Query("SELECT * FROM categories WHERE type = :type")
    List<Category> getOrderCategory(String type);

    @Query("SELECT * FROM categories WHERE mother = :mother")
    List<Category> getCategory(String mother);

    @Query("SELECT * FROM categories WHERE mother = :mother ORDER BY name")
    List<Category> getCategoryOrderByName(String mother);

    @Query("SELECT * FROM categories WHERE gama = :gama")
    List<Category> getGamaCategory(boolean gama);

    @Query("SELECT * FROM categories WHERE keyId = :keyId LIMIT 1")
    Category getCategoryByKeyId(String keyId);

    @Query("SELECT * FROM categories WHERE keyId = :keyId")
    List<Category> getCategoriesByKeyId(String keyId);

    @Query("SELECT * FROM categories WHERE keyId = :keyId AND parentCode = :parentCode")
    List<Category> getCategoriesByKeyIdAndParentCode(String keyId, String parentCode);

    @Query("SELECT * FROM categories WHERE name LIKE '%' || :name || '%'")
    List<Category> searchName(String name);

    @Query("SELECT * FROM categories WHERE name LIKE '%' || :name || '%' AND keyId = :keyId")
    List<Category> searchByNameAndKeyId(String name, String keyId);

    @Query("SELECT * FROM categories WHERE name LIKE '%' || :name || '%' AND keyId = :keyId AND parentCode = :parentCode")
    List<Category> searchByNameAndKeyIdAndParentCode(String name, String keyId, String parentCode);
}
