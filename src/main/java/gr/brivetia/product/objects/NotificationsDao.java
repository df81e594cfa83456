/*
 * Room DAO for notifications offering bulk insert, a full wipe, and a read sorted by id.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationsDao {
    /**
     * Rows given id 0 receive fresh ids; only an id that is already stored triggers the replace.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Notifications> notifications);

    @Query("DELETE FROM notifications")
    void cleanTable();

    /**
     * Newest first.
     */
    @Query("SELECT * FROM notifications ORDER BY id DESC")
    List<Notifications> getNotifications();
}
