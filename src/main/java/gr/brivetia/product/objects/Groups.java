package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "groups" table: the vehicle groups of the part search.
 */
@Entity(tableName = "groups")
public class Groups {
    @NonNull
    @PrimaryKey
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
