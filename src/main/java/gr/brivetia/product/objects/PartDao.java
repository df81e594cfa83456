/*
 * Room DAO for a step-by-step vehicle pick. getFactory needs the group code, getModel adds the
 * factory, getCC the model, getYear the cc, and getProducts needs all five values, so each call
 * depends on the choices made at the levels before it. The search methods take the same earlier
 * choices plus typed text. Because every condition is an equality test, a null argument matches no
 * row.
 */
package gr.brivetia.product.objects;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Parts, narrowed level by level: group code, factory, model, cc, year. Each level lists one row
 * per value of its own column; the search* methods match the typed text within that column.
 */
@Dao
public interface PartDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Part> parts);

    @Query("DELETE FROM parts")
    void cleanTable();

    /**
     * GROUP BY factory returns one row per distinct factory; the other columns of that row,
     * including id and itemCode, come from an arbitrary member of the group, so only factory is
     * meaningful.
     */
    @Query("SELECT * FROM parts WHERE groupCode = :code GROUP BY factory ORDER BY factory")
    List<Part> getFactory(String code);

    @Query("SELECT * FROM parts WHERE groupCode = :code AND factory = :factory GROUP BY model ORDER BY model")
    List<Part> getModel(String code, String factory);

    @Query("SELECT * FROM parts WHERE groupCode = :code AND factory = :factory AND model = :model GROUP BY cc ORDER BY cc")
    List<Part> getCC(String code, String factory, String model);

    @Query("SELECT * FROM parts WHERE groupCode = :code AND factory = :factory AND model = :model AND cc = :cc GROUP BY year ORDER BY year")
    List<Part> getYear(String code, String factory, String model, String cc);

    /**
     * The text is wrapped in % on both sides, so 'ord' matches 'Ford'; the group code still limits
     * the result to one group.
     */
    @Query("SELECT * FROM parts WHERE factory LIKE '%' || :text || '%' AND groupCode = :code GROUP BY factory ORDER BY factory")
    List<Part> searchFactory(String text, String code);

    @Query("SELECT * FROM parts WHERE model LIKE '%' || :text || '%' AND groupCode = :code AND factory = :factory GROUP BY model ORDER BY model")
    List<Part> searchModel(String text, String code, String factory);

    @Query("SELECT * FROM parts WHERE cc LIKE '%' || :text || '%' AND groupCode = :code AND factory = :factory AND model = :model GROUP BY cc ORDER BY cc")
    List<Part> searchCC(String text, String code, String factory, String model);

    /**
     * Matching the year text requires every earlier choice, so a missing cc or model returns an
     * empty list.
     */
    @Query("SELECT * FROM parts WHERE year LIKE '%' || :text || '%' AND groupCode = :code AND factory = :factory AND model = :model AND cc = :cc GROUP BY year ORDER BY year")
    List<Part> searchYear(String text, String code, String factory, String model, String cc);

    /**
     * The parts (items) that fit this group, factory, model, cc and year.
     */
    @Query("SELECT * FROM parts WHERE groupCode = :code AND factory = :factory AND model = :model AND cc = :cc AND year = :year")
    List<Part> getProducts(String code, String factory, String model, String cc, String year);
}
