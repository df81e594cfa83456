package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "modules" table: the app's modules, found by alias, shown when visible and
 * sorted by ordering. data holds a module's own JSON (the signup form's fields).
 */
@Entity(tableName = "modules")
public class Modules {
    @NonNull
    @PrimaryKey
    private String alias;
    private String name;
    private boolean visible;
    private int ordering;
    private String data;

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

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
