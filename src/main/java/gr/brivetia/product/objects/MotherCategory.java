/*
 * Room entity for one top-category row, read through MCategoryDao, which filters on level, type
 * and gama, matches name and always sorts by ordering.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "mcategories" table: the top categories. A null or empty mother marks a
 * first-level category.
 */
@Entity(tableName = "mcategories")
public class MotherCategory {
    /**
     * _id is the non-null string primary key; a repeated _id replaces the stored row on insertAll.
     */
    @NonNull
    @PrimaryKey
    private String _id;
    private String name;
    private String image;
    private String type;
    private String mother;
    /**
     * level is the value that MCategoryDao's level-1 queries compare with 1.
     */
    private int level;
    /**
     * ordering is the sort key of every MCategoryDao read; rows that share a value come back in an
     * unspecified relative order.
     */
    private int ordering;
    /**
     * subCategories is a boxed Boolean, so unlike gama it can be null; unboxing it without a null
     * check throws.
     */
    private Boolean subCategories;
    private String groups;
    /**
     * gama is a primitive that defaults to false and is stored as 0 or 1, which
     * getAllCategoriesByLevel1Gama selects with gama = 1.
     */
    private boolean gama;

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

    public String getMother() {
        return mother;
    }

    public void setMother(String mother) {
        this.mother = mother;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public Boolean getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(Boolean subCategories) {
        this.subCategories = subCategories;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public boolean isGama() {
        return gama;
    }

    public void setGama(boolean gama) {
        this.gama = gama;
    }
}
