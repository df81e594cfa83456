/*
 * Room entity for one fitment row linking an item code to a vehicle group, factory, model, cc and
 * year; PartDao narrows these columns in that order.
 */
package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "parts" table: which item fits which group, factory, model, cc and year.
 */
@Entity(tableName = "parts")
public class Part {
    /**
     * The generated id is the only key, so the same item, group and vehicle combination can be
     * stored more than once.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String itemCode;
    private String groupCode;
    private String factory;
    private String model;
    /**
     * cc and year are text, so PartDao's ORDER BY sorts them as strings; for example, '1000' comes
     * before '900'.
     */
    private String cc;
    private String year;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
