/*
 * Holds one row of the offers table as a Room entity, with every column stored as a String and
 * keyed by title. Room reads rows through the no-argument constructor and the setters, while the
 * five-argument constructor is for app code building an offer by hand.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "offers")
public class Offers {
    /**
     * Title is the primary key, so two offers with the same title map to one row; every write and
     * delete in the DAO matches rows on this value alone.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "title")
    private String title;
    @ColumnInfo(name = "desciption")
    private String desciption;
    @ColumnInfo(name = "image")
    private String image;
    @ColumnInfo(name = "time_inserted")
    private String time_inserted;
    @ColumnInfo(name = "valid")
    private String valid;
    @ColumnInfo(name = "codesProducts")
    private String codesProducts;

    public Offers() {
    }

    public String getCodesProducts() {
        return codesProducts;
    }

    public String getDesciption() {
        return desciption;
    }

    public String getImage() {
        return image;
    }

    public String getTime_inserted() {
        return time_inserted;
    }

    public String getTitle() {
        return title;
    }

    public String getValid() {
        return valid;
    }

    public void setCodesProducts(String codesProducts) {
        this.codesProducts = codesProducts;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTime_inserted(String time_inserted) {
        this.time_inserted = time_inserted;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    /**
     * Room skips this constructor; it does not take valid, so valid stays null until setValid is
     * called.
     */
    @Ignore
    public Offers(String title, String desciption, String image, String time_inserted, String codesProducts) {
        this.title = title;
        this.desciption = desciption;
        this.image = image;
        this.time_inserted = time_inserted;
        this.codesProducts = codesProducts;
    }
}
