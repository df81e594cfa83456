package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Customers. The checked one is the customer the order is made for.
 */
@Dao
public interface CustomerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Customer> customers);

    @Update
    void update(Customer... customers);

    @Query("DELETE FROM customers")
    void cleanTable();

    @Query("SELECT * FROM customers ORDER BY name")
    List<Customer> getCustomers();

    /**
     * The pattern is used as it is, so callers wrap the text in %.
     */
    @Query("SELECT * FROM customers WHERE name LIKE :query OR code LIKE :query OR afm LIKE :query ORDER BY name")
    List<Customer> search(String query);

    @Query("SELECT COUNT(*) FROM customers")
    int getCustomerCount();

    @Query("SELECT * FROM customers WHERE id = :id")
    Customer findCustomerWIthID(String id);

    /**
     * The customer whose checked flag is as given (the picked one for true), or null.
     */
    @Query("SELECT * FROM customers WHERE checked = :checked LIMIT 1")
    Customer findIfHavePickUser(boolean checked);

    @Query("UPDATE customers SET checked = 0")
    void setCheckedFalse();
}
