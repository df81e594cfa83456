package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The cart: one row per product code. Inserting a code again replaces its line (a new portion).
 */
@Dao
public interface ProductOrderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ProductOrder... productOrders);

    @Delete
    void delete(ProductOrder productOrder);

    @Query("DELETE FROM product_orders WHERE code = :code")
    void deleteItem(String code);

    @Query("DELETE FROM product_orders")
    void cleanTable();

    @Query("SELECT * FROM product_orders")
    List<ProductOrder> getProduct();

    /**
     * The portion of this product in the cart, 0 when it is not there.
     */
    @Query("SELECT portion FROM product_orders WHERE code = :code")
    int getProductPortion(String code);

    @Query("SELECT COUNT(*) FROM product_orders")
    int getRowCount();

    @Query("UPDATE product_orders SET comments = :comments WHERE code = :code")
    void insertComments(String code, String comments);
}
