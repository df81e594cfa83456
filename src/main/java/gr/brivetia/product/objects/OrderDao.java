/*
 * Declares the Room queries for the orders table, which Room implements at build time. Orders are
 * filtered by the favorite, pending, offline and saved columns compared with 1 or 0, and by
 * customer code or a substring of an id.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface OrderDao {
    /**
     * REPLACE swaps out an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Order... orders);

    @Update
    void update(Order... orders);

    @Delete
    void delete(Order order);

    @Query("DELETE FROM orders")
    void cleanTable();

    @Query("SELECT * FROM orders where favorite = 1")
    List<Order> getFavoritesOrderUser();

    @Query("SELECT * FROM orders where favorite = 1 and (customer=:code)")
    List<Order> getFavoritesOrder(String code);

    @Query("SELECT * FROM orders where pending = 1")
    List<Order> getPendingOrders();

    @Query("SELECT * FROM orders where offline = 1")
    List<Order> getOfflineOrder();

    /**
     * Substring match: the query is wrapped in percent signs, so abc matches any value containing
     * abc, and an empty query matches every favorite with a non-null id. This search uses id,
     * while the pending and online searches use order_id.
     */
    @Query("SELECT * FROM orders where favorite = 1 and id Like '%' || :query || '%'")
    List<Order> searchInFavoritesOrder(String query);

    @Query("SELECT * FROM orders where pending = 1 and order_id Like '%' || :query || '%'")
    List<Order> searchPendingOrder(String query);

    @Query("SELECT * FROM orders where saved = 1")
    List<Order> getOrdersUser();

    @Query("SELECT * FROM orders where saved = 0 AND favorite = 0")
    List<Order> getOnlineOrder();

    @Query("SELECT * FROM orders where saved = 1 and (customer=:code)")
    List<Order> getOrder(String code);

    @Query("SELECT * FROM orders where saved = 1 and id Like '%' || :query || '%'")
    List<Order> searchInSavedOrder(String query);

    @Query("SELECT * FROM orders where saved = 0 and customer=:id")
    List<Order> getOrderWithCustomer(String id);

    /**
     * Only rows with saved = 0 are removed, so a saved order with the same order_id is kept.
     */
    @Query("DELETE FROM orders where saved = 0 and order_id=:order_id")
    void deleteOnline(String order_id);

    @Query("DELETE FROM orders where id=:param")
    void deleteById(int param);

    /**
     * Counts rows with saved = 1, the same set that getOrdersUser returns.
     */
    @Query("SELECT COUNT(*) FROM orders where saved = 1")
    int getOfflineOrderCount();

    @Query("SELECT * FROM orders where saved = 0 and order_id Like '%' || :query || '%'")
    List<Order> searchOnlineOrder(String query);

}
