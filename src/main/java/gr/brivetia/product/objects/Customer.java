/*
 * Room entity for one customer row; CustomerDao reads these rows sorted by name, searches name,
 * code and afm with one LIKE pattern, and tracks the picked customer through checked.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "customers" table. checked marks the customer the order is made for.
 */
@Entity(tableName = "customers")
public class Customer {
    /**
     * id is the non-null string primary key; inserting a customer whose id is already stored
     * replaces the row.
     */
    @NonNull
    @PrimaryKey
    private String id;
    private String code;
    private String name;
    private String city;
    private String afm;
    private String cord;
    /**
     * checked is stored as 0 or 1; CustomerDao.setCheckedFalse clears it on every row, and
     * findIfHavePickUser(true) returns the first row where it is set.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAfm() {
        return afm;
    }

    public void setAfm(String afm) {
        this.afm = afm;
    }

    public String getCord() {
        return cord;
    }

    public void setCord(String cord) {
        this.cord = cord;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
