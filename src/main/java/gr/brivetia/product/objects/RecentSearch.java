package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "recent_searches" table: the last search queries, oldest first by id.
 */
@Entity(tableName = "recent_searches")
public class RecentSearch {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;

    public RecentSearch() {
    }

    @Ignore
    public RecentSearch(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
