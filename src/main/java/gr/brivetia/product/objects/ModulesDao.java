package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ModulesDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Modules> modules);

    @Query("DELETE FROM modules")
    void cleanTable();

    @Query("SELECT * FROM modules")
    List<Modules> getModules();

    /**
     * The module with this name, or null.
     */
    @Query("SELECT * FROM modules WHERE name = :name LIMIT 1")
    Modules getModule(String name);

    /**
     * The module with this alias, or null.
     */
    @Query("SELECT * FROM modules WHERE alias = :alias")
    Modules getModuleAlias(String alias);
}
