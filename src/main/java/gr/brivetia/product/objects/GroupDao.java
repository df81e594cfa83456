package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface GroupDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Groups> groups);

    @Query("DELETE FROM groups")
    void cleanTable();

    @Query("SELECT * FROM groups ORDER BY name")
    List<Groups> getGroups();

    /**
     * The code of the group with this name, or null. The name may also be one half of a
     * "Greek|English" name: the part search stores the chosen group in the app's language.
     */
    @Query("SELECT code FROM groups WHERE name = :name OR (instr(name, '|') > 0"
            + " AND (substr(name, 1, instr(name, '|') - 1) = :name OR substr(name, instr(name, '|') + 1) = :name)) LIMIT 1")
    String searchCode(String name);

    @Query("SELECT * FROM groups WHERE name LIKE '%' || :name || '%' ORDER BY name")
    List<Groups> searchName(String name);
}
