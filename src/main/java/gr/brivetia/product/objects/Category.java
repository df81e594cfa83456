/*
 * Room entity for one category row, read through CategoryDao, which selects rows by type, mother,
 * gama, keyId and parentCode and matches name with LIKE; all the links between rows are plain
 * string columns with no foreign keys.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "categories" table. type groups them ("product", "item", "order"); mother
 * is the MotherCategory they belong to; keyId and parentCode place them in the part-search levels.
 */
@Entity(tableName = "categories")
public class Category {
    /**
     * _id is a string primary key, so it must be non-null for Room; a category inserted with an
     * _id that is already stored replaces that row under CategoryDao's REPLACE strategy.
     */
    @NonNull
    @PrimaryKey
    private String _id;
    private String name;
    private String image;
    private String type;
    private String keyId;
    private String parentCode;
    private String mother;
    /**
     * gama is stored by Room as 0 or 1, defaults to false, and is the column
     * CategoryDao.getGamaCategory selects on.
     */
    private boolean gama;
    private int open;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getMother() {
        return mother;
    }

    public void setMother(String mother) {
        this.mother = mother;
    }

    public boolean isGama() {
        return gama;
    }

    public void setGama(boolean gama) {
        this.gama = gama;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
