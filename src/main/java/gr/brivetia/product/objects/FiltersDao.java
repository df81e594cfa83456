package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Search filters, found by their category (a category _id, or a group such as "filter").
 */
@Dao
public interface FiltersDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Filters> filters);

    @Query("DELETE FROM filters")
    void cleanTable();

    @Query("SELECT * FROM filters WHERE category = :category")
    List<Filters> getFilters(String category);

    /**
     * The first filter of this category and type, or null.
     */
    @Query("SELECT * FROM filters WHERE category = :category AND type = :type LIMIT 1")
    Filters getFiltersByCategoryAndType(String category, String type);

    /**
     * The filters of this category and type, one per alias.
     */
    @Query("SELECT * FROM filters WHERE category = :category AND type = :type GROUP BY alias")
    List<Filters> getFiltersDistinct(String category, String type);
}
