/*
 * Bulk insert, full wipe and full read of the addresses table; getAddresses has no ORDER BY, so
 * the order of its rows is not fixed.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AddressDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Address> addresses);

    @Query("DELETE FROM addresses")
    void cleanTable();

    @Query("SELECT * FROM addresses")
    List<Address> getAddresses();
}
