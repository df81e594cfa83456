/*
 * Room DAO for news: bulk insert in which a repeated title replaces the stored item, a full wipe,
 * and an unordered read of all rows.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NewsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<News> news);

    @Query("DELETE FROM news")
    void cleanTable();

    @Query("SELECT * FROM news")
    List<News> getNews();
}
