package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "news" table, keyed by title like Offers (same field names, including the
 * spelling "desciption"). pdf is the file of a news item, "" when it has none.
 */
@Entity(tableName = "news")
public class News {
    @NonNull
    @PrimaryKey
    private String title;
    private String desciption;
    private String image;
    private String time_inserted;
    private String pdf;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesciption() {
        return desciption;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime_inserted() {
        return time_inserted;
    }

    public void setTime_inserted(String time_inserted) {
        this.time_inserted = time_inserted;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
