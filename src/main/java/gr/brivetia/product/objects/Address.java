/*
 * Room entity holding one delivery address per row, written and read in bulk through AddressDao;
 * Room fills and reads each column through the getter and setter pairs.
 */
package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "addresses" table: delivery addresses offered at checkout.
 */
@Entity(tableName = "addresses")
public class Address {
    /**
     * Room treats an id of 0 as unset and assigns a new one on insert; with AddressDao's REPLACE
     * strategy, an address carrying an existing id overwrites that row instead.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String city;
    private String place;
    private String tk;
    private String phone;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
