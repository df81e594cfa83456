package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentSearchDao {
    @Insert
    void insert(RecentSearch recentSearch);

    /**
     * Matches the row by its primary key id, so pass the object that was read back, not a new one
     * whose id is 0.
     */
    @Delete
    void delete(RecentSearch recentSearch);

    @Query("DELETE FROM recent_searches")
    void cleanTable();

    @Query("SELECT COUNT(*) FROM recent_searches")
    int getRowCount();

    /**
     * The oldest search, or null.
     */
    @Query("SELECT * FROM recent_searches ORDER BY id LIMIT 1")
    RecentSearch getFirstRecentSearch();

    /**
     * Newest first.
     */
    @Query("SELECT * FROM recent_searches ORDER BY id DESC")
    List<RecentSearch> getRecentSearches();
}
