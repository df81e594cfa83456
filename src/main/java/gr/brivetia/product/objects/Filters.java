/*
 * Room entity for one filter row, found by the category string that FiltersDao queries on and
 * split further by type and alias.
 */
package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "filters" table: search filters of a category, with the name shown ("Greek|English");
 * tdata is a JSON array of Translation.
 */
@Entity(tableName = "filters")
public class Filters {
    /**
     * Room generates the id when it is 0, so each inserted filter becomes a new row; the REPLACE
     * strategy only overwrites a row when an existing id is passed.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * alias is the column getFiltersDistinct groups on, so it keeps one row per alias within a
     * category and type.
     */
    private String alias;
    private String name;
    private String type;
    private String tdata;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTdata() {
        return tdata;
    }

    public void setTdata(String tdata) {
        this.tdata = tdata;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
