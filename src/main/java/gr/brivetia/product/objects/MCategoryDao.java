/*
 * Room DAO for the mcategories table; every read sorts by the ordering column, and the level-1
 * reads return only first-level rows, either those of one type or all rows with gama set.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Mother (top) categories, in their own order.
 */
@Dao
public interface MCategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MotherCategory> motherCategories);

    @Query("DELETE FROM mcategories")
    void cleanTable();

    @Query("SELECT * FROM mcategories ORDER BY ordering")
    List<MotherCategory> getCategories();

    @Query("SELECT * FROM mcategories WHERE type = :type ORDER BY ordering")
    List<MotherCategory> getCategories(String type);

    @Query("SELECT * FROM mcategories WHERE level = 1 AND type = :type ORDER BY ordering")
    List<MotherCategory> getAllCategoriesByLevel1(String type);

    /**
     * gama = 1 matches because Room stores the boolean as 0 or 1; type is not filtered here.
     */
    @Query("SELECT * FROM mcategories WHERE level = 1 AND gama = 1 ORDER BY ordering")
    List<MotherCategory> getAllCategoriesByLevel1Gama();

    /**
     * The name is matched anywhere in the text, and SQLite's LIKE ignores case only for ASCII
     * letters, so case still matters for Greek names.
     */
    @Query("SELECT * FROM mcategories WHERE name LIKE '%' || :name || '%' ORDER BY ordering")
    List<MotherCategory> searchName(String name);
}
